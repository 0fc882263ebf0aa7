package com.zalvitro.szzj;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
