/*
 * Shows interactive units from InteractiveUnitViewModel in a two-row horizontal grid and passes a
 * tapped unit's links to KeyboardState. initView inflates the layout, registers dataObserver with
 * observeForever and builds the list. It then shows the progress bar and starts the load;
 * dataObserver hides the bar and replaces the adapter items. onDetachedFromWindow removes the
 * observer, which would otherwise stay registered.
 */
package com.myapp.MyKeyboard.view.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.myapp.MyKeyboard.models.MSGInteractiveUnitModel;
import com.myapp.MyKeyboard.utilities.InteractiveUnitViewModel;
import com.myapp.adapter.InteractiveUnitAdapter;
import com.myapp.res.LayoutIds;
import com.myapp.res.ViewIds;
import com.myapp.state.KeyboardState;

import java.util.ArrayList;
import java.util.List;

class InteractiveUnitView extends FrameLayout implements
        InteractiveUnitAdapter.OnInteractiveUnitClickListener{
    private RecyclerView contentList;
    private InteractiveUnitAdapter contentAdapter;
    private ProgressBar loadingView;
    private InteractiveUnitViewModel viewModel;

    public InteractiveUnitView(Context context) {
        super(context);
        initView();
    }

    /**
     * observeForever can deliver a held value at once, and it is registered before findViews and
     * setupList run, hence the null checks.
     */
    private final Observer<List<MSGInteractiveUnitModel>> dataObserver = new Observer<List<MSGInteractiveUnitModel>>() {
        @Override
        public void onChanged(List<MSGInteractiveUnitModel> models) {
            //Hide loader.
            if(loadingView!=null) loadingView.setVisibility(GONE);

            //Add content.
            if(contentAdapter!=null) contentAdapter.setItems(models);
        }
    };

    private void initView() {
        //Set layout xml.
        LayoutInflater.from(getContext()).inflate(LayoutIds.interactiveUnitLayout, this);

        //Initialize view model.
        viewModel = new InteractiveUnitViewModel();
        viewModel.interactiveUnits.observeForever(dataObserver);

        //Initialize views.
        findViews();

        //Set up item list.
        setupList();

        //Load units.
        loadingView.setVisibility(VISIBLE);
        viewModel.loadInteractiveUnits();
    }

    private void findViews(){
        contentList = findViewById(ViewIds.interactiveUnitRecyclerView);
        loadingView = findViewById(ViewIds.interactiveUnitProgressBar);
    }

    private void setupList(){
        contentAdapter = new InteractiveUnitAdapter(new ArrayList<>());
        contentAdapter.setListener(this);
        // With HORIZONTAL orientation the span count of 2 sets rows, not columns, so items scroll
        // sideways in two rows.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.HORIZONTAL, false);
        contentList.setAdapter(contentAdapter);
        contentList.setLayoutManager(layoutManager);
    }

    @Override
    public void onClick(MSGInteractiveUnitModel item) {
        // Passes the unit on only if at least one of its five link fields is non-empty; an item
        // with all five empty is ignored. Empty fields are passed through as they are, and the
        // last two arguments are always an empty string and false.
        if (!TextUtils.isEmpty(item.mediaLinkUrl)
                || !TextUtils.isEmpty(item.medialLinkUrlDynamic)
                || !TextUtils.isEmpty(item.androidDeepLinkUrl)
                || !TextUtils.isEmpty(item.androidDeepLinkUrlDynamic)
                || !TextUtils.isEmpty(item.androidPackageName))
            KeyboardState.getInstance().handleIncomingShare(item.mediaLinkUrl,
                    item.medialLinkUrlDynamic,
                    item.androidDeepLinkUrl,
                    item.androidDeepLinkUrlDynamic,
                    item.androidPackageName,
                    "",
                    false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        viewModel.interactiveUnits.removeObserver(dataObserver);
    }
}
