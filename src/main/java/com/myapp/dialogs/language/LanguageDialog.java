/*
 * Shows the supported languages as a list in a dialog sized to part of the screen, and records the
 * one the user taps. onCreate sets up the window and the RecyclerView, then gives a
 * LanguageAdapter the list and this dialog as its listener. onLanguageSelected stores the choice
 * in the LanguageSelection singleton, asks the callback to refresh its labels, and closes the
 * dialog.
 */
package com.myapp.dialogs.language;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.myapp.MyKeyboard.models.GetSupportedLanguagesResponseLanguageModel;
import com.myapp.MyKeyboard.utilities.DebugLog;
import com.myapp.MyKeyboard.utilities.KeyboardUtils;
import com.myapp.MyKeyboard.utilities.LanguageSelection;
import com.myapp.adapter.LanguageAdapter;
import com.myapp.res.ColorIds;
import com.myapp.res.LayoutIds;
import com.myapp.res.ViewIds;

import java.util.ArrayList;

public class LanguageDialog extends Dialog implements LanguageAdapter.OnLanguageSelectedListener {

    private ArrayList<GetSupportedLanguagesResponseLanguageModel> languages;
    /**
     * Picks which language slot a selection fills: true fills the source and false fills the
     * destination. The flag is also passed to the adapter, and the dialog closes after a selection
     * whatever its value.
     */
    private boolean allowDismissOnSelect;
    private RecyclerView recyclerView;
    /**
     * May be null, in which case onLanguageSelected skips the label refresh.
     */
    private LanguageSelectedCallback selectionCallback;

    public LanguageDialog(Context context,
                          ArrayList<GetSupportedLanguagesResponseLanguageModel> languages,
                          boolean allowDismissOnSelect,
                          LanguageSelectedCallback selectionCallback) {
        super(context);
        this.languages = languages;
        this.allowDismissOnSelect = allowDismissOnSelect;
        this.selectionCallback = selectionCallback;
    }

    /**
     * Needs recyclerView, so it can only run after onCreate has looked that view up.
     */
    private void populateLanguages() {
        DebugLog.logWithTag("Jordan", "Dialog RecyclerView");
        LanguageAdapter adapter = new LanguageAdapter(languages, allowDismissOnSelect);
        adapter.setOnLanguageSelectedListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * The choice goes into the recent list first and then into one slot, so both are set by the
     * time updateLanguageLabels(true) runs. For example, with allowDismissOnSelect false, a tapped
     * language becomes the destination and also a recent entry.
     */
    @Override
    public void onLanguageSelected(GetSupportedLanguagesResponseLanguageModel languageModel) {
        LanguageSelection.getInstance().addRecentLanguage(languageModel);
        if(allowDismissOnSelect) {
            LanguageSelection.getInstance().setSourceLanguage(languageModel);
        } else {
            LanguageSelection.getInstance().setDestLanguage(languageModel);
        }
        if(selectionCallback != null) {
            selectionCallback.updateLanguageLabels(true);
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing can be laid out without a window, so the dialog closes and setup stops here.
        if(getWindow() == null) {
            DebugLog.logWithTag("Jordan", "Dialog window null");
            dismiss();
            return;
        }
        // This must come before setContentView, because Android rejects window features requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(LayoutIds.layoutLanguageDialog);
        getWindow().setBackgroundDrawableResource(ColorIds.dialogBackground);
        // Width is two thirds of the screen and height is half, both cut to int: a 1080 by 2400
        // screen gives 720 by 1200.
        getWindow().setLayout((int)(KeyboardUtils.getScreenWidth(getContext())/1.5),
                KeyboardUtils.getScreenHeight(getContext())/2);
        recyclerView = findViewById(ViewIds.recyclerLanguages);
        populateLanguages();
    }

    /**
     * The shown code only ever calls updateLanguageLabels with true.
     */
    public interface LanguageSelectedCallback {
        void updateLanguageLabels(boolean success);
    }
}
