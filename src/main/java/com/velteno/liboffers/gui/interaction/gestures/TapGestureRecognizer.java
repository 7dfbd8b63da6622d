/*
 * Decides on a tap only at the up: the down stores the point and event time, moves are ignored,
 * and the up measures distance and duration from them.
 */
package com.velteno.liboffers.gui.interaction.gestures;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Reports a touch whose up comes within the view's touch slop of its down and before a long
 * press would.
 */
public class TapGestureRecognizer extends GestureRecognizer
{
  private PointF downLocation;
  private long downTime;

  public TapGestureRecognizer(GestureEvents delegate)
  {
    super(delegate);
  }

  public void touchesBegan(MotionEvent event, View view) {
    this.downLocation = new PointF(event.getX(), event.getY());
    this.downTime = event.getEventTime();
  }

  public void touchesMoved(MotionEvent event, View view) {
  }

  public void touchesEnded(MotionEvent event, View view) {
    if (this.downLocation != null) {
      float distance = PointF.length(event.getX() - this.downLocation.x, event.getY() - this.downLocation.y);
      // The slop comes from ViewConfiguration for the view's context, so it is scaled to the
      // display.
      boolean near = distance <= ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
      boolean quick = event.getEventTime() - this.downTime < ViewConfiguration.getLongPressTimeout();
      // Cleared before reporting, so a second up without a new down reports nothing; a cancel
      // clears it too.
      this.downLocation = null;
      if (near && quick) {
        this.delegate.gestureRecognized(this);
      }
    }
  }

  public void touchesCancelled(MotionEvent event, View view) {
    this.downLocation = null;
  }
}
