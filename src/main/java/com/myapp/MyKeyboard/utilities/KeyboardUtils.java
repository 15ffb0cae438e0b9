/*
 * Static helpers the keyboard uses for input-method and device checks, screen-size arithmetic,
 * media detection by file extension, sticker image preparation, link and share intents, and
 * device-identifier registration. Several methods share state through PrefsHelper keys.
 * fetchAdvertisingId stores the device id, id type and ad-tracking flag, and getDeviceId,
 * getDeviceIdType and isAdTrackingLimited read them back. Every extension-based media check goes
 * through getFileName, then getFileExtension, then MimeTypeMap. Links flow from resolveDynamicUrl
 * into replaceDynamicPlaceholders, and openLinkExternally then chooses between the store, another
 * app or the in-app browser. Image files are rewritten in place by processImageFile, which calls
 * padBitmapToAspect when the image is too wide.
 */
package com.myapp.MyKeyboard.utilities;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.utils.ResourceUtils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GoogleApiAvailability;
import com.mopub.mobileads.MoPubView;
import com.myapp.MyKeyboard.api.APIResponseBean.MSGBaseResponseBean;
import com.myapp.MyKeyboard.api.MSGApiRequestManager;
import com.myapp.MyKeyboard.models.MSGCategoryContentModel;
import com.myapp.MyKeyboard.models.MSGInteractiveUnitModel;
import com.myapp.adapter.MixedItemAdapter;
import com.myapp.app.AppInitializer;
import com.myapp.callbacks.ActionCallback;
import com.myapp.keyboard.enums.InAppBrowserMode;
import com.myapp.keyboard.enums.MediaType;
import com.myapp.state.KeyboardState;
import com.myapp.res.DimenIds;
import com.myapp.res.StringIds;
import com.myapp.res.ViewIds;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KeyboardUtils {

    /**
     * Divides the usable height by the secondary dimension, rounded up, to get how many rows fit.
     * For example, 600 px usable and a 47.3 px dimension give 600 / 48 = 12.5, truncated to 12. A
     * zero dimension returns 0 before dividing, so no division by zero reaches the int cast.
     */
    public static int getRowCount(Context c) {
        double rawDimen = Math.ceil(c.getResources().getDimension(DimenIds.dimenSecondary));
        if (rawDimen == 0) {
            return 0;
        }
        double availableHeight = getUsableHeight(c);
        return (int) ((availableHeight) / rawDimen);
    }

    /**
     * Finds this process's name by matching our own pid against the running-process list. Returns
     * null when no entry matches.
     */
    public static String getCurrentProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    /**
     * Grows the canvas height to width / spacingFactor and centres the source vertically inside
     * it. For example, width 300, height 100 and factor 1.5 give a 300x200 result with the image
     * drawn at y = (200 - 100) / 2 = 50. processImageFile only calls this when width/height
     * exceeds the factor, so the offset is positive there.
     */
    public static Bitmap padBitmapToAspect(Bitmap source, boolean paddingAsWhite) {

        Bitmap temp = source.copy(source.getConfig(), true);
        // White padding uses RGB_565, which has no alpha channel. Transparent padding keeps the
        // source config so the clear background survives.
        Bitmap paddedBitmap = Bitmap.createBitmap(temp.getWidth(), (int) (temp.getWidth() / TargetAppInfo.getInstance().getSpacingFactor()), paddingAsWhite ? Bitmap.Config.RGB_565 : temp.getConfig());
        Canvas tempCanvas = new Canvas(paddedBitmap);

        if (paddingAsWhite) {
            tempCanvas.drawColor(ContextCompat.getColor(AppInitializer.getAppContext(), android.R.color.white));
        } else {
            tempCanvas.drawColor(ContextCompat.getColor(AppInitializer.getAppContext(), android.R.color.transparent));
        }

        // The full source is drawn at x = 0, and the spare height is split evenly above and below
        // it.
        tempCanvas.drawBitmap(temp, 0, (temp.getWidth() / TargetAppInfo.getInstance().getSpacingFactor() - temp.getHeight()) / 2f, null);

        return paddedBitmap;
    }

    /**
     * Returns the SHA-1 of the package's first signing certificate as 40 uppercase hex characters.
     * Returns null when the package is not installed, has no signatures, or the digest is
     * unavailable.
     */
    public static String getPackageSignatureHash(PackageManager pm, String packageName) {

        try {
            PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info != null && info.signatures != null && info.signatures.length != 0) {
                Signature signature = info.signatures[0];
                if (signature != null) {
                    return KeyboardUtils.signatureToSha1(signature);
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return null;

    }

    /**
     * Classifies a URL only by its extension's MIME type: png, jpg or jpeg map to STICKER, gif
     * maps to GIF, and everything else, including no extension, maps to UNKNOWN. The checks use
     * contains, so any MIME string holding one of these substrings matches.
     */
    public static MediaType getMediaType(String mediaUrl) {
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String mtype = mime.getMimeTypeFromExtension(getFileExtension(mediaUrl));

        if (mtype == null) {
            return MediaType.UNKNOWN;
        } else {
            if (mtype.contains("image/png") || mtype.contains("image/jpg") || mtype.contains("image/jpeg")) {
                return MediaType.STICKER;
            } else if (mtype.contains("image/gif")) {
                return MediaType.GIF;
            }
        }

        return MediaType.UNKNOWN;
    }

    /**
     * Method used to read the packageName,deepLink and Url using there respective viewId and trigger a handleIncomingShare event
     */
    public static void readAndSubmitFeedback(View emulationFailedView) {

        // These five view ids are the same ones getDeepLinkParamIds exposes, so the views must
        // hold plain text for these reads to succeed.
        String deeplinkUrl = ((TextView) emulationFailedView.findViewById(ViewIds.android_deeplink_url)).getText().toString();
        String packageName = ((TextView) emulationFailedView.findViewById(ViewIds.android_package_name)).getText().toString();
        String deeplinkUrlDynamic = ((TextView) emulationFailedView.findViewById(ViewIds.android_deeplink_url_dynamic)).getText().toString();
        String mediaUrl = ((TextView) emulationFailedView.findViewById(ViewIds.media_link_url)).getText().toString();
        String mediaUrlDynamic = ((TextView) emulationFailedView.findViewById(ViewIds.media_link_url_dynamic)).getText().toString();


        DebugLog.logWithTag("Jordan", "BS:" + deeplinkUrl + deeplinkUrlDynamic + packageName + mediaUrl + mediaUrlDynamic);
        // The arguments must stay in this order: media URL, dynamic media URL, deep link, dynamic
        // deep link, package. The trailing empty string and false are fixed values that this call
        // always passes.
        KeyboardState.getInstance().handleIncomingShare(mediaUrl, mediaUrlDynamic, deeplinkUrl, deeplinkUrlDynamic, packageName, "", false);

    }

    /**
     * Hides the soft input for the activity's window, then sets SOFT_INPUT_STATE_ALWAYS_HIDDEN.
     * The second step keeps the keyboard from reappearing when the window regains focus.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getWindow().getDecorView().getApplicationWindowToken(), 0);
        }
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Sets the ad unit id from string resources and turns auto-refresh off, so each new ad needs
     * an explicit load. Keywords are applied only when non-null and non-empty, so blank input
     * leaves any existing targeting untouched.
     */
    public static void setupAdView(MoPubView adView, Context context, String registeredKeywords) {
        adView.setAdUnitId(context.getString(StringIds.ad_unit_id));
        adView.setAutorefreshEnabled(false);

        DebugLog.logWithTag("jordan", "Keywords for AdMob: " + registeredKeywords);
        if (registeredKeywords != null && !registeredKeywords.isEmpty()) {
            adView.setKeywords(registeredKeywords);
        }
    }

    /**
     * Checks whether any activity can handle ACTION_VIEW for this URI, using the application
     * context's package manager. No activity is started.
     */
    public static boolean canOpenUri(Uri uri) {
        Intent urlIntent = new Intent(Intent.ACTION_VIEW, uri);
        urlIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PackageManager packageManager = AppInitializer.getAppContext().getPackageManager();
        return urlIntent.resolveActivity(packageManager) != null;
    }

    /**
     * Treats both connected and connecting states as online. Returns false when there is no
     * connectivity service or no active network.
     */
    public static boolean isNetworkConnected(Context c) {
        ConnectivityManager cm =
                (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        }
        return false;
    }


    /**
     * Checks at run time that the advertising-id client class can be loaded, before
     * fetchAdvertisingId calls into it.
     */
    private static boolean isGoogleAdsAvailable() {
        try {
            Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Log.i("info", "Google Ads available");
            return true;

        } catch (ClassNotFoundException e) {
            Log.i("info", "Google Ads not available");
            return false;
        }
    }

    /**
     * Compares os.arch case-insensitively against exactly "mips" and "mips64". Other spellings
     * return false.
     */
    public static boolean isMipsArchitecture() {
        String architecture = System.getProperty("os.arch");
        Log.d("Architecture Name", architecture);
        return architecture.equalsIgnoreCase("mips") || architecture.equalsIgnoreCase("mips64");
    }


    /**
     * Returns true only if an enabled input method's service class name equals the keyboard
     * service name. Being enabled does not mean the keyboard is selected; isKeyboardServiceDefault
     * checks that.
     */
    public static boolean isKeyboardServiceEnabled(Context context) {
        if (context == null) {
            return false;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            List<InputMethodInfo> inputMethodInfoList = imm.getEnabledInputMethodList();

            for (InputMethodInfo item : inputMethodInfoList) {
                if (item.getServiceName().equals("com.myapp.KeyboardService")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Needs both conditions: the enabled input method with our service name must also have an id
     * equal to the DEFAULT_INPUT_METHOD secure setting, which is the currently selected keyboard.
     */
    public static boolean isKeyboardServiceDefault(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            List<InputMethodInfo> inputMethodInfoList = imm.getEnabledInputMethodList();

            for (InputMethodInfo item : inputMethodInfoList) {
                if (item.getServiceName().equals("com.myapp.KeyboardService") &&
                        item.getId().equals(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD))) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Accepts png, gif, mp4, jpg and jpeg by extension. An empty or null URL returns false without
     * a MIME lookup. filterSupportedContent uses this to drop entries the keyboard cannot show.
     */
    private static boolean isImageOrVideoUrl(String url) {
        boolean result = false;
        if (!TextUtils.isEmpty(url)) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String mtype = mime.getMimeTypeFromExtension(getFileExtension(url));
            if (mtype != null && (mtype.contains("image/png") ||
                    mtype.contains("image/gif") || mtype.contains("video/mp4") || mtype.contains("image/jpg") || mtype.contains("image/jpeg"))) {
                result = true;
            }
        }
        return result;
    }


    /**
     * Returns true when the extension's MIME type contains image/gif. The lookup result is used
     * directly, with no null check.
     */
    public static boolean isGifUrl(String gifUrl) {
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String mtype = mime.getMimeTypeFromExtension(getFileExtension(gifUrl));
        return mtype.contains("image/gif");
    }

    /**
     * Runs the same extension lookup up to three times, once per accepted type (png, jpg, jpeg),
     * stopping at the first match.
     */
    public static boolean isStickerUrl(String gifUrl) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExtension(gifUrl)).contains("image/png")
                || MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExtension(gifUrl)).contains("image/jpg")
                || MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExtension(gifUrl)).contains("image/jpeg");
    }

    /**
     * Replaces each ##FBM_TAG::default## token in dynamicUrl with a live value or the token's
     * default. For example, "q=##FBM_LAT::0##" becomes "q=" followed by the stored latitude, or
     * "q=0" when none is stored. When defaultUrl is non-empty it acts as a guard: the first token
     * that has to fall back to its default makes the whole method return defaultUrl instead.
     */
    private static String replaceDynamicPlaceholders(String defaultUrl, String dynamicUrl) {

        String resultUrl = dynamicUrl;
        boolean isGuardPresent = !TextUtils.isEmpty(defaultUrl);

        // A token is ##, then FBM_ and letters, then ::, then an optional minus, letters or
        // digits, an optional dot and digits, then ##. The default part may be empty.
        Pattern placeholderDelimiterPattern = Pattern.compile("\\#\\#FBM_\\p{L}+::\\-?[\\p{L}\\d]*\\.?\\d*\\#\\#");
        Matcher placeholderDelimiterMatcher = placeholderDelimiterPattern.matcher(dynamicUrl);
        while (placeholderDelimiterMatcher.find()) {

            String pair = placeholderDelimiterMatcher.group();
            // Strips the two leading and two trailing # characters, leaving "FBM_TAG::default".
            String splitData = pair.substring(2, pair.length() - 2);

            String[] dataPieces = splitData.split("::");
            // An empty default such as "##FBM_LAT::##" splits into a single piece, because split
            // drops trailing empty strings. That case returns defaultUrl immediately.
            if (dataPieces.length != 2) {
                return defaultUrl;
            }

            String tagName = dataPieces[0];
            String defaultValue = dataPieces[1];
            String tagValue;
            boolean hasDefaultValue = false;

            switch (tagName) {
                case "FBM_LAT":

                    Double userLat;
                    // Latitude and longitude come from the livepref_current_* keys. The postal
                    // code uses the separate live_PREF_MSG_LAST_* keys in
                    // getPostalCodeFromLastLocation.
                    userLat = (Double) PrefsHelper.getValue("livepref_current_latitude", Double.class, AppInitializer.getAppContext());
                    DebugLog.logWithTag("Jordan", "Dynamic url lat:" + userLat);
                    if (userLat == null) {
                        hasDefaultValue = true;
                    }

                    if (hasDefaultValue) {
                        tagValue = defaultValue;
                    } else {
                        tagValue = String.valueOf(userLat);
                    }
                    break;

                case "FBM_LNG":

                    Double userLng;
                    userLng = (Double) PrefsHelper.getValue("livepref_current_longitude", Double.class, AppInitializer.getAppContext());
                    DebugLog.logWithTag("Jordan", "Dynamic url Lon:" + userLng);
                    if (userLng == null) {
                        hasDefaultValue = true;
                    }

                    if (hasDefaultValue) {
                        tagValue = defaultValue;
                    } else {
                        tagValue = String.valueOf(userLng);
                    }
                    break;

                case "FBM_ZIP":
                    String userZip;
                    userZip = getPostalCodeFromLastLocation();
                    if (userZip == null) {
                        hasDefaultValue = true;
                    }
                    if (hasDefaultValue) {
                        tagValue = defaultValue;
                    } else {
                        tagValue = userZip;
                    }
                    break;

                // An unrecognised tag always falls back to its default. With a non-empty
                // defaultUrl, that makes the method return defaultUrl.
                default:
                    hasDefaultValue = true;
                    tagValue = defaultValue;
                    break;
            }
            if (isGuardPresent && hasDefaultValue) {
                DebugLog.logWithTag("Jordan", "Link url:" + defaultUrl);
                return defaultUrl;
            }
            // Rebuilds a pattern for this exact tag and default, so every repeated occurrence of
            // the same token is replaced in one pass. The find loop keeps scanning the original
            // dynamicUrl, not resultUrl.
            Pattern tagPattern = Pattern.compile("\\#\\#" + tagName + "::" + defaultValue + "\\#\\#");
            Matcher tagPatternMatcher = tagPattern.matcher(resultUrl);
            resultUrl = tagPatternMatcher.replaceAll(tagValue);
        }

        DebugLog.logWithTag("Jordan", "Dynamic Url: " + resultUrl);
        return resultUrl;
    }


    /**
     * Logs a tracking event only when the unit allows click tracking, sends the click ping only
     * when clicked is non-empty, and then always forwards the six link fields to the listener.
     * adClickListener must not be null.
     */
    public static void handleInteractiveClick(MSGInteractiveUnitModel interactiveUnit, MixedItemAdapter.OnAdClickListener adClickListener,
                                              String category) {
        if (interactiveUnit.doTrackClicks()) {
            EventLogger.getInstance().logEvent("iau_click", interactiveUnit.id, category, null, interactiveUnit.iaut);
        }

        if (!TextUtils.isEmpty(interactiveUnit.clicked)) {
            EventLogger.getInstance().sendIauClick(interactiveUnit.clicked);
        }

        adClickListener.onAdClick(interactiveUnit.mediaLinkUrl, interactiveUnit.medialLinkUrlDynamic, interactiveUnit.androidDeepLinkUrl,
                interactiveUnit.androidDeepLinkUrlDynamic, interactiveUnit.androidPackageName, interactiveUnit.appNextActionId);
    }

    /**
     * First targets the store app through a market URI. If starting it throws anything, it retries
     * with the web details page and no package set. Both intents use NEW_TASK | CLEAR_TASK because
     * they start from the application context.
     */
    public static void openPlayStoreForPackage(String appPackageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("com.android.vending");
            intent.setData(Uri.parse("market://details?id=" + appPackageName));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            AppInitializer.getAppContext().startActivity(intent);
        } catch (Exception e) { // If play store app is not installed on the device
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="
                    + appPackageName));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            AppInitializer.getAppContext().startActivity(intent);
        }
    }

    /**
     * FLAG_ACTIVITY_REQUIRE_NON_BROWSER makes the start succeed only when a non-browser app
     * handles the URL. Otherwise ActivityNotFoundException is thrown and false is returned, so the
     * caller can fall back to a browser.
     */
    public static boolean openUrlInBrowser(Context context, String url) {
        try {
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER);
            context.startActivity(webIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns false when the package has no launcher intent, which covers both not installed and
     * no launchable activity. Returns false as well when the start fails.
     */
    public static boolean launchAppByPackage(Context context, String appPackage) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(appPackage);
            if (intent == null) {
                return false;
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Store-details links hand off to openPlayStoreForPackage and report
     * URL_OPENED_IN_ANOTHER_APP, even when the link has no id parameter and nothing is opened.
     * http, https and about links keep the OPEN_IN_INAPP_BROWSER default. Any other scheme is
     * tried as an ACTION_VIEW intent: success reports URL_OPENED_IN_ANOTHER_APP, and any exception
     * reports DONT_OPEN_IN_INAPP_BROWSER.
     */
    public static InAppBrowserMode openLinkExternally(Context mContext, String link) {
        InAppBrowserMode mode = InAppBrowserMode.OPEN_IN_INAPP_BROWSER;
        if (link.startsWith("https://play.google.com/store/apps/details") || link.startsWith("market://details")) {

            Uri appLinkUri = Uri.parse(link);
            Set<String> params = appLinkUri.getQueryParameterNames();
            if (params.contains("id")) {
                openPlayStoreForPackage(appLinkUri.getQueryParameter("id"));
            }
            mode = InAppBrowserMode.URL_OPENED_IN_ANOTHER_APP;

        } else if (URLUtil.isHttpsUrl(link) || URLUtil.isHttpUrl(link) || URLUtil.isAboutUrl(link)) {
            // Web links stay in the in-app browser
        } else {

            try {
                Intent urlCallIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                urlCallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mContext.getPackageManager();
                mContext.startActivity(urlCallIntent);
                mode = InAppBrowserMode.URL_OPENED_IN_ANOTHER_APP;
            } catch (Exception e) {

                mode = InAppBrowserMode.DONT_OPEN_IN_INAPP_BROWSER;
            }
        }
        return mode;
    }

    /**
     * Height after scaling so the longer side is 212. A square or portrait image returns 212
     * directly. For 424x212, the height is 212 / 424 * 212 = 106.
     */
    public static int computeScaledHeight(int originalWidth, int originalHeight) {
        int maxWidth = 212;
        if (originalHeight >= originalWidth) {
            return maxWidth;
        }
        return (int) ((float) maxWidth / (float) originalWidth * (float) originalHeight);
    }

    /**
     * Width counterpart of computeScaledHeight. For 106x212 the width is 212 / 212 * 106 = 106,
     * and a landscape or square image returns 212.
     */
    public static int computeScaledWidth(int originalWidth, int originalHeight) {
        int maxWidth = 212;
        if (originalWidth >= originalHeight) {
            return maxWidth;
        }
        return (int) ((float) maxWidth / (float) originalHeight * (float) originalWidth);
    }

    /**
     * Decodes the file, optionally shrinks it so the longer side is 212, and draws it over a white
     * background if stickersPrivate or a transparent one otherwise. If it is wider than
     * spacingFactor allows, it is padded; the result then overwrites the same path as PNG. File
     * errors are printed and the file is left as it was.
     */
    public static void processImageFile(String imageFilePath, boolean stickersPrivate) {
        try {

            // Decode the image file
            FileInputStream inputStream = new FileInputStream(imageFilePath);
            // decodeStream returns null for data it cannot decode. The bitmap is used without a
            // null check from here on.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            float aspectRatio = bitmap.getWidth() / (float) bitmap.getHeight();

            //if sticker suppression is enabled, reduce the size of the sticker
            Bitmap newBitmap;
            if (TargetAppInfo.getInstance().isSuppressed()) {
                // The canvas target is allocated at the scaled size before the source is scaled,
                // so both dimensions come from the original width and height. For example, 424x212
                // gives a 212x106 target.
                newBitmap = Bitmap.createBitmap(KeyboardUtils.computeScaledWidth(bitmap.getWidth(), bitmap.getHeight()),
                        KeyboardUtils.computeScaledHeight(bitmap.getWidth(), bitmap.getHeight()), bitmap.getConfig());
                // The right-hand side is evaluated before the assignment, so the scaled size is
                // also computed from the original dimensions. The aspect ratio is then recomputed,
                // and rounding can shift it slightly.
                bitmap = Bitmap.createScaledBitmap(bitmap, KeyboardUtils.computeScaledWidth(bitmap.getWidth(), bitmap.getHeight()),
                        KeyboardUtils.computeScaledHeight(bitmap.getWidth(), bitmap.getHeight()), false);
                aspectRatio = bitmap.getWidth() / (float) bitmap.getHeight();
            } else {
                newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            }
            Canvas canvas = new Canvas(newBitmap);
            // The background colour here also sets the padding colour, because padBitmapToAspect
            // receives the same stickersPrivate flag.
            canvas.drawColor(stickersPrivate ? Color.WHITE : Color.TRANSPARENT);
            canvas.drawBitmap(bitmap, 0, 0, null);

            Bitmap paddedFinalBitmap = newBitmap;
            //if image aspect ratio not within the limit, add padding
            if (aspectRatio > TargetAppInfo.getInstance().getSpacingFactor()) {
                // The padding takes the background colour filled above.
                paddedFinalBitmap = padBitmapToAspect(newBitmap, stickersPrivate);
            }

            // Once compressed override existing image file
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(imageFilePath);
                // PNG is lossless, so the quality argument does not change the output.
                paddedFinalBitmap.compress(Bitmap.CompressFormat.PNG, 75, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on a new thread, because the advertising-id and Play services calls block. It picks
     * either the advertising id or a generated UUID, and registers it with the server only when
     * the stored id or ad-tracking flag would change. The stored values are updated only in the
     * success callback, so a failed request is retried the next time this runs.
     */
    public static void fetchAdvertisingId(final Context mContext) {
        new Thread(new Runnable() {
            public void run() {


                AdvertisingIdClient.Info adInfo = null;
                int isGooglePlayServicesAvailable =
                        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mContext);


                boolean isTokenAvailable = false;
                // A generated id is needed from the start when Play services is not ready. It is
                // also needed later when the advertising id cannot be read.
                boolean needsGeneratedId = isGooglePlayServicesAvailable != ConnectionResult.SUCCESS;
                String advertisingId = null;
                boolean isLatTracking = false;
                String deviceIDType = null;


                //check for AAID availability
                if (isGooglePlayServicesAvailable == ConnectionResult.SUCCESS) {
                    try {
                        if(isGoogleAdsAvailable()) {
                            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
                        }

                    } catch (IOException e) {
                        adInfo = null;
                        Log.d("tay", e.getLocalizedMessage());

                    } catch (GooglePlayServicesRepairableException e) {
                        adInfo = null;
                        Log.d("tay", e.getLocalizedMessage());

                    } catch (GooglePlayServicesNotAvailableException e) {
                        adInfo = null;
                        Log.d("tay", e.getLocalizedMessage());
                    }

                    //if aaid cant be fetched
                    if (adInfo == null) {
                        needsGeneratedId = true;
                    } else {

                        //Check for existence of deviceId
                        String deviceId = (String) PrefsHelper.getValue("livePREF_DEVICE_ID", String.class, mContext);

                        Boolean r = (Boolean) PrefsHelper.getValue("livePREF_LIMIT_AD_TRACKING", Boolean.class, mContext);
                        final boolean limitAdTrackingPref = r != null && r;

                        advertisingId = adInfo.getId();
                        isLatTracking = adInfo.isLimitAdTrackingEnabled();
                        // Re-registration is needed when the advertising id differs from the
                        // stored device id, or the limit-ad-tracking flag differs from the stored
                        // flag. If both match, nothing is sent.
                        if ((advertisingId != null && !advertisingId.equals(deviceId)) || (isLatTracking != limitAdTrackingPref)) {
                            isTokenAvailable = true;
                        } else {
                            isTokenAvailable = false;
                        }
                        deviceIDType = "aaid";
                    }
                }

                //if there is error fetching AAID, generate UUID
                if (needsGeneratedId && isGooglePlayServicesAvailable != ConnectionResult.SERVICE_UPDATING) {
                    String otherDeviceId = advertisingId;
                    if (!"other".equals((String) PrefsHelper.getValue("livePREF_DEVICE_ID_TYPE", String.class, mContext))) {
                        otherDeviceId = UUID.randomUUID().toString();
                    }
                    isTokenAvailable = otherDeviceId != null;
                    advertisingId = otherDeviceId;
                    isLatTracking = false;
                    deviceIDType = "other";
                }

                //Send device id to the server
                if (isTokenAvailable && !InteractionTimer.getInstance().isRecentlyActive()) {
                    final String deviceId = advertisingId;
                    final String deviceIdType = deviceIDType;
                    final Boolean isLatTracking1 = isLatTracking;
                    final MSGApiRequestManager api = new MSGApiRequestManager(new MSGApiRequestManager.ResponseCallback() {
                        @Override
                        public void onError(String error) {
                            Log.d("deviceID", "onFailure:" + error);
                        }

                        @Override
                        public void onSuccess(MSGBaseResponseBean response, boolean fromCache) {
                            // These three keys are what the next run compares against, and what
                            // getDeviceId, getDeviceIdType and isAdTrackingLimited return.
                            PrefsHelper.putValue("livePREF_DEVICE_ID", deviceId, AppInitializer.getAppContext());
                            PrefsHelper.putValue("livePREF_DEVICE_ID_TYPE", deviceIdType, AppInitializer.getAppContext());
                            PrefsHelper.putValue("livePREF_LIMIT_AD_TRACKING", isLatTracking1, AppInitializer.getAppContext());
                        }

                    });
                    api.registerDevice(advertisingId, deviceIDType, isLatTracking1);
                }
            }
        }).start();
    }


    /**
     * Calls the callback whenever a scroll leaves the last item visible. For example, 5 visible
     * children starting at position 15 of 20 gives 15 + 5 >= 20. It fires on every such scroll
     * event, so the callback must cope with repeated calls. The layout manager must be a
     * LinearLayoutManager, or the cast fails.
     */
    public static void addLoadMoreListener(RecyclerView recyclerView, final ActionCallback callback) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }
                int visibleItemCount;
                visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // firstVisibleItem is NO_POSITION (-1) when nothing is laid out. Requiring it to
                // be at least 0 keeps an empty list from triggering the callback.
                if (visibleItemCount + firstVisibleItem >= totalItemCount && firstVisibleItem >= 0) {
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            }
        });
    }

    /**
     * A null EditorInfo passes a null package. No handler matches it, so the share intent stays
     * unrestricted.
     */
    public static void shareImageToKeyboardTarget(EditorInfo editorInfo, Uri imageUrl, String category, String action) {
        shareImageToPackage(editorInfo != null ? editorInfo.packageName : null, imageUrl, category, action);
    }

    /**
     * Each byte becomes two uppercase hex digits. Masking with 0xFF stops sign extension: byte -81
     * becomes 175, which gives the digits 10 and 15, written "AF". An empty array returns "".
     */
    public static String bytesToHex(byte[] bytes) {
        final char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Builds an ACTION_SEND intent carrying the image URI with read permission granted. It then
     * narrows the intent to the target package: exactly one matching activity gets an explicit
     * component, several get setPackage, and none leaves the intent implicit for any handler. The
     * MIME type is set only when the resolver reports one.
     */
    private static void shareImageToPackage(String packageName, Uri imageUrl, String category, String action) {
        try {
            List<ResolveInfo> resInfoFiltered = new ArrayList<>();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_STREAM, imageUrl);
            final String type = AppInitializer.getAppContext().getContentResolver().getType(imageUrl);
            if (type != null) {
                intent.setType(type);
            }
            List<ResolveInfo> launchedIntents = AppInitializer.getAppContext().getPackageManager().queryIntentActivities(intent, 0);
            // The handlers are sorted by display label. This only affects the order in which
            // matches are collected; the explicit component is used only when exactly one matches.
            Collections.sort(launchedIntents, new ResolveInfo.DisplayNameComparator(AppInitializer.getAppContext().getPackageManager()));
            for (ResolveInfo ri : launchedIntents) //sorted
            {
                if (ri.activityInfo.packageName.equals(packageName)) {
                    resInfoFiltered.add(ri);
                }
            }

            if (!resInfoFiltered.isEmpty()) {
                if (resInfoFiltered.size() == 1) {
                    intent.setComponent(new ComponentName(resInfoFiltered.get(0).activityInfo.packageName, resInfoFiltered.get(0).activityInfo.name));
                } else {
                    intent.setPackage(packageName);
                }
            }
            AppInitializer.getAppContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The toast is posted to the main looper, because a toast needs a Looper thread and
            // this may run elsewhere.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppInitializer.getAppContext(),
                            AppInitializer.getAppContext().getString(StringIds.share_app_not_found), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    /**
     * Reverse-geocodes the last stored coordinates to a postal code. Returns null when either
     * coordinate is missing, there is no result, the result has no postal code, or the geocoder
     * throws IOException. The lookup runs on the calling thread.
     */
    private static String getPostalCodeFromLastLocation(){
        String zip = null;
        Double myLat = (Double) PrefsHelper.getValue("live_PREF_MSG_LAST_LATITUDE", Double.class, AppInitializer.getAppContext());
        Double myLng = (Double) PrefsHelper.getValue("live_PREF_MSG_LAST_LONGITUDE", Double.class, AppInitializer.getAppContext());
        if (myLat != null && myLng != null) {
            Geocoder geocoder;
            List<Address> addresses;
            String country;
            geocoder = new Geocoder(AppInitializer.getAppContext(), Locale.getDefault());
            try {
                addresses = geocoder.getFromLocation(myLat, myLng, 1); // at most one result

                if (addresses != null && !addresses.isEmpty()) {
                    country = addresses.get(0).getPostalCode();
                    zip = country;
                }
            } catch (IOException e) {
                e.printStackTrace(); // getFromLocation() may sometimes fail
            }
        }
        return zip;
    }


    /**
     * Opens a plain-text share, letting the system pick the target. If no activity handles it, the
     * failure is only logged.
     */
    public static void shareText(String shareText) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            AppInitializer.getAppContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.d("RichInputConnection", "Activity Not Found Exception");
        }
    }

    /**
     * Uses the timestamp of the last saved sentence, treated as milliseconds since the epoch. If
     * it is under 60 seconds old, it returns true. Otherwise it removes that sentence and returns
     * false. For example, 45 s returns true and 90 s returns false.
     */
    public static boolean isRecentlyUpdated(long prevEpothTime, int maxScrollCount) {

        long prevEpothTimeInSec = KeywordSuggestionManager.getInstance().getLastSavedSentence().getTimeStamp();
        long secDiff = System.currentTimeMillis() - prevEpothTimeInSec;
        if (TimeUnit.MILLISECONDS.toSeconds(secDiff) < 60) {
            return true;
        }
        KeywordSuggestionManager.getInstance().removeLastSavedSentence();
        return false;
    }

    /**
     * Hashes the certificate bytes with SHA-1 and hex-encodes them through bytesToHex. Returns
     * null if the algorithm is unavailable.
     */
    private static String signatureToSha1(Signature sig) {
        byte[] cert = sig.toByteArray();
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            return bytesToHex(publicKey);
        } catch (NoSuchAlgorithmException ignored) {
        }
        return null;
    }

    public static void resetSession() {
        KeywordSuggestionManager.getInstance().clearData();//add any memory cleanup here
    }

    /**
     * First checks the MIME types the editor declares it can receive. Stickers need png, jpg or
     * jpeg, videos need mp4, and anything else is treated as a GIF. If none match, and
     * TargetAppInfo does not flag the current target through isInstagram, it falls back to asking
     * whether the editor's own package has an ACTION_SEND activity for that type.
     */
    public static boolean isMediaSupported(EditorInfo editorInfo, boolean isSticker, boolean isVideo) {
        boolean hasAccess = false;
        List<String> mimeTypes = Arrays.asList(EditorInfoCompat.getContentMimeTypes(editorInfo));
        if (!mimeTypes.isEmpty()) {
            if (isSticker) {
                hasAccess = mimeTypes.contains("image/png") || mimeTypes.contains("image/jpg") || mimeTypes.contains("image/jpeg");
            } else if (isVideo) {
                hasAccess = mimeTypes.contains("video/mp4");
            } else {
                hasAccess = mimeTypes.contains("image/gif");
            }
        }

        if (!hasAccess && !TargetAppInfo.getInstance().isInstagram()) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage(editorInfo.packageName);
            intent.setType(isSticker ? "image/png" : (isVideo ? "video/mp4" : "image/gif"));
            // MATCH_DEFAULT_ONLY limits results to activities that accept the default category, so
            // only handlers an implicit start could reach count.
            List<ResolveInfo> launchedIntents = AppInitializer.getAppContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            hasAccess = !launchedIntents.isEmpty();
        }
        return hasAccess;
    }

    /**
     * Converts dp-style values to pixels using densityDpi / 160. For example, 10 at 480 dpi gives
     * 10 * 3 = 30.
     */
    public static float scaleByDensity(float value, Context context) {
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        return value * ((float) densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Maps deep-link field names to the view ids that readAndSubmitFeedback reads. A new HashMap
     * is built on every call.
     */
    public static HashMap<String, Integer> getDeepLinkParamIds() {
        HashMap<String, Integer> paramIds = new HashMap<>();
        paramIds.put("android_deeplink_url", ViewIds.android_deeplink_url);
        paramIds.put("android_package_name", ViewIds.android_package_name);
        paramIds.put("android_deeplink_url_dynamic", ViewIds.android_deeplink_url_dynamic);
        paramIds.put("media_link_url_dynamic", ViewIds.media_link_url_dynamic);
        paramIds.put("media_link_url", ViewIds.media_link_url);
        return paramIds;
    }

    /**
     * True when the unit exists and at least one of its six link or action fields is non-empty. A
     * unit with all six empty has nothing to open on click.
     */
    public static boolean hasClickTarget(MSGInteractiveUnitModel iauModel) {
        return iauModel != null && !(TextUtils.isEmpty(iauModel.mediaLinkUrl) &&
                TextUtils.isEmpty(iauModel.medialLinkUrlDynamic) &&
                TextUtils.isEmpty(iauModel.androidDeepLinkUrl) &&
                TextUtils.isEmpty(iauModel.androidDeepLinkUrlDynamic) &&
                TextUtils.isEmpty(iauModel.androidPackageName) &&
                TextUtils.isEmpty(iauModel.appNextActionId));
    }

    /**
     * Keeps only entries whose URL has an image or video extension and whose content is non-empty.
     * A null content list gives an empty list, never null.
     */
    public static List<MSGCategoryContentModel> filterSupportedContent(MSGBaseResponseBean response) {
        List<MSGCategoryContentModel> newContent = new ArrayList<>();
        if (response.getCategoryContentModel() != null) {
            for (final MSGCategoryContentModel content : response.getCategoryContentModel()) {

                if (KeyboardUtils.isImageOrVideoUrl(content.url) && !content.isContentEmpty()) {
                    newContent.add(content);
                }

            }
        }
        return newContent;
    }

    /**
     * Returns the default display's height in pixels from its metrics, or 0 without a window
     * manager.
     */
    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            return outMetrics.heightPixels;
        }
        return 0;
    }


    /**
     * Returns the id stored after a successful registration in fetchAdvertisingId, or null before
     * the first one.
     */
    public static String getDeviceId() {
        return (String) PrefsHelper.getValue("livePREF_DEVICE_ID", String.class, AppInitializer.getAppContext());
    }

    public static String getDeviceIdType() {
        return (String) PrefsHelper.getValue("livePREF_DEVICE_ID_TYPE", String.class, AppInitializer.getAppContext());
    }


    /**
     * Lowercases the build model and removes spaces. For example, "Model X 2" becomes "modelx2".
     */
    public static String getDeviceModelName() {
        String model = Build.MODEL;
        model = model.toLowerCase().replace(" ", "");
        return model;
    }


    /**
     * Width counterpart of getScreenHeight, with the same 0 fallback.
     */
    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            return outMetrics.widthPixels;
        }
        return 0;
    }

    /**
     * On API 24 and later this returns the BCP 47 language tag; earlier versions return the older
     * locale string.
     */
    public static String getSubtypeLocale(InputMethodSubtype subtype) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            return subtype.getLanguageTag();
        } else {
            return subtype.getLocale();
        }
    }

    /**
     * Returns the text after the last dot of the file name. Nothing such as a query string is
     * stripped: "a/pic.v2.png" gives "png", but "a/pic.png?s=1" gives "png?s=1". It returns null
     * when getFileName does or when the name has no dot.
     */
    public static String getFileExtension(String url) {
        String name = getFileName(url);
        if (!TextUtils.isEmpty(name) && name.contains(".")) {
            return name.substring(name.lastIndexOf('.') + 1);
        }
        return null;
    }

    /**
     * Returns everything after the last slash, which can be "" for a URL ending in a slash.
     * Returns null for empty input or input without any slash, so a bare "pic.png" has no file
     * name here.
     */
    public static String getFileName(String url) {
        if (!TextUtils.isEmpty(url) && url.contains("/")) {
            return url.substring(url.lastIndexOf('/') + 1);
        }
        return null;
    }

    /**
     * Legacy mode on API 24 and later matches what the one-argument form produces on older
     * versions.
     */
    public static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    /**
     * Takes 70% of the screen height and subtracts the default keyboard height and the gap. Unlike
     * getUsableHeight there is no floor, so the result can be negative on short screens.
     */
    public static int getAvailableHeight(Context context) {
        int kbHeight = ResourceUtils.getDefaultKeyboardHeight(context.getResources());
        int gapHeight = (int) context.getResources().getDimension(DimenIds.dimenSecondary);

        return (int) (getScreenHeight(context) * 0.7) - kbHeight - gapHeight;
    }

    public static int getSixtyPercentHeight(Context context) {
        return (int) (getScreenHeight(context) * 0.6);
    }

    /**
     * Takes 60% of the screen height minus the keyboard and gap, but never less than the gap. For
     * example, screen 2000, keyboard 700 and gap 50 give 1200 - 700 - 50 = 450. If that came out
     * at 30, the result would be 50 instead.
     */
    public static int getUsableHeight(Context context) {
        int kbHeight = ResourceUtils.getDefaultKeyboardHeight(context.getResources());
        int gapHeight = (int) context.getResources().getDimension(DimenIds.dimenSecondary);
        return Math.max(getSixtyPercentHeight(context) - kbHeight - gapHeight, gapHeight);
    }

    /**
     * An empty or null dynamic URL returns defaultUrl unchanged; otherwise placeholders are
     * substituted.
     */
    public static String resolveDynamicUrl(String defaultUrl, String dynamicUrl) {

        if(TextUtils.isEmpty(dynamicUrl)){
            return defaultUrl;
        }

        return KeyboardUtils.replaceDynamicPlaceholders(defaultUrl, dynamicUrl);
    }

    /**
     * A null or empty saved language falls back to the device language.
     */
    public static String getSavedLanguage() {
        String lang = (String) PrefsHelper.getValue("live_PREF_SAVED_LANGUAGE", String.class, AppInitializer.getAppContext());
        if (TextUtils.isEmpty(lang)) {
            return LocaleUtil.getDeviceLanguage();
        }
        return lang;
    }

    /**
     * Returns the last count words of a string split on single spaces, so "a b c d" with 2 gives
     * "c d". Repeated spaces yield empty tokens that count as words. Null or empty input gives "".
     * When there are count words or fewer, the original string is returned unchanged.
     */
    public static String getLastWords(String wordsStr, int count) {

        if (wordsStr == null || wordsStr.isEmpty()) {
            return "";
        }

        List<String> list = Arrays.asList(wordsStr.split(" "));
        if (list.size() <= count) {
            return wordsStr;
        }

        String[] subList = list.subList(list.size() - count, list.size()).toArray(new String[]{});

        return TextUtils.join(" ", subList);
    }


    /**
     * Reads the flag stored by fetchAdvertisingId's success callback. A missing value counts as
     * false.
     */
    public static boolean isAdTrackingLimited() {
        Boolean storedLimitAdTracking = (Boolean) PrefsHelper.getValue("livePREF_LIMIT_AD_TRACKING", Boolean.class, AppInitializer.getAppContext());
        return storedLimitAdTracking != null && storedLimitAdTracking;
    }

}
