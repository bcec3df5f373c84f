package com.adjust.sdk;

/**
 * Stand-in for the Adjust SDK's Adjust: records the start config and counts resumes and pauses.
 */
public class Adjust {
    public static AdjustConfig startedWith;
    public static int resumed;
    public static int paused;

    public static void onCreate(AdjustConfig config) {
        startedWith = config;
    }

    public static void onResume() {
        resumed++;
    }

    public static void onPause() {
        paused++;
    }
}
