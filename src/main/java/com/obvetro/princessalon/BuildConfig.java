package com.obvetro.princessalon;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
