/*
 * Hosts a GIF picker inside the keyboard: a horizontal category strip sits above a two-column GIF
 * grid, and both are fed by LiveData on a GiphyViewModel that each view creates for itself.
 * initView inflates the layout, registers forever-observers, binds views and adapters, then
 * requests categories. The categories observer then either shows recent GIFs or starts a trending
 * load. Category taps, scroll-to-end paging and GIF taps go to the view model or to
 * FileDownloader, while loadingView and progressBar double as busy flags that loadMoreGifs checks.
 * repository.lastQuery holds the active query string, so paging knows which request to extend.
 */
package com.myapp.MyKeyboard.view.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.myapp.MyKeyboard.models.MSGGiphyCategoryModel;
import com.myapp.MyKeyboard.models.MSGGiphyData;
import com.myapp.MyKeyboard.models.MSGGiphyImage;
import com.myapp.MyKeyboard.utilities.FileDownloader;
import com.myapp.MyKeyboard.utilities.GiphyViewModel;
import com.myapp.MyKeyboard.utilities.HapticClickListener;
import com.myapp.MyKeyboard.utilities.KeyboardUtils;
import com.myapp.MyKeyboard.utilities.KeywordSuggestionManager;
import com.myapp.adapter.GiphyCategoryAdapter;
import com.myapp.adapter.GiphyGifAdapter;
import com.myapp.res.LayoutIds;
import com.myapp.res.StringIds;
import com.myapp.res.ViewIds;
import com.myapp.state.KeyboardState;

import java.util.List;

class GiphyPickerView extends FrameLayout {
    private RecyclerView categoryList, gifList;
    private LinearLayout loadingView;
    private ProgressBar progressBar;
    private ImageButton backButton;
    private GiphyCategoryAdapter categoryAdapter;
    private GiphyGifAdapter gifAdapter;
    private GiphyViewModel repository;
    private FileDownloader urlLoader;

