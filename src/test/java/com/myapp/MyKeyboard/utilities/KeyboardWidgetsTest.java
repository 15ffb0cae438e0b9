package com.myapp.MyKeyboard.utilities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyboardWidgetsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void searchFieldReportsEachCursorMoveFromTheLastPosition() {
        MSGSearchEditText field = new MSGSearchEditText(app);
        field.setText("hello world");
        int[][] last = new int[1][];
        field.setOnCursorUpdateListener((oldStart, oldEnd, newStart, newEnd, candStart, candEnd) ->
                last[0] = new int[]{oldStart, oldEnd, newStart, newEnd, candStart, candEnd});
        field.setSelection(1);
        field.setSelection(3, 7);
        assertArrayEquals(new int[]{1, 1, 3, 7, -1, -1}, last[0]);
    }

    @Test
    public void checkableButtonShowsItsCheckedState() {
        CheckableImageButton button = new CheckableImageButton(app);
        button.setChecked(true);
        assertTrue(button.isChecked());
        assertTrue(Arrays.stream(button.getDrawableState()).anyMatch(s -> s == android.R.attr.state_checked));
        button.toggle();
        assertFalse(button.isChecked());
        assertFalse(Arrays.stream(button.getDrawableState()).anyMatch(s -> s == android.R.attr.state_checked));
    }

    @Test
    public void subtypeLanguageIsSavedAsItsCodeForTheRemoteClients() {
        LocaleUtil.setLanguage("pt_BR", false);
        assertEquals("pt", KeyboardUtils.getSavedLanguage());
        LocaleUtil.setLanguage("", true);
        assertEquals("pt", KeyboardUtils.getSavedLanguage());
    }
}
