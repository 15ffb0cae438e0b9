package com.myapp.MyKeyboard.view.main;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.myapp.MyKeyboard.utilities.MSGSearchEditText;
import com.myapp.state.KeyboardState;

/**
 * The search inside the keyboard: a query field that takes the key input while it is shown, and
 * a results page below it. Enter loads the results here instead of in the web dialog.
 */
public class EmbeddedSearchView extends FrameLayout {
    static final String SEARCH_URL = "https://www.google.com/search?q=";

    private final MSGSearchEditText searchField;
    private final WebView resultsView;

    public EmbeddedSearchView(Context context) {
        super(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);

        searchField = new MSGSearchEditText(context);
        searchField.setId(View.generateViewId());
        searchField.setSingleLine(true);
        searchField.setHint(android.R.string.search_go);
        // The keyboard itself types into this field, so it never asks for a soft keyboard.
        searchField.setShowSoftInputOnFocus(false);
        searchField.setOnCursorUpdateListener(KeyboardState.getInstance().getKeyboardApp());
        column.addView(searchField, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        resultsView = new WebView(context);
        resultsView.setWebViewClient(new WebViewClient());
        resultsView.setVisibility(GONE);
        column.addView(resultsView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public int getSearchFieldId() {
        return searchField.getId();
    }

    /**
     * Loads the results for the field's text. An empty query does nothing.
     */
    public void handleEnterKey(int code) {
        String query = searchField.getText().toString().trim();
        if (query.isEmpty()) {
            return;
        }
        resultsView.setVisibility(VISIBLE);
        resultsView.loadUrl(SEARCH_URL + Uri.encode(query));
    }
}
