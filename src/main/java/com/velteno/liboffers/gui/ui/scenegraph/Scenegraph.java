package com.velteno.liboffers.gui.ui.scenegraph;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The offers GUI's one scenegraph: it makes nodes by class name and keeps those that are added.
 */
public class Scenegraph
{
  private static final Scenegraph instance = new Scenegraph();

  private final List<SceneNode> nodes = new ArrayList<SceneNode>();

  public static Scenegraph getInstance() {
    return instance;
  }

  /**
   * className names a SceneNode class with a constructor that takes a Context. The new node gets
   * data through processMessage before the delegate's OnNodeAdded receives it.
   */
  public void createNode(String className, Boolean addToScenegraph, HashMap<String, Object> data, Context context, ScenegraphDelegate delegate)
  {
    SceneNode node;
    try {
      node = (SceneNode)Class.forName(className).getConstructor(Context.class).newInstance(context);
    } catch (ReflectiveOperationException e) {
      throw new IllegalArgumentException("Unable to create node of class " + className, e);
    }
    node.processMessage(data);
    if (addToScenegraph) {
      this.nodes.add(node);
    }
    delegate.OnNodeAdded(node);
  }
}
