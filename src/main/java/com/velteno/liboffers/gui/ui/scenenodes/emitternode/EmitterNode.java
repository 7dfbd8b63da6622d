package com.velteno.liboffers.gui.ui.scenenodes.emitternode;

import android.content.Context;

import com.velteno.liboffers.gui.ui.scenegraph.SceneNode;

import java.util.HashMap;

/**
 * A node that emits objects from a shape of its EmitterType, set by the message key "type".
 */
public class EmitterNode extends SceneNode
{
  public enum EmitterType
  {
    ET_POINT
  }

  private EmitterType type = EmitterType.ET_POINT;

  public EmitterNode(Context context)
  {
    super(context);
  }

  @Override
  public void processMessage(HashMap<String, Object> message)
  {
    super.processMessage(message);
    if (message.containsKey("type")) {
      this.type = (EmitterType)message.get("type");
    }
  }
}
