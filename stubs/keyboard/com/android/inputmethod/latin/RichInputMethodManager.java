// Stand-in for the keyboard engine (LatinIME fork): not the real engine
package com.android.inputmethod.latin;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.os.IBinder;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.android.inputmethod.latin.utils.SubtypeLocaleUtils;

import java.util.List;
import java.util.Locale;

/** InputMethodManager calls for this keyboard: its subtypes, switching to the next or the voice IME. */
public final class RichInputMethodManager {
    private static final RichInputMethodManager INSTANCE = new RichInputMethodManager();

    private Context context;
    private InputMethodManager imm;
    private InputMethodSubtype currentSubtype;

    public static void init(Context context) {
        INSTANCE.context = context;
        INSTANCE.imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        INSTANCE.refreshSubtypeCaches();
    }

    public static RichInputMethodManager getInstance() {
        return INSTANCE;
    }

    public InputMethodManager getInputMethodManager() {
        return imm;
    }

    private InputMethodInfo getInputMethodInfoOfThisIme() {
        if (imm == null) return null;
        for (InputMethodInfo info : imm.getInputMethodList()) {
            if (info.getPackageName().equals(context.getPackageName())) return info;
        }
        return null;
    }

    private List<InputMethodSubtype> getMyEnabledSubtypes() {
        final InputMethodInfo info = getInputMethodInfoOfThisIme();
        return info == null ? java.util.Collections.<InputMethodSubtype>emptyList()
                : imm.getEnabledInputMethodSubtypeList(info, true);
    }

    public void refreshSubtypeCaches() {
        if (imm != null) {
            final InputMethodSubtype subtype = imm.getCurrentInputMethodSubtype();
            if (subtype != null) currentSubtype = subtype;
        }
    }

    public void onSubtypeChanged(InputMethodSubtype subtype) {
        currentSubtype = subtype;
    }

    public RichInputMethodSubtype getCurrentSubtype() {
        return new RichInputMethodSubtype(currentSubtype);
    }

    public Locale getCurrentSubtypeLocale() {
        return getCurrentSubtype().getLocale();
    }

    public String getCombiningRulesExtraValueOfCurrentSubtype() {
        return SubtypeLocaleUtils.getCombiningRulesExtraValue(currentSubtype);
    }

    public InputMethodSubtype findSubtypeByLocale(Locale locale) {
        for (InputMethodSubtype subtype : getMyEnabledSubtypes()) {
            if (new RichInputMethodSubtype(subtype).getLocale().equals(locale)) return subtype;
        }
        for (InputMethodSubtype subtype : getMyEnabledSubtypes()) {
            if (new RichInputMethodSubtype(subtype).getLocale().getLanguage().equals(locale.getLanguage())) {
                return subtype;
            }
        }
        return null;
    }

    public boolean checkIfSubtypeBelongsToThisImeAndEnabled(InputMethodSubtype subtype) {
        return subtype != null && getMyEnabledSubtypes().contains(subtype);
    }

    /**
     * The auxiliary-subtype flag is ignored here. AOSP uses it to decide whether auxiliary
     * subtypes count toward "multiple".
     */
    public boolean hasMultipleEnabledIMEsOrSubtypes(boolean shouldIncludeAuxiliarySubtypes) {
        if (imm == null) return false;
        return imm.getEnabledInputMethodList().size() > 1 || getMyEnabledSubtypes().size() > 1;
    }

    public boolean shouldOfferSwitchingToNextInputMethod(IBinder token, boolean defaultValue) {
        if (context instanceof InputMethodService) {
            return ((InputMethodService) context).shouldOfferSwitchingToNextInputMethod();
        }
        return defaultValue;
    }

    public boolean switchToNextInputMethod(IBinder token, boolean onlyCurrentIme) {
        if (context instanceof InputMethodService) {
            return ((InputMethodService) context).switchToNextInputMethod(onlyCurrentIme);
        }
        return false;
    }

    public void setInputMethodAndSubtype(IBinder token, InputMethodSubtype subtype) {
        final InputMethodInfo info = getInputMethodInfoOfThisIme();
        if (info != null && context instanceof InputMethodService) {
            ((InputMethodService) context).switchInputMethod(info.getId(), subtype);
        }
    }

    /** The first enabled IME with a "voice" subtype, and that subtype. */
    private Object[] findShortcutIme() {
        // The stub finds the shortcut IME itself, by scanning other enabled IMEs for a "voice"
        // subtype. AOSP asks InputMethodManager for its shortcut input methods and subtypes
        // instead.
        if (imm == null) return null;
        for (InputMethodInfo info : imm.getEnabledInputMethodList()) {
            if (info.getPackageName().equals(context.getPackageName())) continue;
            for (InputMethodSubtype subtype : imm.getEnabledInputMethodSubtypeList(info, true)) {
                if ("voice".equals(subtype.getMode())) return new Object[]{info, subtype};
            }
        }
        return null;
    }

    public boolean isShortcutImeReady() {
        return findShortcutIme() != null;
    }

    public void switchToShortcutIme(Context context) {
        final Object[] shortcut = findShortcutIme();
        if (shortcut != null && this.context instanceof InputMethodService) {
            ((InputMethodService) this.context).switchInputMethod(
                    ((InputMethodInfo) shortcut[0]).getId(), (InputMethodSubtype) shortcut[1]);
        }
    }
}
