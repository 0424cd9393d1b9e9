/*
 * Placement names of the kind AdManager's lookups take as placement or adType keys in the ad
 * config.
 */
package com.garsavik.ad;

public class AdType {
    public static final String SPLASH = "splash";
    public static final String BANNER = "banner";
    public static final String NATIVE = "native";
}
