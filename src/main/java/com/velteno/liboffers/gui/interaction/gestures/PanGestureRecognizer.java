/*
 * Turns touch moves into pan reports: a down stores the start point, and each later move computes
 * the offset from the stored point, replaces it and calls the delegate, which then reads
 * getDelta().
 */
package com.velteno.liboffers.gui.interaction.gestures;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports each move of a touch. getDelta() is the move since the touch before, a new point for
 * each report.
 */
public class PanGestureRecognizer extends GestureRecognizer
{
  private PointF lastLocation;
  private PointF delta = new PointF(0.0F, 0.0F);

  public PanGestureRecognizer(GestureEvents delegate)
  {
    super(delegate);
  }

  public PointF getDelta() {
    return this.delta;
  }

  public void touchesBegan(MotionEvent event, View view) {
    this.lastLocation = new PointF(event.getX(), event.getY());
  }

  public void touchesMoved(MotionEvent event, View view) {
    // With no down before it, or after an end or cancel, a move is ignored and nothing is
    // reported.
    if (this.lastLocation != null) {
      this.delta = new PointF(event.getX() - this.lastLocation.x, event.getY() - this.lastLocation.y);
      this.lastLocation = new PointF(event.getX(), event.getY());
      this.delegate.gestureRecognized(this);
    }
  }

  public void touchesEnded(MotionEvent event, View view) {
    this.lastLocation = null;
  }

  public void touchesCancelled(MotionEvent event, View view) {
    this.lastLocation = null;
  }
}
