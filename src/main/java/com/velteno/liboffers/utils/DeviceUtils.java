package com.velteno.liboffers.utils;

import android.content.Context;

public class DeviceUtils {
    /**
     * The display's density: 1 on a medium-density screen, 2 on an extra-high one.
     */
    public static float contentScaleFactor(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
