/*
 * Holds static, mutable counters for interstitial pacing; tests reset adscount before each run.
 */
package com.brarizo.songkarnmusic.appconfig;

public class DataConfig {
    // Interstitial pacing: taps are counted from 1 and an ad is due when the count reaches adsshow.
    public static int adscount = 1;
    public static int adsshow = 3;
}
