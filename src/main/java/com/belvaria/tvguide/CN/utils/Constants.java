/*
 * Holds shared string and int values for program kinds, screen titles and ad handling. AdUtils
 * matches a server ad's ad_id and ad_type against ADMOB, ADS_TYPE_BANNER and
 * ADS_TYPE_TABLE_BANNER, and always returns UPDATE_EACH from onGetAdSuccessAndGlobalUpdate.
 */
package com.belvaria.tvguide.CN.utils;

public class Constants {

    public static final boolean BLUR_COVER = true;

    public static String PGM_KIND_MOVIE = "movie";
    public static String PGM_KIND_TVSHOW = "tvshow";
    public static String PGM_KIND_NORMAL = "";

    //titles
    public static String TITLE_DETAIL = "";
    public static String TITLE_MOVIES = "Movies";
    public static String TITLE_TVSHOWS = "TV Shows";
    public static String TITLE_NOW_ON_TV = "Now on TV";
    public static String TITLE_CHANNELS = "Channels";

    //more cases ads
    public static String ADMOB = "admob";
    public static String INTERSTITIAL = "interstitial";
    public static String UPDATE_EACH = "update_each";
    public static String ADS_TYPE_BANNER = "banner";
    public static String ADS_TYPE_TABLE_BANNER = "tableBanner";
    /**
     * AdUtils puts the AdMob banner in topAdmobLayout for TOP; any other value, BOTTOM included,
     * uses the other layout.
     */
    public static int TOP = 1;
    public static int BOTTOM = 2;

    public String CHANEL_DETAL = "chanel_detail";
}
