package com.velteno.liboffers.gui.misc;

import java.util.HashMap;

/**
 * A piece of behaviour that a state runs each frame.
 */
public interface Behaviour
{
  void parseProperties(HashMap<String, Object> properties);

  void update(double timestep, double nominalTimestepFactor, Object state);
}
