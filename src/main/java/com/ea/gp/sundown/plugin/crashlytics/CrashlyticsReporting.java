/*
 * Starts Fabric with the Crashlytics kit and its NDK kit against the given activity, so Java and
 * native crash reporting are set up in a single call.
 */
package com.ea.gp.sundown.plugin.crashlytics;

import android.app.Activity;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;

import io.fabric.sdk.android.Fabric;

public class CrashlyticsReporting
{
    public static void Initialize( Activity activity )
    {
        Fabric.with( activity, new Crashlytics(), new CrashlyticsNdk() );
    }
}
