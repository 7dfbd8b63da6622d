/*
 * Receives the recognizer itself each time it recognizes a gesture.
 */
package com.velteno.liboffers.gui.interaction.gestures;

public interface GestureEvents
{
  void gestureRecognized(GestureRecognizer gestureRecognizer);
}
