package com.zentalix.rock.safepus.activity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