    public GiphyPickerView(Context context) {
        super(context);
        initView();
    }
    /**
     * Shows the full-screen loader and hands the URL to a new FileDownloader, passing the keyword
     * suggestion manager's last request keys. Both listener callbacks hide the loader, and only a
     * failure shows a toast. The downloader is kept in urlLoader so that detaching the view can
     * cancel it; a second call replaces the reference, so only the latest download is cancelled on
     * detach.
     */
    private void startShare(String url){
        //Show loading.
        loadingView.setVisibility(VISIBLE);

        //Download the media.
        urlLoader = new FileDownloader(getContext(),
                false,
                null,
                null,
                KeywordSuggestionManager.getInstance().getLastRequestKeys(),
                null,
                null,
                new FileDownloader.DownloadListener() {

                    @Override
                    public void onFailed() {
                        //Hide loading.
                        loadingView.setVisibility(GONE);
                        Toast.makeText(getContext(), StringIds.mediaLoadFailed, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onDownloaded(String url) {
                        //Hide loading.
                        loadingView.setVisibility(GONE);
                    }
                });
        urlLoader.start(url);
    }

    /**
     * Ignores null or empty category lists and leaves the loader as it is. With no recent GIFs it
     * selects position 1 in the strip and loads trending. Otherwise it posts the recent list
     * through showRecentGifs, and gifsObserver renders it.
     */
    private final Observer<List<MSGGiphyCategoryModel>> categoriesObserver = new Observer<List<MSGGiphyCategoryModel>>() {
        @Override
        public void onChanged(List<MSGGiphyCategoryModel> models) {
            if (models==null || models.isEmpty()) return;

            //Add categories.
            if(categoryAdapter!=null) categoryAdapter.setCategories(models);

            if (GiphyViewModel.getRecentGifs().isEmpty()) {
                //Load trending gifs.
                if(categoryAdapter!=null) categoryAdapter.setSelectedPosition(1);
                repository.loadTrendingGifs();

            } else showRecentGifs();
        }
    };

    /**
     * observeRepository must run before loadCategories so that the category result reaches
     * categoriesObserver. findViews must come before the click listener and the adapter setup,
     * which use the found views.
     */
    private void initView() {
        //Set layout.
        LayoutInflater.from(getContext()).inflate(LayoutIds.giphyPickerLayout, this);

        //Add observers.
        observeRepository();

        //Initialize views.
        findViews();

        //Handle click events.
        backButton.setOnClickListener(new HapticClickListener(this::onBackClicked));

        //Initialize category list.
        setupCategoryList();

        //Initialize gif list.
        setupGifList();

        //Load trending gifs.
        loadCategories();
    }

    /**
     * Creates the view model and attaches the four observers with observeForever, so they stay
     * active until onDetachedFromWindow removes them. lastQuery starts as the localized trending
     * label, which loadMoreGifs compares against to choose loadTrendingAtOffset.
     */
    private void observeRepository(){
        repository = new GiphyViewModel();
        repository.categories.observeForever(categoriesObserver);
        repository.gifs.observeForever(gifsObserver);
        repository.errorMessage.observeForever(errorObserver);
        repository.pagedGifs.observeForever(moreGifsObserver);
        repository.lastQuery = getContext().getString(StringIds.trending);
    }

    private void findViews(){
        categoryList = findViewById(ViewIds.giphyCategoryRecyclerView);
        gifList = findViewById(ViewIds.giphyRecyclerView);
        loadingView = findViewById(ViewIds.giphyLoadingLayout);
        progressBar = findViewById(ViewIds.giphyProgressBar);
        backButton = findViewById(ViewIds.backButton);
    }

    /**
     * Clears the suspended flag, re-enables the keyboard and asks KeyboardState to bring the
     * keyboard back, which leaves this picker.
     */
    private void onBackClicked(View view){
        KeyboardState.getInstance().setSuspended(false);
        KeyboardState.getInstance().applyKeyboardEnabled(true);
        KeyboardState.getInstance().requestKeyboard(getContext());
    }

    private void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * When offline, the no-connection message goes through errorObserver and lastQuery is left
     * unchanged. Otherwise the loader shows and the query is matched against the localized recent
     * and trending labels; any other string is sent as a search term. gifsObserver hides the
     * loader when results arrive.
     */
    private void onCategorySelected(String query){
        if (!KeyboardUtils.isNetworkConnected(getContext())) {
            errorObserver.onChanged(getContext().getString(StringIds.noInternetConnection));
            return;
        }

        loadingView.setVisibility(VISIBLE);

        repository.lastQuery = query;

        if (getContext().getString(StringIds.recent).equals(query)) {
            showRecentGifs();

        } else if (getContext().getString(StringIds.trending).equals(query)) {
            repository.loadTrendingGifs();

        } else repository.searchGifs(query);
    }

    private void onGifSelected(MSGGiphyImage data){
        //Start share.
        startShare(data.getGiphyToShare().getUrl());
    }

    /**
     * Called by the scroll listener. It returns early while either loader is visible, so a page
     * request already in flight is not repeated. It also returns early when hasMore is false for
     * the current count, or while the recent list is showing. The adapter's item count is the
     * offset: with 50 GIFs shown, the next request starts at offset 50. Results come back through
     * moreGifsObserver.
     */
    private void loadMoreGifs() {
        if (loadingView.getVisibility() != GONE || progressBar.getVisibility() != GONE)
            return;
        if (!repository.hasMore(gifAdapter.getItemCount()))
            return;
        if (getContext().getString(StringIds.recent).equals(repository.lastQuery))
            return;

        if (!KeyboardUtils.isNetworkConnected(getContext())) {
            errorObserver.onChanged(getContext().getString(StringIds.noInternetConnection));
            return;
        }

        progressBar.setVisibility(VISIBLE);

        if (getContext().getString(StringIds.trending).equals(repository.lastQuery))
            repository.loadTrendingAtOffset(gifAdapter.getItemCount());
        else repository.searchGifsAtOffset(gifAdapter.getItemCount(), repository.lastQuery);
    }

    /**
     * Cancels the pending request and detaches the view model's callback before posting the recent
     * GIFs to gifs. postValue delivers on the main thread, so gifsObserver renders them like any
     * other result.
     */
    private void showRecentGifs(){
        repository.cancelRequest();
        repository.detachCallback();
        repository.gifs.postValue(GiphyViewModel.getRecentGifs());
    }

    /**
     * When offline, the error toast is shown instead and no request is made.
     */
    private void loadCategories(){
        if (KeyboardUtils.isNetworkConnected(getContext())) {
            loadingView.setVisibility(VISIBLE);
            // Trending gifs load from categoriesObserver when there are no recents.
            repository.loadCategories(LayoutIds.layoutMain);

        } else errorObserver.onChanged(getContext().getString(StringIds.noInternetConnection));
    }

    private void setupCategoryList(){
        categoryAdapter = new GiphyCategoryAdapter();
        categoryList.setAdapter(categoryAdapter);
        categoryList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        categoryAdapter.setListener(this::onCategorySelected);
    }

    /**
     * Sets up a two-column vertical grid. addLoadMoreListener ties the scroll-to-end trigger to
     * loadMoreGifs.
     */
    private void setupGifList(){
        gifAdapter = new GiphyGifAdapter();
        gifList.setAdapter(gifAdapter);
        gifList.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
        gifAdapter.setListener(this::onGifSelected);
        KeyboardUtils.addLoadMoreListener(gifList, this::loadMoreGifs);
    }

    /**
     * observeForever registrations are not lifecycle-aware, so each one must be removed here or
     * the view model keeps this view reachable.
     */
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        //Cancel progress.
        if(urlLoader!=null) urlLoader.cancel();

        //Remove observers.
        repository.categories.removeObserver(categoriesObserver);
        repository.gifs.removeObserver(gifsObserver);
        repository.errorMessage.removeObserver(errorObserver);
        repository.pagedGifs.removeObserver(moreGifsObserver);
    }

    /**
     * Handles paged results: it appends rather than replaces, and hides only progressBar, the
     * footer loader that loadMoreGifs showed.
     */
    private final Observer<List<MSGGiphyData>> moreGifsObserver = new Observer<List<MSGGiphyData>>() {
        @Override
        public void onChanged(List<MSGGiphyData> models) {
            progressBar.setVisibility(GONE);
            if(gifAdapter!=null) gifAdapter.addItems(models);
        }
    };

    /**
     * Handles a fresh result set: it hides both loaders, scrolls to the top so the new list starts
     * at its first item, and replaces the adapter items.
     */
    private final Observer<List<MSGGiphyData>> gifsObserver = new Observer<List<MSGGiphyData>>() {
        @Override
        public void onChanged(List<MSGGiphyData> models) {
            loadingView.setVisibility(GONE);
            progressBar.setVisibility(GONE);
            gifList.scrollToPosition(0);
            if(gifAdapter!=null) gifAdapter.setItems(models);
        }
    };

    /**
     * Errors, including the no-connection messages built in this class, are shown as a short
     * toast. The loaders are not hidden here.
     */
    private final Observer<String> errorObserver = this::showToast;
}
