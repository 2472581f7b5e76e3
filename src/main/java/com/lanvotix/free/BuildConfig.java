package com.lanvotix.free;

/**
 * Build settings of the free flavour.
 */
public final class BuildConfig {
    public static final String FLAVOR = "free";
}
