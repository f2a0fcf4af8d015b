package com.fenrimex.general;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
