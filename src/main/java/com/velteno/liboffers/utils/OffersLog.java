package com.velteno.liboffers.utils;

import android.util.Log;

/**
 * The offers library's debug log.
 */
public class OffersLog {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
