/*
 * Checks that one call to Initialize starts the Java Crashlytics kit and then the NDK kit, by
 * reading the messages logged under the "Fabric" tag and expecting exactly "started" with each
 * kit's class name, in that order, so a missing, extra or reordered kit fails.
 */
package com.ea.gp.sundown.plugin.crashlytics;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CrashlyticsReportingTest {
    @Test
    public void initializeStartsTheJavaAndNdkKitsInOneCall() {
        CrashlyticsReporting.Initialize(Robolectric.buildActivity(Activity.class).setup().get());
        List<String> started = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Fabric")) {
            started.add(item.msg);
        }
        assertEquals(List.of("started " + Crashlytics.class.getName(), "started " + CrashlyticsNdk.class.getName()), started);
    }
}
