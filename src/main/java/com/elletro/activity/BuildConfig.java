package com.elletro.activity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
