/*
 * Checks that pressing enter with an empty query in EmbeddedSearchView leaves its results WebView
 * hidden and loads no URL.
 */
package com.myapp.MyKeyboard.view.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EmbeddedSearchViewTest {

    /**
     * Relies on the layout order: the results WebView is the second child of the view's first
     * child group.
     */
    private static WebView results(EmbeddedSearchView view) {
        return (WebView) ((ViewGroup) view.getChildAt(0)).getChildAt(1);
    }

    @Test
    public void emptyQueryLoadsNothing() {
        EmbeddedSearchView view = new EmbeddedSearchView(RuntimeEnvironment.getApplication());

        view.handleEnterKey('\n');

        assertEquals(View.GONE, results(view).getVisibility());
        // The shadow records the last loadUrl call, so null means no load happened.
        assertNull(shadowOf(results(view)).getLastLoadedUrl());
    }
}
