package com.RalveTix.LEA;

/**
 * App-wide constants: keys, ad unit IDs and their on/off switches, store and contact strings, and
 * the ".mp3" suffix that SongAdapter appends to song asset names.
 */
public class MyConstants {
    public static final int KEY_EXIT = 2;
    public static final int KEY_SONG_ADAPTER = 3;
    /**
     * These Boolean switches are not final, so they can be changed at runtime; AdmobAds reads them
     * before each load.
     */
    public static Boolean SHOW_BANNER = true;
    public static Boolean SHOW_INTERSTITIAL = true;
    public static final String MORE_APP_LINK = "https://play.google.com/store/apps/developer?id=Example+Developer";
    public static final String PRIVACY_POLICY = "https://privacy.example/policy";
    public static final String MAIL = "contact@mail.example";
    public static final String FILE_TYPE = ".mp3";
    public static final String INTERSTITIAL_ID= "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static final String BANNER_ID= "YOUR_BANNER_AD_UNIT_ID";
    public static boolean ENABLED_ONESIGNAL = true;
}
