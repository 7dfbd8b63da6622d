// Stand-in for the crash-reporting SDK's Java crash kit (not served by any registry).
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit
{
}
