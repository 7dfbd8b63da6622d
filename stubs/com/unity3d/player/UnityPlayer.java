// Stand-in for the game engine's player (not served by any registry): it only hands on
// UnitySendMessage calls, logged under the tag "UnityPlayer" so that a run shows them.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer
{
    public static void UnitySendMessage(String gameObject, String method, String message)
    {
        Log.i("UnityPlayer", gameObject + "." + method + "(" + message + ")");
    }
}
