package com.velteno.liboffers.gui.interaction;

import android.view.MotionEvent;
import android.view.View;

/**
 * The touches of a view, one call for each phase.
 */
public interface TouchEvents
{
  void touchesBegan(MotionEvent event, View view);

  void touchesMoved(MotionEvent event, View view);

  void touchesEnded(MotionEvent event, View view);

  void touchesCancelled(MotionEvent event, View view);
}
