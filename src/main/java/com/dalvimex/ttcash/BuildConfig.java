package com.dalvimex.ttcash;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
