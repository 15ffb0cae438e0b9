/*
 * Bottom bar of the keyboard view: it inflates its layout into itself, wires the back, delete and
 * six tab buttons, and turns tab clicks into TabClickListener callbacks. Clicks on the tabs and
 * the back button come through HapticClickListener, which calls back into onClicked. Each tab
 * branch there clears EventLogger's tracked state before it notifies the listener. The update
 * methods read the KeyboardState and InteractionTimer singletons at call time to set visibility,
 * and only updateTabVisibility runs on its own, once at construction. Checked state comes from
 * selectTab, which leaves at most one tab checked, or from setSearchSelected, which touches the
 * third tab alone.
 */
package com.myapp.MyKeyboard.view.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.myapp.MyKeyboard.utilities.CheckableImageButton;
import com.myapp.MyKeyboard.utilities.EventLogger;
import com.myapp.MyKeyboard.utilities.HapticClickListener;
import com.myapp.MyKeyboard.utilities.InteractionTimer;
import com.myapp.MyKeyboard.utilities.KeyboardUtils;
import com.myapp.MyKeyboard.utilities.RepeatTouchListener;
import com.myapp.callbacks.TabClickListener;
import com.myapp.state.KeyboardState;
import com.myapp.res.ColorIds;
import com.myapp.res.LayoutIds;
import com.myapp.res.ViewIds;

public class MSGBottomPanel extends RelativeLayout implements HapticClickListener.ClickCallback {

    private LinearLayout searchContainer, toolbarStart, toolbarEnd, upgradeContainer;
    private ImageButton backButton, deleteButton;
    private CheckableImageButton firstTab, secondTab, thirdTab, fourthTab, fifthTab, sixthTab, toggleOn, toggleOff;
    private TextView primaryLabel, secondaryLabel;
    /**
     * Null until setOnTabClickListener is called, so a click before then only clears tracking and
     * notifies nobody.
     */
    private TabClickListener tabListener;

