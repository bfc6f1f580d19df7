package com.ixdetix.photocontacts.widgetshortcut.dp;

/**
 * Ad flags shared by the screens, and the ad unit ids (placeholders).
 */
public class EUGeneralHelper {
    public static boolean is_show_open_ad = false;
    public static boolean is_ad_closed = false;
    public static boolean is_show_interstitial_ad = true;

    public static String ad_mob_interstitial_ad_id = "ca-app-pub-0000000000000000/0000000001";
    public static String ad_mob_banner_ad_id = "ca-app-pub-0000000000000000/0000000002";
}
