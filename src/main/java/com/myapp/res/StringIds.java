/*
 * Maps names used by the keyboard code to string ids. Apart from the first, which is a literal,
 * each value is read from the R.string field of the same name. The text itself lives in the string
 * resources and can change there without touching this class.
 */
package com.myapp.res;

/**
 * String resources, by the names the keyboard code uses.
 */
public final class StringIds {
    /**
     * A fixed literal that is not linked to R.
     */
    public static final int stringMain = 2131886080;
    /**
     * adUnitId and ad_unit_id are two distinct R entries, so changing the value of one does not
     * change the other.
     */
    public static final int adUnitId = R.string.adUnitId;
    public static final int ad_unit_id = R.string.ad_unit_id;
    public static final int category_with_icon = R.string.category_with_icon;
    public static final int copyMessage = R.string.copyMessage;
    public static final int downloadFailed = R.string.downloadFailed;
    public static final int downloadedMessage = R.string.downloadedMessage;
    public static final int gpsDisabled = R.string.gpsDisabled;
    public static final int keyword_label = R.string.keyword_label;
    public static final int linkCopied = R.string.linkCopied;
    public static final int locationError = R.string.locationError;
    public static final int mediaLoadFailed = R.string.mediaLoadFailed;
    public static final int mediaNotSupported = R.string.mediaNotSupported;
    public static final int native_ad_unit_content = R.string.native_ad_unit_content;
    public static final int native_ad_unit_default = R.string.native_ad_unit_default;
    public static final int native_ad_unit_smart_bar = R.string.native_ad_unit_smart_bar;
    public static final int noAppToShare = R.string.noAppToShare;
    /**
     * noInternetConnection, no_internet_connection and no_network_message are three separate
     * strings. The text shown for lost connectivity therefore depends on which constant the caller
     * picks.
     */
    public static final int noInternetConnection = R.string.noInternetConnection;
    public static final int noRecentContent = R.string.noRecentContent;
    public static final int no_internet_connection = R.string.no_internet_connection;
    public static final int no_network_message = R.string.no_network_message;
    public static final int no_results_found = R.string.no_results_found;
    public static final int notificationChannelDescription = R.string.notificationChannelDescription;
    public static final int notificationChannelName = R.string.notificationChannelName;
    public static final int recent = R.string.recent;
    public static final int sendFailed = R.string.sendFailed;
    public static final int shareChooserTitle = R.string.shareChooserTitle;
    public static final int shareError = R.string.shareError;
    public static final int shareTitle = R.string.shareTitle;
    public static final int share_app_not_found = R.string.share_app_not_found;
    public static final int shortcutImeNotReady = R.string.shortcutImeNotReady;
    public static final int trending = R.string.trending;
    public static final int voiceInputUnavailable = R.string.voiceInputUnavailable;
}
