/*
 * Gets each node createNode makes, whether added to the scenegraph or not.
 */
package com.velteno.liboffers.gui.ui.scenegraph;

public interface ScenegraphDelegate
{
  void OnNodeAdded(SceneNode node);
}
