// Stand-in for the keyboard engine (LatinIME fork): not the real engine
package com.android.inputmethod.keyboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.latin.R;
import com.android.inputmethod.latin.RichInputConnection;
import com.android.inputmethod.latin.settings.SettingsValues;
import com.android.inputmethod.latin.utils.ResourceUtils;
import com.myapp.MyKeyboard.services.MSGKeyboardAppClass;
import com.myapp.MyKeyboard.view.main.MSGKeyboardMainView;
import com.myapp.state.KeyboardState;

import d.a.a.c.d_2;

/**
 * Creates the input view and keeps the key pad's page and shift state: shift (-1) cycles
 * off / shifted / locked, -3 switches letters and symbols, -13 the two symbol pages, and the
 * emoji key (-11) hides the key pad for the panels.
 */
public final class KeyboardSwitcher {
    private static final int SHIFT_OFF = 0;
    private static final int SHIFT_MANUAL = 1;
    private static final int SHIFT_AUTO = 2;
    private static final int SHIFT_LOCKED = 3;
    private static final long DOUBLE_TAP_MILLIS = 300L;

    private static final KeyboardSwitcher INSTANCE = new KeyboardSwitcher();

    private MSGKeyboardAppClass service;
    private View currentInputView;
    private MainKeyboardView mainKeyboardView;
    private Keyboard keyboard;
    private int mode = KeyboardId.MODE_TEXT;
    private int shiftState = SHIFT_OFF;
    private boolean symbols;
    private boolean symbolsShifted;
    private long lastShiftTime;

    public static KeyboardSwitcher o() {
        return INSTANCE;
    }

    public static void u(MSGKeyboardAppClass service) {
        INSTANCE.service = service;
    }

    public void K(RichInputConnection connection) {
    }