    public MSGBottomPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initViews runs inside the constructor, so every view field is assigned before any public
        // method can run, provided the layout holds each id.
        initViews();
    }

    @Override
    public void onClicked(View view) {
        // The back button makes no listener call; it acts only on KeyboardState, committing typed
        // text first and then re-enabling the keyboard.
        if (view.getId() == ViewIds.backButton) {
            KeyboardState.getInstance().commitTypedText();
            KeyboardState.getInstance().applyKeyboardEnabled(Boolean.TRUE);

        } else if (view.getId() == ViewIds.firstTab) {
            // Only this branch changes checked state itself; the other tab branches leave the
            // tabs' checked states as they are.
            selectFirstTab();
            EventLogger.getInstance().clearTracked();
            if (tabListener != null) {
                tabListener.onMainTabClicked();
            }

        } else if (view.getId() == ViewIds.secondTab) {
            EventLogger.getInstance().clearTracked();
            if (tabListener != null) {
                tabListener.onDataTabClicked();
            }

        } else if (view.getId() == ViewIds.thirdTab) {
            EventLogger.getInstance().clearTracked();
            if (tabListener != null) {
                tabListener.onSearchTabClicked();
            }

        } else if (view.getId() == ViewIds.fifthTab) {
            EventLogger.getInstance().clearTracked();
            if (tabListener != null) {
                tabListener.onSuggestionTabClicked();
            }

        } else if (view.getId() == ViewIds.fourthTab) {
            EventLogger.getInstance().clearTracked();
            // Notifies only while the emoji tab is unchecked, so tapping it again while it is
            // selected just clears tracking.
            if (!fourthTab.isChecked()) {
                if (tabListener != null) {
                    tabListener.onEmojiTabClicked();
                }
            }

        } else if (view.getId() == ViewIds.sixthTab) {
            EventLogger.getInstance().clearTracked();
            if (tabListener != null) {
                tabListener.onBitmojiTabClicked();
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void initViews() {
        // Inflating with a null root ignores the layout_* attributes of the XML root, so
        // match-parent params are set by hand before the view is added.
        View view = LayoutInflater.from(getContext()).inflate(LayoutIds.bottomPanel, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(view);

        backButton = view.findViewById(ViewIds.backButton);
        deleteButton = view.findViewById(ViewIds.deleteButton);
        firstTab = view.findViewById(ViewIds.firstTab);
        secondTab = view.findViewById(ViewIds.secondTab);
        sixthTab = view.findViewById(ViewIds.sixthTab);
        thirdTab = view.findViewById(ViewIds.thirdTab);
        fourthTab = view.findViewById(ViewIds.fourthTab);
        fifthTab = view.findViewById(ViewIds.fifthTab);

        // These lookups go through this view rather than the inflated child; they still resolve
        // because the child was already added and findViewById searches descendants.
        searchContainer = findViewById(ViewIds.searchContainer);
        primaryLabel = findViewById(ViewIds.primaryLabel);
        secondaryLabel = findViewById(ViewIds.secondaryLabel);
        toggleOff = findViewById(ViewIds.toggleOff);
        toggleOn = findViewById(ViewIds.toggleOn);
        toolbarStart = findViewById(ViewIds.toolbarStart);
        toolbarEnd = findViewById(ViewIds.toolbarEnd);
        upgradeContainer = findViewById(ViewIds.upgradeContainer);
        backButton.setOnClickListener(new HapticClickListener(this));

        // Delete uses a touch listener instead of the haptic click path, so it never reaches
        // onClicked; each callback from RepeatTouchListener sends one backspace.
        deleteButton.setOnTouchListener(new RepeatTouchListener(200, 100, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardState.getInstance().sendBackspace();
            }
        }));
        firstTab.setOnClickListener(new HapticClickListener(this));
        secondTab.setOnClickListener(new HapticClickListener(this));
        fourthTab.setOnClickListener(new HapticClickListener(this));
        thirdTab.setOnClickListener(new HapticClickListener(this));
        fifthTab.setOnClickListener(new HapticClickListener(this));
        sixthTab.setOnClickListener(new HapticClickListener(this));
        // Runs last because it reads all six tab fields assigned above.
        updateTabVisibility();
    }

    public void updateToggleColors(boolean isFirst){
        // With true the primary label gets the active color and toggleOn is checked; false swaps
        // both, so exactly one label is active and one toggle checked.
        primaryLabel.setTextColor(ContextCompat.getColor(getContext(), isFirst? ColorIds.activeText: ColorIds.inactiveText));
        secondaryLabel.setTextColor(ContextCompat.getColor(getContext(), isFirst? ColorIds.inactiveText: ColorIds.activeText));
        toggleOn.setChecked(isFirst);
        toggleOff.setChecked(!isFirst);
    }

    public void updateTabVisibility(){
        // Either condition hides all six tabs; they come back only when the timer is inactive and
        // the keyboard is not hidden.
        if(InteractionTimer.getInstance().isActive() || KeyboardState.getInstance().isKeyboardHidden()){
            secondTab.setVisibility(View.GONE);
            thirdTab.setVisibility(View.GONE);
            firstTab.setVisibility(View.GONE);
            fourthTab.setVisibility(View.GONE);
            fifthTab.setVisibility(View.GONE);
            sixthTab.setVisibility(View.GONE);
        }else {
            secondTab.setVisibility(View.VISIBLE);
            thirdTab.setVisibility(View.VISIBLE);
            firstTab.setVisibility(View.VISIBLE);
            fourthTab.setVisibility(View.VISIBLE);
            fifthTab.setVisibility(View.VISIBLE);
            sixthTab.setVisibility(View.VISIBLE);
        }
    }

    public void selectFifthTab(){
        selectTab(ViewIds.fifthTab);
    }

    public void selectFourthTab() {
        selectTab(ViewIds.fourthTab);
    }

    public void selectSecondTab() {
        selectTab(ViewIds.secondTab);
    }

    public void selectThirdTab() {
        selectTab(ViewIds.thirdTab);
    }

    public void selectSixthTab() {
        selectTab(ViewIds.sixthTab);
    }

    public void selectTab(int viewId) {
        // The tab whose id matches is checked and the rest are unchecked; an id that matches none
        // of the six, such as ViewIds.backButton, unchecks them all.
        this.firstTab.setChecked(viewId == ViewIds.firstTab);
        this.thirdTab.setChecked(viewId == ViewIds.thirdTab);
        this.fourthTab.setChecked(viewId == ViewIds.fourthTab);
        this.secondTab.setChecked(viewId == ViewIds.secondTab);
        this.fifthTab.setChecked(viewId == ViewIds.fifthTab);
        this.sixthTab.setChecked(viewId == ViewIds.sixthTab);
    }

    public void selectFirstTab() {
        selectTab(ViewIds.firstTab);
    }

    public void updateActionVisibility() {
        boolean inputActive = KeyboardState.getInstance().isInputActive();
        // Example: active input gives 32 density-scaled units of end padding, shows
        // upgradeContainer and hides back and delete; inactive input gives 8 units and reverses
        // the three visibilities.
        if (inputActive) {
            searchContainer.setPaddingRelative(0, 0, (int) KeyboardUtils.scaleByDensity(32f, getContext()), 0);
        } else {
            searchContainer.setPaddingRelative(0, 0, (int) KeyboardUtils.scaleByDensity(8f, getContext()), 0);
        }
        upgradeContainer.setVisibility(inputActive ? VISIBLE : GONE);
        backButton.setVisibility(inputActive ? GONE : VISIBLE);
        deleteButton.setVisibility(inputActive ? GONE : VISIBLE);
    }

    /**
     * Checks or unchecks the search (third) tab alone; the other tabs keep their state.
     */
    public void setSearchSelected(boolean selected) {
        thirdTab.setChecked(selected);
    }

    public void setOnTabClickListener(TabClickListener tabClickListener) {
        this.tabListener = tabClickListener;
    }

    @SuppressLint("RtlHardcoded")
    public void setSearchVisibility(int visibility) {
        // The container takes the given visibility as passed, but the toolbars follow the search
        // and timer state read at this moment, not the argument.
        searchContainer.setVisibility(visibility);
        if(!KeyboardState.getInstance().isSearchActive()){
            toolbarStart.setVisibility(VISIBLE);
            // While the timer is active the end toolbar is hidden and the start toolbar centers
            // its content; otherwise both show and the start toolbar aligns its content to the
            // end.
            if(InteractionTimer.getInstance().isActive()){
                toolbarEnd.setVisibility(GONE);
                toolbarStart.setGravity(Gravity.CENTER);
            }else {
                toolbarEnd.setVisibility(VISIBLE);
                toolbarStart.setGravity(Gravity.END | Gravity.RIGHT);
            }
        }else {
            toolbarStart.setVisibility(GONE);
            toolbarEnd.setVisibility(GONE);
        }
    }
}
