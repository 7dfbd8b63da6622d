/*
 * Tests that AnalyticsPosterProxy hands each AnalyticsPoster call on to every poster it holds, in
 * list order, with unchanged arguments. Recording posters are dynamic proxies that append
 * "name.method[args]" strings to the shared calls list. logEverything drives the poster methods
 * through reflection and returns the same strings without a name, so tests can prefix them and
 * compare.
 */
package com.velteno.liboffers.telemetry;

import static org.junit.Assert.assertEquals;

import com.velteno.liboffers.model.Offer;
import com.velteno.liboffers.model.OfferConfig;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsPosterProxyTest {
    private final AnalyticsPosterProxy proxy = new AnalyticsPosterProxy();
    private final List<String> calls = new ArrayList<>();
    private final Offer offer = new Offer("spring_sale");
    private final HashMap<String, Object> data = new HashMap<>();

    /**
     * Formats one call, e.g. call("first", "logDisplayEventForOffer", offer, data) gives
     * "first.logDisplayEventForOffer[" plus offer and data joined by ", " plus "]".
     */
    private static String call(String poster, String method, Object... args) {
        return poster + "." + method + Arrays.toString(args);
    }

    /** A poster that records each call it gets into calls. */
    private AnalyticsPoster poster(String name) {
        return (AnalyticsPoster) Proxy.newProxyInstance(AnalyticsPoster.class.getClassLoader(),
                new Class<?>[] {AnalyticsPoster.class}, (self, method, args) -> {
                    // Reflection passes null args for methods without parameters; the empty array
                    // makes these record "[]" instead of "null".
                    calls.add(call(name, method.getName(), args == null ? new Object[0] : args));
                    return null;
                });
    }

    /** Calls each poster method but isActivatedByOfferConfig on the proxy; returns each call made. */
    private List<String> logEverything() throws Exception {
        List<String> made = new ArrayList<>();
        for (Method method : AnalyticsPoster.class.getMethods()) {
            // Skipped because the proxy throws IllegalStateException for this method, as the last
            // test expects.
            if (method.getName().equals("isActivatedByOfferConfig")) {
                continue;
            }
            Object[] args = new Object[method.getParameterCount()];
            for (int i = 0; i < args.length; i++) {
                Class<?> type = method.getParameterTypes()[i];
                // Arguments are chosen by parameter type: the shared offer, a string ending in its
                // parameter index, or else the shared data map.
                args[i] = type == Offer.class ? offer : type == String.class ? "https://offers.test/" + i : data;
            }
            method.invoke(proxy, args);
            // The empty poster name gives ".method[...]", so prefixing a poster name yields
            // exactly what that recorder stores.
            made.add(call("", method.getName(), args));
        }
        return made;
    }

    @Test
    public void everyEventReachesEachPosterInListOrderWithTheSameArguments() throws Exception {
        proxy.setPosterImplementations(Arrays.asList(poster("first"), poster("second")));
        List<String> expected = new ArrayList<>();
        // Each call is expected at "first" and then at "second" before the next call, matching
        // list order.
        for (String made : logEverything()) {
            expected.add("first" + made);
            expected.add("second" + made);
        }
        assertEquals(expected, calls);
    }

    @Test
    public void guiReportsReachThePostersAsOfferEvents() {
        proxy.setPosterImplementations(List.of(poster("first")));
        proxy.offerWasDisplayedWithData(offer, data);
        proxy.offerWasReleasedWithData(offer, data);
        proxy.offerWasActivatedWithData(offer, data);
        proxy.offerWasClosedWithData(offer, data);
        assertEquals(List.of(call("first", "logDisplayEventForOffer", offer, data),
                call("first", "logReleaseEventForOffer", offer, data),
                call("first", "logActivateEventForOffer", offer, data),
                call("first", "logCloseEventForOffer", offer, data)), calls);
    }

    @Test
    public void aNullListMakesEveryCallANoOp() throws Exception {
        // With no posters, every call must return without throwing and record nothing.
        proxy.setPosterImplementations(null);
        logEverything();
        assertEquals(List.of(), calls);
    }

    @Test(expected = IllegalStateException.class)
    public void theProxyRefusesToAnswerForAnOfferConfig() {
        proxy.isActivatedByOfferConfig(new OfferConfig());
    }
}
