package com.brivobex.chickennew;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
