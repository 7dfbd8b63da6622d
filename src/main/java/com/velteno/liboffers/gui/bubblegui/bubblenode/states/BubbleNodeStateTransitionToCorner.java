/*
 * Glides a bubble node toward a target point and requests the "corner" state once it arrives. The
 * user can interrupt with a pan, which stops the glide, or with a tap. setOfferId must be called
 * before enter, because enter broadcasts "showbadgenotification" with the owner's hash code and
 * that id. setTargetPos must be called before update runs a glide step. Input handlers only set
 * flags; update turns them into a "shownextoffer" broadcast and a "release" or
 * "releasewithvelocity" result. Unlike the corner state, a touch that ends without a pan does
 * nothing here.
 */
package com.velteno.liboffers.gui.bubblegui.bubblenode.states;

import android.content.Intent;
import android.graphics.PointF;
import android.support.v4.content.LocalBroadcastManager;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;

import com.velteno.liboffers.gui.interaction.TouchEvents;
import com.velteno.liboffers.gui.interaction.gestures.GestureEvents;
import com.velteno.liboffers.gui.interaction.gestures.GestureRecognizer;
import com.velteno.liboffers.gui.interaction.gestures.PanGestureRecognizer;
import com.velteno.liboffers.gui.interaction.gestures.TapGestureRecognizer;
import com.velteno.liboffers.gui.ui.scenegraph.SceneNode;

public class BubbleNodeStateTransitionToCorner extends BubbleNodeStateImpl
  implements GestureEvents, TouchEvents
{
  private boolean moved;
  private PointF targetPos;
  private String nextState;
  private String offerId;
  /**
   * Set by the input handlers and read in update, which turns them into the returned state name.
   */
  private boolean releaseBubble;
  private boolean releaseBubbleWithVelocity;
  private PointF lastTranslation;
  private boolean invertedYAxis = false;
  private boolean invertedXAxis;

  public BubbleNodeStateTransitionToCorner(SceneNode owner)
  {
    super(owner);
  }

  public void enter() {
    this.releaseBubble = false;
    this.releaseBubbleWithVelocity = false;
    this.nextState = null;
    this.moved = false;

    SceneNode owner = owner();
    if (owner != null) {
      Intent intent = new Intent("showbadgenotification");
      intent.putExtra("ownerhashcode", owner.hashCode());
      intent.putExtra("offerid", this.offerId);
      LocalBroadcastManager.getInstance(owner.getContext()).sendBroadcast(intent);
    }
  }

  public void touchesBegan(MotionEvent event, View view)
  {
  }

  public void touchesMoved(MotionEvent event, View view) {
  }

  public void touchesCancelled(MotionEvent event, View view) {
  }

  public void touchesEnded(MotionEvent event, View view) {
    // The two locations are identical, so the fling delta is half the last pan delta. A pan of (8,
    // 6) gives (4, 3), a length of 5, and a speed of 150.
    if (this.moved) {
      PointF location = new PointF(event.getX(), event.getY());
      PointF prevLocation = new PointF(event.getX(), event.getY());

      float deltaX = location.x - prevLocation.x;
      float deltaY = location.y - prevLocation.y;
      if (this.invertedYAxis) {
        deltaY = -deltaY;
      }
      if (this.invertedXAxis) {
        deltaX = -deltaX;
      }
      deltaX += this.lastTranslation.x;
      deltaY += this.lastTranslation.y;

      deltaX *= 0.5F;
      deltaY *= 0.5F;

      PointF delta = new PointF(deltaX, deltaY);

      updatePositionFromTouchEvent(delta);
      updateDirectionAndSpeedFromTouchEvent(delta);

      this.releaseBubble = true;
    }
  }

  public void gestureRecognized(GestureRecognizer gestureRecognizer) {
    if (gestureRecognizer instanceof TapGestureRecognizer)
    {
      this.releaseBubbleWithVelocity = true;
    }
    else if (gestureRecognizer instanceof PanGestureRecognizer) {
      this.moved = true;

      PanGestureRecognizer panGesture = (PanGestureRecognizer)gestureRecognizer;
      PointF translate = panGesture.getDelta();
      if (this.invertedYAxis) {
        translate.y = -translate.y;
      }
      if (this.invertedXAxis) {
        translate.x = -translate.x;
      }
      this.lastTranslation = translate;
      updatePositionFromTouchEvent(translate);
    }
  }

  public String update(double timestep, double nominalTimestepFactor) {
    SceneNode owner = owner();
    if (owner == null) {
      return null;
    }
    // Once the user has panned, the automatic glide stops for the rest of this state.
    if (!this.moved)
    {
      PointF position = owner.position();
      // Moves 10% of the remaining distance per nominal step. Example, from 0 toward 100 at factor
      // 1: 10, 19, 27.1, and so on.
      float timeCompensatedInterpRate = 0.1F * (float)nominalTimestepFactor;
      float newPosX = position.x + (this.targetPos.x - position.x) * timeCompensatedInterpRate;
      float newPosY = position.y + (this.targetPos.y - position.y) * timeCompensatedInterpRate;
      // A step under 0.005 on both axes means the remaining distance is under about 0.05 at factor
      // 1. The node then snaps exactly onto the target and requests "corner".
      if (Math.abs(newPosX - position.x) < 0.005F && Math.abs(newPosY - position.y) < 0.005F)
      {
        owner.setPosition(this.targetPos);
        this.nextState = "corner";
      }
      else {
        owner.setPosition(new PointF(newPosX, newPosY));
      }
    }

    // A pending release takes priority over "corner" set in the same frame, and releaseBubble wins
    // if both flags are set.
    if (this.releaseBubble) {
      Intent intent = new Intent("shownextoffer");
      LocalBroadcastManager.getInstance(owner.getContext()).sendBroadcast(intent);
      this.nextState = "release";
    } else if (this.releaseBubbleWithVelocity) {
      Intent intent = new Intent("shownextoffer");
      LocalBroadcastManager.getInstance(owner.getContext()).sendBroadcast(intent);
      this.nextState = "releasewithvelocity";
    }
    return this.nextState;
  }

  private void updatePositionFromTouchEvent(PointF delta) {
    SceneNode owner = owner();
    if (owner != null) {
      float xpos = owner.position().x + delta.x;
      float ypos = owner.position().y + delta.y;
      owner.setPosition(new PointF(xpos, ypos));
    }
  }

  private void updateDirectionAndSpeedFromTouchEvent(PointF delta) {
    SceneNode owner = owner();
    if (owner != null) {
      owner.setDirection(delta);

      float lengthSqr = delta.x * delta.x + delta.y * delta.y;
      float length = FloatMath.sqrt(lengthSqr);

      float rawSpeed = 30.0F * length;

      owner.setSpeed(Math.min(rawSpeed, 1000.0F));
    }
  }

  public void setOfferId(String id)
  {
    this.offerId = id;
  }

  /**
   * Must be set before the first update that is not interrupted by a pan, since the glide reads it
   * directly.
   */
  public void setTargetPos(PointF targetPos) {
    this.targetPos = targetPos;
  }

  public void setInvertedYAxis(boolean inverted) {
    this.invertedYAxis = inverted;
  }
  public void setInvertedXAxis(boolean inverted) {
    this.invertedXAxis = inverted;
  }
}
