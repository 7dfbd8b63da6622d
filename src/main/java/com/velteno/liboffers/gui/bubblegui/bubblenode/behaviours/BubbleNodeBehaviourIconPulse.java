package com.velteno.liboffers.gui.bubblegui.bubblenode.behaviours;

import android.graphics.PointF;

import com.velteno.liboffers.gui.misc.Behaviour;
import com.velteno.liboffers.gui.ui.scenegraph.SceneNode;

import java.util.HashMap;

/**
 * Each time the timesteps add up to interval seconds, the owner's scale jumps by a fifth; the
 * state's own scale easing brings it back.
 */
public class BubbleNodeBehaviourIconPulse implements Behaviour
{
  private final double interval;
  private final SceneNode owner;
  private double elapsed;

  public BubbleNodeBehaviourIconPulse(double interval, SceneNode owner)
  {
    this.interval = interval;
    this.owner = owner;
  }

  public void parseProperties(HashMap<String, Object> properties)
  {
  }

  public void update(double timestep, double nominalTimestepFactor, Object state)
  {
    this.elapsed += timestep;
    if (this.elapsed >= this.interval) {
      this.elapsed -= this.interval;
      PointF scale = this.owner.scale();
      this.owner.setScale(new PointF(scale.x * 1.2F, scale.y * 1.2F));
    }
  }
}
