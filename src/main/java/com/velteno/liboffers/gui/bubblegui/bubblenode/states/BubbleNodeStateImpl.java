package com.velteno.liboffers.gui.bubblegui.bubblenode.states;

import com.velteno.liboffers.gui.ui.scenegraph.SceneNode;

/**
 * The base of a bubble's states: it keeps the bubble node that owns the state, which may be null.
 */
public abstract class BubbleNodeStateImpl
{
  private final SceneNode owner;

  protected BubbleNodeStateImpl(SceneNode owner)
  {
    this.owner = owner;
  }

  public SceneNode owner() {
    return this.owner;
  }
}
