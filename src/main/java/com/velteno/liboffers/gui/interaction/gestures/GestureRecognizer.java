package com.velteno.liboffers.gui.interaction.gestures;

import com.velteno.liboffers.gui.interaction.TouchEvents;

/**
 * Takes the touches of a view and reports the gesture that it recognises to its GestureEvents.
 */
public abstract class GestureRecognizer implements TouchEvents
{
  protected final GestureEvents delegate;

  protected GestureRecognizer(GestureEvents delegate)
  {
    this.delegate = delegate;
  }
}
