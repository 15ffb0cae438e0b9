/*
 * Singleton recording which app the keyboard is typing into and the per-app settings derived from
 * its package name. updateFromEditorInfo sets the package, and setPackageName recomputes
 * spacingFactor and the four flags through applyPackageSettings. The getters return these cached
 * values, while the is-app predicates compare the package name directly and case-insensitively.
 * The keyboard's own package is ignored, so the settings remain those of the last external app.
 */
package com.myapp.MyKeyboard.utilities;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Telephony;
import android.view.inputmethod.EditorInfo;

import com.myapp.app.AppInitializer;

public class TargetAppInfo {
    private static TargetAppInfo instance = null;

    private String packageName;

    private EditorInfo editorInfo;

    /**
     * Many cases assign Integer.MAX_VALUE, which is stored as the float 2147483648f; listed
     * packages otherwise get 1, 1.75 or 2.
     */
    private float spacingFactor;
    private boolean enabled;
    private boolean multiline;
    private boolean suppressed;
    /**
     * Assigned false in every case and read by nothing here.
     */
    private boolean reserved;

    public static TargetAppInfo getInstance() {
        if (instance == null) {
            instance = new TargetAppInfo();
        }
        return instance;
    }

    /**
     * Every branch assigns all five fields, so nothing carries over from the previous package. A
     * switch on a null String throws, so packageName must be non-null here.
     */
    private void applyPackageSettings() {
        switch (packageName) {
            // The only case that sets enabled to false.
            case "com.verizon.messaging.vzmsgs":
                spacingFactor = Integer.MAX_VALUE;
                enabled = false;
                multiline = false;
                suppressed = false;
                reserved = false;
                break;

            case "com.snapchat.android":
                spacingFactor = Integer.MAX_VALUE;
                enabled = true;
                multiline = true;
                suppressed = false;
                reserved = false;
                break;

            case "com.whatsapp":
                spacingFactor = 2f;
                enabled = true;
                multiline = true;
                suppressed = false;
                reserved = false;
                break;

            case "com.facebook.orca":
                spacingFactor = Integer.MAX_VALUE;
                enabled = true;
                multiline = false;
                suppressed = false;
                reserved = false;
                break;

            case "com.google.android.apps.messaging":
                spacingFactor = Integer.MAX_VALUE;
                enabled = true;
                multiline = false;
                suppressed = false;
                reserved = false;
                break;

            case "com.android.mms":
                spacingFactor = Integer.MAX_VALUE;
                enabled = true;
                multiline = false;
                suppressed = false;
                reserved = false;
                break;

            case "com.textra":
                spacingFactor = Integer.MAX_VALUE;
                enabled = true;
                multiline = true;
                suppressed = false;
                reserved = false;
                break;

            // The only case that sets suppressed to true.
            case "com.kakao.talk":
                spacingFactor = 2;
                enabled = true;
                multiline = true;
                suppressed = true;
                reserved = false;
                break;

            case "jp.naver.line.android":
                spacingFactor = Integer.MAX_VALUE;
                enabled = true;
                multiline = true;
                suppressed = false;
                reserved = false;
                break;

            case "com.imo.android.imoim":
                spacingFactor = Integer.MAX_VALUE;
                enabled = true;
                multiline = true;
                suppressed = false;
                reserved = false;
                break;

            case "com.viber.voip":
                spacingFactor = 1;
                enabled = true;
                multiline = true;
                suppressed = false;
                reserved = false;
                break;

            case "com.tencent.mm":
                spacingFactor = 1.75f;
                enabled = true;
                multiline = true;
                suppressed = false;
                reserved = false;
                break;

            case "com.bbm":
                spacingFactor = 1.75f;
                enabled = true;
                multiline = true;
                suppressed = false;
                reserved = false;
                break;

            case "org.telegram.messenger":
                spacingFactor = 2f;
                enabled = true;
                multiline = true;
                suppressed = false;
                reserved = false;
                break;

            case "com.skype.raider":
                spacingFactor = 1f;
                enabled = true;
                multiline = true;
                suppressed = false;
                reserved = false;
                break;

            case "kik.android":
                spacingFactor = 2f;
                enabled = true;
                multiline = true;
                suppressed = false;
                reserved = false;
                break;

            // Any unlisted package, including ones that isInstagram matches, gets MAX_VALUE
            // spacing, enabled and single-line. Both branches assign these same values, so the SMS
            // check does not change the result.
            default:
                if (isDefaultSmsApp()) {
                    spacingFactor = Integer.MAX_VALUE;
                    enabled = true;
                    multiline = false;
                    suppressed = false;
                    reserved = false;
                } else {
                    spacingFactor = Integer.MAX_VALUE;
                    enabled = true;
                    multiline = false;
                    suppressed = false;
                    reserved = false;
                }
                break;
        }
    }

    /**
     * A package that cannot be found, for example an uninstalled one, gives the literal
     * "(unknown)".
     */
    public String getAppLabel() {
        PackageManager packageManager = AppInitializer.getAppContext().getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        return (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "(unknown)");
    }

    public EditorInfo getEditorInfo() {
        return editorInfo;
    }

    public String getPackageName() {
        return packageName;
    }

    public float getSpacingFactor() {
        return spacingFactor;
    }

    /**
     * Looks up the default SMS package twice; when there is none the result is false, and the
     * comparison ignores case.
     */
    public boolean isDefaultSmsApp() {
        return Telephony.Sms.getDefaultSmsPackage(AppInitializer.getAppContext()) != null && Telephony.Sms.getDefaultSmsPackage(AppInitializer.getAppContext()).equalsIgnoreCase(packageName);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isMultiline() {
        return multiline;
    }

    public boolean isInstagram() {
        return "com.instagram.android".equalsIgnoreCase(packageName);
    }

    public boolean isKik() {
        return "kik.android".equalsIgnoreCase(packageName);
    }

    public boolean isLine() {
        return "jp.naver.line.android".equalsIgnoreCase(packageName);
    }

    public boolean isSuppressed() {
        return suppressed;
    }

    public boolean isSnapchat() {
        return "com.snapchat.android".equalsIgnoreCase(packageName);
    }

    /**
     * Package-private, unlike the other predicates.
     */
    boolean isVerizon(){
        return "com.verizon.messaging.vzmsgs".equalsIgnoreCase(packageName);
    }

    public boolean isWhatsApp() {
        return "com.whatsapp".equalsIgnoreCase(packageName);
    }


    public void updateFromEditorInfo(EditorInfo paramEditorInfo) {
        // Focus inside the keyboard's own package leaves the previous EditorInfo and per-app
        // settings in place. paramEditorInfo must be non-null.
        if (!AppInitializer.getAppContext().getPackageName().equals(paramEditorInfo.packageName)) {
            this.editorInfo = paramEditorInfo;
            setPackageName(paramEditorInfo.packageName);
        }
    }

    /**
     * Public, so settings can be forced for any package name; they are recomputed on every call,
     * even for the same package.
     */
    public void setPackageName(String paramString) {
        this.packageName = paramString;
        applyPackageSettings();
    }
}
