package com.velteno.liboffers.gui.ui.scenegraph;

import android.content.Context;
import android.graphics.PointF;

import java.util.HashMap;

/**
 * A node of the offers GUI's scenegraph. The points that position() and scale() hand back are
 * never changed in place, only replaced, so a caller may keep one across frames.
 */
public class SceneNode
{
  private final Context context;
  private PointF position = new PointF(0.0F, 0.0F);
  private PointF scale = new PointF(1.0F, 1.0F);
  private float rotation;
  private float radius;
  private PointF direction = new PointF(0.0F, 0.0F);
  private float speed;
  private float duration;

  public SceneNode(Context context)
  {
    this.context = context;
  }

  public Context getContext() {
    return this.context;
  }

  public PointF position() {
    return this.position;
  }

  public void setPosition(PointF position) {
    this.position = new PointF(position.x, position.y);
  }

  public PointF scale() {
    return this.scale;
  }

  public void setScale(PointF scale) {
    this.scale = new PointF(scale.x, scale.y);
  }

  public float rotation() {
    return this.rotation;
  }

  public float radius() {
    return this.radius;
  }

  public void setDirection(PointF direction) {
    this.direction = new PointF(direction.x, direction.y);
  }

  public void setSpeed(float speed) {
    this.speed = speed;
  }

  /**
   * Applies the keys that the message holds: "position" and "scale" (PointF), "rotation",
   * "diameter" (the radius is half of it) and "duration" (numbers).
   */
  public void processMessage(HashMap<String, Object> message)
  {
    if (message.containsKey("position")) {
      setPosition((PointF)message.get("position"));
    }
    if (message.containsKey("scale")) {
      setScale((PointF)message.get("scale"));
    }
    if (message.containsKey("rotation")) {
      this.rotation = ((Number)message.get("rotation")).floatValue();
    }
    if (message.containsKey("diameter")) {
      this.radius = ((Number)message.get("diameter")).floatValue() * 0.5F;
    }
    if (message.containsKey("duration")) {
      this.duration = ((Number)message.get("duration")).floatValue();
    }
  }
}
