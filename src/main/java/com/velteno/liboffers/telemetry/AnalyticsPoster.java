/*
 * Declares every event one telemetry stream accepts: offer events that carry the Offer and a data
 * map, embed events keyed by a URL, a game id or nothing, session start, purchase conversion and
 * advertising-id events, plus flushing.
 */
package com.velteno.liboffers.telemetry;

import com.velteno.liboffers.model.Offer;
import com.velteno.liboffers.model.OfferConfig;

import java.util.HashMap;

/**
 * One telemetry stream. The library's caller supplies the concrete posters; AnalyticsPosterProxy
 * fans each event out to all of them.
 */
public interface AnalyticsPoster {
    /**
     * The only method with a result: whether this poster counts as activated under the given
     * configuration.
     */
    boolean isActivatedByOfferConfig(OfferConfig offerConfig);

    void logDisplayEventForOffer(Offer offer, HashMap<String, Object> data);

    void logReleaseEventForOffer(Offer offer, HashMap<String, Object> data);

    void logCloseEventForOffer(Offer offer, HashMap<String, Object> data);

    void logActivateEventForOffer(Offer offer, HashMap<String, Object> data);

    void logAppstoreOpenEventForOffer(Offer offer, HashMap<String, Object> data);

    void logWebpageOpenEventForOffer(Offer offer, HashMap<String, Object> data);

    void logInterstitialOpenEventForOffer(Offer offer, HashMap<String, Object> data);

    void logInterstitialCloseEventForOffer(Offer offer, HashMap<String, Object> data);

    void logInterstitialClickThruEventForOffer(Offer offer, HashMap<String, Object> data);

    void logEmbedOpenForUrl(String url);

    void logEmbedCloseForUrl(String url);

    void logEmbedActivateForGameId(String gameId);

    void logEmbedActivateForUrl(String url);

    void logEmbedActivateForFacebook();

    void logEmbedActivateForTwitter();

    /**
     * Session start data maps strings to strings, unlike the object-valued maps of the other
     * events.
     */
    void logSessionStartEventWithData(HashMap<String, String> data);

    void logPurchaseConversionEventWithData(HashMap<String, Object> data);

    void flushEvents();

    void logAdvertisingIdAvailabilityEvent();
}
