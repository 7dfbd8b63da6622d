// Stand-in for the crash-reporting SDK's entry point (not served by any registry): it starts no
// reporting service, it logs each kit that it is given, in order, under the tag "Fabric".
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric
{
    public static void with(Context context, Kit... kits)
    {
        for (Kit kit : kits) {
            Log.i("Fabric", "started " + kit.getClass().getName());
        }
    }
}
