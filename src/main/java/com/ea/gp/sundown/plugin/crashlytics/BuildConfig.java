package com.ea.gp.sundown.plugin.crashlytics;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
