// Stand-in for the keyboard engine (LatinIME fork): not the real engine
package com.android.inputmethod.latin;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

/** What the editor asks for: whether to suggest, whether it is a password, its input type. */
public final class InputAttributes {
    /**
     * This stub has none of the AOSP class's other fields, such as whether spaces are inserted
     * automatically or whether the field is general text input.
     */
    public final String mTargetApplicationPackageName;
    public final int mInputType;
    public final boolean mIsPasswordField;
    public final boolean mShouldShowSuggestions;
    public final boolean mApplicationSpecifiedCompletionOn;

    public InputAttributes(EditorInfo editorInfo, boolean isFullscreenMode, String packageNameForPrivateImeOptions) {
        mTargetApplicationPackageName = editorInfo != null ? editorInfo.packageName : null;
        final int inputType = editorInfo != null ? editorInfo.inputType : InputType.TYPE_NULL;
        mInputType = inputType;
        final int inputClass = inputType & InputType.TYPE_MASK_CLASS;
        final int variation = inputType & InputType.TYPE_MASK_VARIATION;
        mIsPasswordField = (inputClass == InputType.TYPE_CLASS_TEXT
                && (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD))
                || (inputClass == InputType.TYPE_CLASS_NUMBER
                && variation == InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        final boolean noSuggestions = (inputType & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) != 0;
        mShouldShowSuggestions = inputClass == InputType.TYPE_CLASS_TEXT && !mIsPasswordField
                && !noSuggestions && variation != InputType.TYPE_TEXT_VARIATION_URI
                && variation != InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                && variation != InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS
                && variation != InputType.TYPE_TEXT_VARIATION_FILTER;
        mApplicationSpecifiedCompletionOn = isFullscreenMode
                && (inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0;
    }

    public boolean isSameInputType(EditorInfo editorInfo) {
        return editorInfo != null && editorInfo.inputType == mInputType;
    }

    /** True when privateImeOptions lists "packageName.key" (or just key), comma separated. */
    public static boolean inPrivateImeOptions(String packageName, String key, EditorInfo editorInfo) {
        if (editorInfo == null || editorInfo.privateImeOptions == null) return false;
        final String findingKey = packageName != null ? packageName + "." + key : key;
        for (String option : editorInfo.privateImeOptions.split(",")) {
            if (option.trim().equals(findingKey)) return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "InputAttributes{package=" + mTargetApplicationPackageName + ", inputType=0x"
                + Integer.toHexString(mInputType) + ", password=" + mIsPasswordField
                + ", suggestions=" + mShouldShowSuggestions + "}";
    }
}
