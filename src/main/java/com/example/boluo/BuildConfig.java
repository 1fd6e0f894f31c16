package com.example.boluo;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
