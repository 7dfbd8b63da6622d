/*
 * Holds the app's C2D_MESSAGE permission name as a constant for code to reference.
 */
package com.velteno.sundown.android.gplay;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "com.velteno.sundown.android.gplay.permission.C2D_MESSAGE";
    }
}