    /** Inflates the input view (rooted in MSGKeyboardMainView) and hooks the key pad to the service. */
    public View z(boolean isHardwareAcceleratedDrawingEnabled) {
        // The isHardwareAcceleratedDrawingEnabled flag is ignored in this stub, whereas the
        // LatinIME keyboard switcher passes it on to the main keyboard view when it creates the
        // input view.
        if (mainKeyboardView != null) mainKeyboardView.k();
        currentInputView = LayoutInflater.from(service).inflate(R.layout.input_view, null);
        mainKeyboardView = findKeyboardView(currentInputView);
        if (mainKeyboardView == null) {
            final View holder = currentInputView.findViewById(R.id.keyboard_view);
            mainKeyboardView = new MainKeyboardView(service, null);
            ((ViewGroup) (holder != null ? holder : currentInputView)).addView(mainKeyboardView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mainKeyboardView.setKeyboardActionListener(service);
        if (keyboard != null) mainKeyboardView.setKeyboard(keyboard);
        final MSGKeyboardMainView mainView = (MSGKeyboardMainView) currentInputView;
        mainView.setKeyboardSwitcher(this);
        mainView.updateLayoutHeights(ResourceUtils.getDefaultKeyboardHeight(service.getResources()));
        return currentInputView;
    }

    private static MainKeyboardView findKeyboardView(View view) {
        if (view instanceof MainKeyboardView) return (MainKeyboardView) view;
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                final MainKeyboardView found = findKeyboardView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Loads the key pad for an editor: digits for number, phone and date fields, else letters. */
    public void y(EditorInfo editorInfo, SettingsValues settingsValues, int currentAutoCapsState,
                  int currentRecapitalizeState) {
        // The settingsValues argument is ignored in this stub, whereas the LatinIME keyboard
        // switcher uses the current settings when it builds the keyboard layout set for the
        // editor.
        mode = KeyboardId.modeOf(editorInfo);
        symbols = false;
        symbolsShifted = false;
        shiftState = SHIFT_OFF;
        reload();
        h(currentAutoCapsState, currentRecapitalizeState);
    }

    private void reload() {
        final int elementId;
        if (mode == KeyboardId.MODE_NUMBER || mode == KeyboardId.MODE_PHONE) {
            elementId = KeyboardId.ELEMENT_NUMBER;
        } else if (symbols) {
            elementId = symbolsShifted ? KeyboardId.ELEMENT_SYMBOLS_SHIFTED : KeyboardId.ELEMENT_SYMBOLS;
        } else {
            elementId = shiftState == SHIFT_MANUAL ? KeyboardId.ELEMENT_ALPHABET_MANUAL_SHIFTED
                    : shiftState == SHIFT_AUTO ? KeyboardId.ELEMENT_ALPHABET_AUTOMATIC_SHIFTED
                    : shiftState == SHIFT_LOCKED ? KeyboardId.ELEMENT_ALPHABET_SHIFT_LOCKED
                    : KeyboardId.ELEMENT_ALPHABET;
        }
        keyboard = Keyboard.create(new KeyboardId(mode, elementId));
        if (mainKeyboardView != null) mainKeyboardView.setKeyboard(keyboard);
    }

    private boolean isAlphabet() {
        return keyboard != null && keyboard.mId.h();
    }

    private void setShiftState(int state) {
        if (shiftState != state) {
            shiftState = state;
            reload();
        }
    }

    /** Applies auto-capitalization; a shift the user set (one-shot or locked) is left alone. */
    public void h(int autoCapsState, int recapitalizeState) {
        if (!isAlphabet() || shiftState == SHIFT_MANUAL || shiftState == SHIFT_LOCKED) return;
        setShiftState(autoCapsState != 0 ? SHIFT_AUTO : SHIFT_OFF);
    }

    /** Called after the input logic handled an event. */
    public void A(d_2 event, int currentAutoCapsState, int currentRecapitalizeState) {
        final int code = event.b > 0 ? event.b : event.d;
        switch (code) {
            case Key.CODE_SHIFT:
                onShiftKey();
                break;
            case Key.CODE_CAPSLOCK:
                setShiftState(shiftState == SHIFT_LOCKED ? SHIFT_OFF : SHIFT_LOCKED);
                break;
            case Key.CODE_SYMBOL_SHIFT:
                symbolsShifted = !symbolsShifted;
                reload();
                break;
            case Key.CODE_SWITCH_ALPHA_SYMBOL:
                symbols = !symbols;
                symbolsShifted = false;
                shiftState = SHIFT_OFF;
                reload();
                h(currentAutoCapsState, currentRecapitalizeState);
                break;
            case Key.CODE_EMOJI:
                // The emoji key leaves the key pad for the panels (emoji, categories, GIFs...).
                KeyboardState.getInstance().applyKeyboardEnabled(false);
                break;
            default:
                if (event.b > 0 && Character.isLetter(event.b) && shiftState == SHIFT_MANUAL) {
                    setShiftState(SHIFT_OFF);
                }
                break;
        }
    }

    private void onShiftKey() {
        final long now = android.os.SystemClock.uptimeMillis();
        final boolean doubleTap = now - lastShiftTime < DOUBLE_TAP_MILLIS;
        lastShiftTime = now;
        switch (shiftState) {
            case SHIFT_OFF:
                setShiftState(SHIFT_MANUAL);
                break;
            case SHIFT_MANUAL:
                setShiftState(doubleTap ? SHIFT_LOCKED : SHIFT_OFF);
                break;
            default:
                setShiftState(SHIFT_OFF);
                break;
        }
    }

    public void D(int code, boolean isSinglePointer, int currentAutoCapsState, int currentRecapitalizeState) {
    }

    public void E(int code, boolean withSliding, int currentAutoCapsState, int currentRecapitalizeState) {
    }

    public void B(int currentAutoCapsState, int currentRecapitalizeState) {
    }

    /** Back to unshifted letters, then auto-capitalization. */
    public void G(int currentAutoCapsState, int currentRecapitalizeState) {
        symbols = false;
        symbolsShifted = false;
        shiftState = SHIFT_OFF;
        reload();
        h(currentAutoCapsState, currentRecapitalizeState);
    }

    /** Caps mode of the shift state: 0 off, 1 shifted by the user, 3 locked, 5 shifted automatically. */
    public int q() {
        switch (shiftState) {
            case SHIFT_MANUAL:
                return 1;
            case SHIFT_LOCKED:
                return 3;
            case SHIFT_AUTO:
                return 5;
            default:
                return 0;
        }
    }

    /** Script of the key pad: Latin only. */
    public int n() {
        return 0;
    }

    public Keyboard p() {
        return keyboard;
    }

    public MainKeyboardView r() {
        return mainKeyboardView;
    }

    public View t() {
        return mainKeyboardView;
    }

    public Object s() {
        return currentInputView;
    }

    public boolean x() {
        return false;
    }

    public void H() {
    }

    public void C() {
        if (mainKeyboardView != null) mainKeyboardView.k();
    }

    public void M() {
    }

    public void m() {
    }

    public void L(int mode) {
    }
}
