package com.oblerel.refuel;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
