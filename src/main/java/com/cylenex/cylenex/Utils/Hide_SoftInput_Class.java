/*
 * Controls when a screen's EditTexts may take focus and when the soft keyboard is dismissed. One
 * constructor gives a container view a touch listener that makes every listed EditText
 * unfocusable, hides its cursor and hides the keyboard. The other gives each EditText listeners
 * that make it focusable again on touch and drop focus and cursor on the Done action. Both keep a
 * reference to the caller's list rather than a copy, so the container's listener acts on whatever
 * the list holds at touch time.
 */
package com.cylenex.cylenex.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

public class Hide_SoftInput_Class {
    private Context mcontext;

    private ArrayList<EditText> edt_textList = new ArrayList<>();

    public Hide_SoftInput_Class(Context context, View view, ArrayList<EditText> editTextList) {

        mcontext = context;

        // Replaces the initial empty list. A null argument fails at size() just below, and an
        // empty list installs nothing.
        edt_textList = editTextList;

        if (edt_textList.size() > 0) {
            setupUI(view);
        }

    }

    public Hide_SoftInput_Class(Context context, ArrayList<EditText> editTextList) {

        mcontext = context;

        edt_textList = editTextList;

        if (edt_textList.size() > 0) {

            for (int i = 0; i < edt_textList.size(); i++) {
                call_focus_editView(edt_textList.get(i));
            }
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    private void call_focus_editView(EditText editText) {
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Both branches set the same two flags; only API level 26 and up also opts the
                // touched view out of autofill. setFocusableInTouchMode(true) also makes the view
                // focusable again, undoing the setFocusable(false) set by the Done action or by
                // the container listener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    v.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
                    editText.setCursorVisible(true);
                    editText.setFocusableInTouchMode(true);

                } else {
                    editText.setCursorVisible(true);
                    editText.setFocusableInTouchMode(true);
                }

                // Returning false leaves the touch unconsumed, so the EditText still handles it
                // normally and can gain focus and open the keyboard.
                return false;
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    editText.setFocusable(false);
                    editText.setCursorVisible(false);
                }
                // Returning false lets the default Done handling still run after focus has been
                // dropped.
                return false;
            }

        });

    }


    private void setupUI(final View view) {
        // Only the given view gets the listener, not its children, and an EditText passed here
        // gets nothing at all.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                public boolean onTouch(View v, MotionEvent event) {

                    if (edt_textList.size() > 0) {
                        for (int i = 0; i < edt_textList.size(); i++) {
                            edt_textList.get(i).setFocusable(false);
                            edt_textList.get(i).setCursorVisible(false);
                        }
                    }
                    InputMethodManager imm = (InputMethodManager) mcontext.getSystemService
                            (Context.INPUT_METHOD_SERVICE);
                    // HIDE_NOT_ALWAYS hides the keyboard unless the user opened it explicitly. The
                    // window token is taken from the container view and closes the keyboard of the
                    // window the container belongs to.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    return false;
                }
            });

        }
    }
}
