/*
 * Fans each offer-telemetry event out to a list of AnalyticsPoster implementations, serving both
 * as a poster itself and as the offer GUI's telemetry handler. Each log method writes a debug line
 * through OffersLog, then calls the same method with the same arguments on every poster in list
 * order. The GUI handler callbacks route into the matching log methods, so they share that path.
 * The poster list is the only shared state: setPosterImplementations replaces it wholesale, and
 * while it is null, forwarding is skipped and a session start only raises a flag.
 */
package com.velteno.liboffers.telemetry;

import com.velteno.liboffers.model.Offer;
import com.velteno.liboffers.model.OfferConfig;
import com.velteno.liboffers.partnerapi.OfferGuiTelemetryHandler;
import com.velteno.liboffers.utils.OffersLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class AnalyticsPosterProxy implements AnalyticsPoster, OfferGuiTelemetryHandler {
    /**
     * Set to true by logSessionStartEventWithData when a session start arrives while
     * allTelemetryStreams is null; nothing in this class resets it.
     */
    private boolean pendingSessionStartEvent = false;

    /**
     * Begins as an empty list rather than null, so events logged before setPosterImplementations
     * pass the null checks, loop zero times and are dropped, and a session start at that point
     * does not raise pendingSessionStartEvent.
     */
    List<AnalyticsPoster> allTelemetryStreams = new ArrayList<AnalyticsPoster>(3);

    /**
     * Stores the caller's list reference as-is, so later changes the caller makes to that list
     * change which posters receive events; passing null makes every forwarding method skip its
     * loop.
     */
    public void setPosterImplementations(List<AnalyticsPoster> implList) {
        allTelemetryStreams = implList;
    }

    @Override
    public boolean isActivatedByOfferConfig(OfferConfig offerConfig)
    {
        // Always throws, because activation by config is decided by each concrete poster, not by
        // this fan-out wrapper.
        throw new IllegalStateException("Shouldn't be asking the controller, this is for the concrete implementations");                                 
    }

    @Override
    public void logDisplayEventForOffer(Offer offer, HashMap<String, Object> data) {
        // offer.getName() runs before the null check on the poster list, so a null offer throws
        // NullPointerException even when no posters are registered; the same holds for every
        // offer-based log method below.
        OffersLog.d("Offers", "PostController - logDisplayEventForOffer [offer " + offer.getName() + "]");

        // A null list means no posters are registered, so the event is skipped silently here and
        // in the other forwarding methods, except for the session start.
        if (allTelemetryStreams != null) {
            for (AnalyticsPoster asNext : allTelemetryStreams) {
                // Every poster receives the same data map instance, so a change one poster makes
                // to it is visible to the posters after it, and an exception from one poster stops
                // delivery to the rest.
                asNext.logDisplayEventForOffer(offer, data);
            }
        }
    }

    @Override
    public void logReleaseEventForOffer(Offer offer, HashMap<String, Object> data) {
        OffersLog.d("Offers", "PostController - logReleaseEventForOffer [offer " + offer.getName() + "]");

        if (allTelemetryStreams != null) {
            for (AnalyticsPoster asNext : allTelemetryStreams) {
                asNext.logReleaseEventForOffer(offer, data);
            }
        }
    }

    @Override
    public void logCloseEventForOffer(Offer offer, HashMap<String, Object> data) {
        OffersLog.d("Offers", "PostController - logCloseEventForOffer [offer " + offer.getName() + "]");

        if (allTelemetryStreams != null) {
            for (AnalyticsPoster asNext : allTelemetryStreams) {
                asNext.logCloseEventForOffer(offer, data);
            }
        }
    }

    @Override
    public void logActivateEventForOffer(Offer offer, HashMap<String, Object> data) {
        OffersLog.d("Offers", "PostController - logActivateEventForOffer [offer " + offer.getName() + "]");

        if (allTelemetryStreams != null) {
            for (AnalyticsPoster asNext : allTelemetryStreams) {
                asNext.logActivateEventForOffer(offer, data);
            }
        }
    }

    @Override
    public void logAppstoreOpenEventForOffer(Offer offer, HashMap<String, Object> data) {
        OffersLog.d("Offers", "PostController - logAppstoreOpenEventForOffer [offer " + offer.getName() + "]");

        if (allTelemetryStreams != null) {
            for (AnalyticsPoster asNext : allTelemetryStreams) {
                asNext.logAppstoreOpenEventForOffer(offer, data);
            }
        }
    }

    @Override
    public void logWebpageOpenEventForOffer(Offer offer, HashMap<String, Object> data) {
        OffersLog.d("Offers", "PostController - logWebpageOpenEventForOffer [offer " + offer.getName() + "]");

        if (allTelemetryStreams != null) {
            for (AnalyticsPoster asNext : allTelemetryStreams) {
                asNext.logWebpageOpenEventForOffer(offer, data);
            }
        }
    }

    @Override
    public void logInterstitialOpenEventForOffer(Offer offer, HashMap<String, Object> data) {
        OffersLog.d("Offers", "PostController - logInterstitialOpenEventForOffer [offer " + offer.getName() + "]");

        if (allTelemetryStreams != null) {
            for (AnalyticsPoster asNext : allTelemetryStreams) {
                asNext.logInterstitialOpenEventForOffer(offer, data);
            }
        }
    }

    @Override
    public void logInterstitialCloseEventForOffer(Offer offer, HashMap<String, Object> data) {
        OffersLog.d("Offers", "PostController - logInterstitialCloseEventForOffer [offer " + offer.getName() + "]");

        if (allTelemetryStreams != null) {
            for (AnalyticsPoster asNext : allTelemetryStreams) {
                asNext.logInterstitialCloseEventForOffer(offer, data);
            }
        }
    }

    @Override
    public void logInterstitialClickThruEventForOffer(Offer offer, HashMap<String, Object> data) {
        OffersLog.d("Offers", "PostController - logInterstitialClickThruEventForOffer [offer " + offer.getName() + "]");

        if (allTelemetryStreams != null) {
            for (AnalyticsPoster asNext : allTelemetryStreams) {
                asNext.logInterstitialClickThruEventForOffer(offer, data);
            }
        }
    }

    @Override
    public void logEmbedOpenForUrl(String url) {
        // The URL is joined into the debug text unchecked; a null URL shows as "null" and is still
        // forwarded.
        OffersLog.d("Offers", "PostController - logEmbedOpenForUrl [url " + url + "]");

        if (allTelemetryStreams != null) {
            for (AnalyticsPoster asNext : allTelemetryStreams) {
                asNext.logEmbedOpenForUrl(url);
            }
        }
    }

    @Override
    public void logEmbedCloseForUrl(String url) {
        OffersLog.d("Offers", "PostController - logEmbedCloseForUrl [url " + url + "]");

        if (allTelemetryStreams != null) {
            for (AnalyticsPoster asNext : allTelemetryStreams) {
                asNext.logEmbedCloseForUrl(url);
            }
        }
    }

    @Override
    public void logEmbedActivateForGameId(String gameId) {
        OffersLog.d("Offers", "PostController - logEmbedActivateForGameId [gameId " + gameId + "]");

        if (allTelemetryStreams != null) {
            for (AnalyticsPoster asNext : allTelemetryStreams) {
                asNext.logEmbedActivateForGameId(gameId);
            }
        }
    }

    @Override
    public void logEmbedActivateForUrl(String url) {
        OffersLog.d("Offers", "PostController - logEmbedActivateForUrl [url " + url + "]");

        if (allTelemetryStreams != null) {
            for (AnalyticsPoster asNext : allTelemetryStreams) {
                asNext.logEmbedActivateForUrl(url);
            }
        }
    }

    @Override
    public void logEmbedActivateForFacebook() {
        // The social-network activations carry no arguments, so only the event name is logged and
        // forwarded.
        OffersLog.d("Offers", "PostController - logEmbedActivateForFacebook");

        if (allTelemetryStreams != null) {
            for (AnalyticsPoster asNext : allTelemetryStreams) {
                asNext.logEmbedActivateForFacebook();
            }
        }
    }

    @Override
    public void logEmbedActivateForTwitter() {
        OffersLog.d("Offers", "PostController - logEmbedActivateForTwitter");

        if (allTelemetryStreams != null) {
            for (AnalyticsPoster asNext : allTelemetryStreams) {
                asNext.logEmbedActivateForTwitter();
            }
        }
    }

    @Override
    public void logSessionStartEventWithData(HashMap<String, String> data) {
        OffersLog.d("Offers", "PostController - logSessionStartEvent");

        // This is the only method that records anything when the list is null; every other method
        // simply drops the event.
        if (allTelemetryStreams == null) {
            // It is possible that this event may be logged before any implementations are available
            pendingSessionStartEvent = true;
        }
        else {
            // Session data is a String-to-String map, unlike the Object-valued maps the offer
            // events use.
            for (AnalyticsPoster asNext : allTelemetryStreams) {
                asNext.logSessionStartEventWithData(data);
            }
        }
    }

    @Override
    public void logPurchaseConversionEventWithData(HashMap<String, Object> data) {
        OffersLog.d("Offers", "PostController - logPurchaseConversionEventWithData");

        if (allTelemetryStreams != null) {
            for (AnalyticsPoster asNext : allTelemetryStreams) {
                asNext.logPurchaseConversionEventWithData(data);
            }
        }
    }

    @Override
    public void flushEvents() {
        // Forwards the flush to each poster with no debug line; what a flush does is up to each
        // implementation.
        if (allTelemetryStreams != null) {
            for (AnalyticsPoster asNext : allTelemetryStreams) {
                asNext.flushEvents();
            }
        }
    }

    // OfferGuiTelemetryHandler methods
    @Override
    public void offerWasDisplayedWithData(Offer offer, HashMap<String, Object> data) {
        // Displayed, released, activated and closed each map to the same-named log method, so GUI
        // events get identical logging and fan-out.
        this.logDisplayEventForOffer(offer, data);
    }

    @Override
    public void offerWasReleasedWithData(Offer offer, HashMap<String, Object> data) {
        this.logReleaseEventForOffer(offer, data);
    }

    @Override
    public void offerWasActivatedWithData(Offer offer, HashMap<String, Object> data) {
        this.logActivateEventForOffer(offer, data);
    }

    @Override
    public void offerWasClosedWithData(Offer offer, HashMap<String, Object> data) {
        this.logCloseEventForOffer(offer, data);
    }
    
    @Override
    public void logAdvertisingIdAvailabilityEvent()
    {
        // Takes no data; each poster decides what advertising-ID availability to report.
        OffersLog.d("Offers", "PostController - logAdvertisingIdAvailabilityEvent");
        if (allTelemetryStreams != null) {
            for (AnalyticsPoster as : allTelemetryStreams) {
                as.logAdvertisingIdAvailabilityEvent();
            }
        }
    }
}
