package com.tellenix.ue0245;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
