package com.velteno.liboffers.partnerapi;

import com.velteno.liboffers.model.Offer;

import java.util.HashMap;

/**
 * What the offers GUI reports about an offer while it shows it.
 */
public interface OfferGuiTelemetryHandler {
    void offerWasDisplayedWithData(Offer offer, HashMap<String, Object> data);

    void offerWasReleasedWithData(Offer offer, HashMap<String, Object> data);

    void offerWasActivatedWithData(Offer offer, HashMap<String, Object> data);

    void offerWasClosedWithData(Offer offer, HashMap<String, Object> data);
}
