package com.velteno.liboffers;

public class OfferSession
{
  /**
   * The screen corner where the offers bubble rests.
   */
  public enum OffersCorner
  {
    OFFERS_CORNER_TOP_LEFT,
    OFFERS_CORNER_TOP_RIGHT,
    OFFERS_CORNER_BOTTOM_LEFT,
    OFFERS_CORNER_BOTTOM_RIGHT
  }
}
