package com.galravia.primary;

/** Values shared by the Midlet and its screens. */
public final class AppGlobals {

    /** Screen shown: 0 processing, 1 menu, 2 game. */
    public static int screen = 0;

    /** Application id handed to the ad SDK. */
    public static String appId = "galravia-car";

    /** Ad zone handed to the ad SDK with each interstitial request. */
    public static String adZoneId = "galravia-car-zone";
}
