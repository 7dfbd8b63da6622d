/*
 * Drives a bubble node while it rests in a screen corner. parseProperties must run before enter:
 * it builds the emitter description (a highlight object with image, size, rotation and sound) and
 * an offset toward the chosen corner. enter resets the state, records the owner's scale and asks
 * the scenegraph to build the emitter, whose node comes back through OnNodeAdded. Each update runs
 * the pulse behaviour and wobbles the scale around the recorded value. It returns the state name
 * chosen by input: a tap, or a release without a pan, gives "releasewithvelocity", and a pan that
 * ends gives "release". exit broadcasts "shownextoffer" and tells the emitter to end.
 */
package com.velteno.liboffers.gui.bubblegui.bubblenode.states;

import android.content.Intent;
import android.graphics.PointF;
import android.support.v4.content.LocalBroadcastManager;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.velteno.liboffers.OfferSession;
import com.velteno.liboffers.gui.bubblegui.bubblenode.behaviours.BubbleNodeBehaviourIconPulse;
import com.velteno.liboffers.gui.interaction.TouchEvents;
import com.velteno.liboffers.gui.interaction.gestures.GestureEvents;
import com.velteno.liboffers.gui.interaction.gestures.GestureRecognizer;
import com.velteno.liboffers.gui.interaction.gestures.PanGestureRecognizer;
import com.velteno.liboffers.gui.interaction.gestures.TapGestureRecognizer;
import com.velteno.liboffers.gui.misc.Behaviour;
import com.velteno.liboffers.gui.ui.scenegraph.SceneNode;
import com.velteno.liboffers.gui.ui.scenegraph.Scenegraph;
import com.velteno.liboffers.gui.ui.scenegraph.ScenegraphDelegate;
import com.velteno.liboffers.gui.ui.scenenodes.emitternode.EmitterNode;
import com.velteno.liboffers.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BubbleNodeStateCorner extends BubbleNodeStateImpl
  implements GestureEvents, TouchEvents, ScenegraphDelegate
{
  private boolean moved;
  private float counter;
  private float lerp;
  /**
   * Fixed at 1, so the wobble amplitudes in update reach the scale unchanged.
   */
  private final float scaleCompensation;
  /**
   * Filled in by OnNodeAdded after createEmitter asks for the node, and dropped in exit, so a
   * second exit sends no message.
   */
  private SceneNode emitter;
  private String emitterClassName;
  private HashMap<String, Object> emitterData;
  /**
   * The latest pan delta after axis inversion. It is only read when moved is true, and the pan
   * handler sets both together.
   */
  private PointF lastTranslation;
  private PointF originalScale;
  /**
   * null means stay in this state; update returns it as the requested transition.
   */
  private String nextState;
  private boolean invertedYAxis;
  private boolean invertedXAxis;
  private float emitterOffsetX;
  private float emitterOffsetY;
  private final List<Behaviour> behaviours;

  public BubbleNodeStateCorner(SceneNode owner)
  {
    super(owner);
    this.scaleCompensation = 1.0F;
    this.invertedYAxis = false;
    this.moved = false;
    this.emitterOffsetX = 0.0F;
    this.emitterOffsetY = 0.0F;

    this.behaviours = new ArrayList<Behaviour>(2);
    this.behaviours.add(new BubbleNodeBehaviourIconPulse(5.0D, owner));
  }

  public void parseProperties(HashMap<String, Object> properties)
  {
    // The emitter class is required; a missing or empty name makes parsing throw
    // IllegalStateException.
    this.emitterClassName = (String)properties.get("emitterClassName");
    if (this.emitterClassName == null || this.emitterClassName.length() == 0) {
      throw new IllegalStateException("Unable to obtain emitter class");
    }
    this.emitterData = new HashMap<String, Object>(2);

    HashMap<String, Object> objectProperties = new HashMap<String, Object>(2);
    String imageName = (String)properties.get("cornerHighlightImage");
    if (imageName != null)
    {
      objectProperties.put("image", imageName);
    }
    objectProperties.put("identifier", "cornerHighlight");
    objectProperties.put("duration", 1.0F);

    float density = 1.0F;

    SceneNode owner = owner();

    if (owner != null) {
      // Sizes scale with screen density: at density 2 the highlight becomes 40 by 40, and without
      // an owner it stays 20.
      density = DeviceUtils.contentScaleFactor(owner.getContext());
    }

    objectProperties.put("scaleX", 20.0F * density);
    objectProperties.put("scaleY", 20.0F * density);

    objectProperties.put("targetAlphaMult", 0.0F);
    objectProperties.put("scaleFactor", 1.01F);
    objectProperties.put("rotateZ", (float)Math.toRadians(90.0D));

    HashMap<String, Object> audioProperties = new HashMap<String, Object>(2);
    audioProperties.put("name", "bubble_highlight");
    audioProperties.put("extension", "wav");
    objectProperties.put("audio", audioProperties);

    if (properties.containsKey("parentview")) {
      ViewGroup parentView = (ViewGroup)properties.get("parentview");
      objectProperties.put("parentview", parentView);
    }

    this.emitterData.put("objectProperties", objectProperties);

    // If no corner is given, the emitter sits toward the bottom-right corner.
    OfferSession.OffersCorner corner = OfferSession.OffersCorner.OFFERS_CORNER_BOTTOM_RIGHT;
    if (properties.containsKey("corner")) {
      corner = (OfferSession.OffersCorner)properties.get("corner");
    }
    determineEmitterOffsetFromCorner(corner);

    // Effectively endless duration keeps emitting until exit sends duration 0. At 0.2 objects per
    // second, one highlight appears every five seconds, and at most one is active at a time.
    this.emitterData.put("duration", Float.MAX_VALUE);
    this.emitterData.put("numberOfObjectsToEmitPerSecond", 0.2F);
    this.emitterData.put("maximumNumberOfObjectsActive", 1);
    this.emitterData.put("maximumNumberOfObjectsToEmit", 1000);
    float radius = 1.0F;
    if (owner != null) {
      radius = owner.radius();
    }
    // Diameter is twice the owner's radius, or 2 when there is no owner.
    this.emitterData.put("diameter", 2.0F * radius);
    this.emitterData.put("type", EmitterNode.EmitterType.ET_POINT);

    // Each behaviour reads its own settings from the same property map.
    for (Behaviour behaviour : this.behaviours)
      behaviour.parseProperties(properties);
  }

  private void determineEmitterOffsetFromCorner(OfferSession.OffersCorner corner)
  {
    // Picks an angle per corner, with 335 degrees as the bottom-right default. The offset is sin
    // for x and cos for y, so the angle is measured from the y axis.
    float angleDegrees = 335.0F;
    switch (corner)
    {
    case OFFERS_CORNER_TOP_RIGHT:
      angleDegrees = 205.0F;
      break;
    case OFFERS_CORNER_TOP_LEFT:
      angleDegrees = 115.0F;
      break;
    case OFFERS_CORNER_BOTTOM_LEFT:
      angleDegrees = 25.0F;
      break;
    default:
      break;
    }

    float angleRadians = (float)Math.toRadians(angleDegrees);
    SceneNode owner = owner();
    if (owner != null) {
      // The offset is 80% of the radius. Example, bottom-left at 25 degrees with radius 50: x =
      // 0.423 * 50 * 0.8 ≈ 16.9 and y = 0.906 * 50 * 0.8 ≈ 36.3. Without an owner the offsets stay
      // 0.
      this.emitterOffsetX = FloatMath.sin(angleRadians) * owner.radius() * 0.8F;
      this.emitterOffsetY = FloatMath.cos(angleRadians) * owner.radius() * 0.8F;
    }
  }

  public void touchesBegan(MotionEvent event, View view)
  {
  }

  public void touchesMoved(MotionEvent event, View view)
  {
  }

  public void touchesCancelled(MotionEvent event, View view) {
  }

  public void touchesEnded(MotionEvent event, View view) {
    // location and prevLocation read the same event coordinates, so the delta starts at zero and
    // the result is half the last pan delta. Example: a last pan of (10, -4) moves the node by (5,
    // -2) and sets its speed to 30 * √29 ≈ 161.6.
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

      this.nextState = "release";
    }
    else
    {
      // A touch that ends without any pan is treated like a tap.
      this.nextState = "releasewithvelocity";
    }
  }

  public void gestureRecognized(GestureRecognizer gestureRecognizer) {
    if (gestureRecognizer instanceof TapGestureRecognizer)
    {
      this.nextState = "releasewithvelocity";
    }
    else if (gestureRecognizer instanceof PanGestureRecognizer) {
      this.moved = true;

      PanGestureRecognizer panGesture = (PanGestureRecognizer)gestureRecognizer;
      // Inversion is applied before the delta is stored, so both the immediate move and the later
      // release use node-space directions.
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

  public void enter()
  {
    // Resets the per-visit state, so re-entering the corner starts without a pending transition
    // and with a fresh ease-in.
    this.nextState = null;
    this.moved = false;
    SceneNode owner = owner();
    if (owner != null) {
      // The scale at entry is the base for the wobble; update adds to it rather than to the
      // current scale, so offsets do not pile up.
      this.originalScale = owner.scale();
    }
    this.counter = 0.0F;
    this.lerp = 0.1F;

    // Relies on emitterData having been built by parseProperties.
    createEmitter();
  }

  private void createEmitter()
  {
    SceneNode owner = owner();
    if (owner != null) {
      PointF emitterPos = new PointF(0.0F, 0.0F);
      emitterPos.x = (owner.position().x + this.emitterOffsetX);
      // With an inverted y axis the offset is subtracted, mirroring the emitter onto the same
      // visual side.
      if (this.invertedYAxis)
        emitterPos.y = (owner.position().y - this.emitterOffsetY);
      else {
        emitterPos.y = (owner.position().y + this.emitterOffsetY);
      }
      this.emitterData.put("position", emitterPos);
      this.emitterData.put("rotation", owner.rotation());
      this.emitterData.put("scale", owner.scale());
      // Passes this as the delegate, so the created node arrives through OnNodeAdded and can be
      // stopped on exit.
      Scenegraph.getInstance().createNode(this.emitterClassName, true, this.emitterData, owner.getContext(), this);
    }
  }

  public String update(double timestep, double nominalTimestepFactor) {
    SceneNode owner = owner();
    if (owner == null) {
      return this.nextState;
    }
    for (Behaviour behaviour : this.behaviours) {
      behaviour.update(timestep, nominalTimestepFactor, this);
    }

    // Scale offsets of up to ±5 on x and ±3 on y. They repeat about every 251 nominal steps on x
    // and every 63 on y. At counter 0 the offsets are (0, 3).
    float scaleX = FloatMath.sin(this.counter * 0.025F) * 5.0F;
    float scaleY = FloatMath.cos(this.counter * 0.1F) * 3.0F;
    this.counter += nominalTimestepFactor;

    PointF targetScale = new PointF(this.originalScale.x + scaleX / this.scaleCompensation, this.originalScale.y + scaleY / this.scaleCompensation);

    PointF currentOwnerScale = owner.scale();
    // lerp starts at 0.1 and grows ×1.5 each frame: 0.15, 0.225, 0.34, 0.51, 0.76, then 1.14,
    // where growth stops. So the first frames ease in, and from the seventh frame the scale is set
    // slightly past the target.
    float finalScaleX = currentOwnerScale.x + (targetScale.x - currentOwnerScale.x) * this.lerp;
    float finalScaleY = currentOwnerScale.y + (targetScale.y - currentOwnerScale.y) * this.lerp;

    if (this.lerp < 0.9F) {
      this.lerp *= 1.5F;
    }
    owner.setScale(new PointF(finalScaleX, finalScaleY));

    return this.nextState;
  }

  private void updatePositionFromTouchEvent(PointF delta)
  {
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

      // Speed is 30 times the delta length, capped at 1000; the cap applies once the length
      // exceeds about 33.3.
      float rawSpeed = 30.0F * length;

      owner.setSpeed(Math.min(rawSpeed, 1000.0F));
    }
  }

  public void exit()
  {
    SceneNode owner = owner();
    if (owner != null) {
      // Broadcasts "shownextoffer" on every exit from the corner, whichever transition caused it.
      Intent intent = new Intent("shownextoffer");
      LocalBroadcastManager.getInstance(owner.getContext()).sendBroadcast(intent);
    }
    if (this.emitter != null) {
      HashMap<String, Object> message = new HashMap<String, Object>(1);
      // Asks the emitter to end by setting its remaining duration to 0.
      message.put("duration", 0.0F);
      this.emitter.processMessage(message);
      this.emitter = null;
    }
  }

  public void setInvertedYAxis(boolean inverted) {
    this.invertedYAxis = inverted;
  }

  public void setInvertedXAxis(boolean inverted) {
    this.invertedXAxis = inverted;
  }

  public void OnNodeAdded(SceneNode node)
  {
    this.emitter = node;
  }
}
