/*
 * Shows a horizontal category strip and a four-column content grid, with a local "rec" category
 * for recent stickers placed before the loaded ones. Construction inflates the layout, builds the
 * strip and asks the CategoryManager singleton for categories, registering this view as its
 * listener; onCategoriesLoaded then picks the first category to show. Selecting a category either
 * renders recent stickers directly or loads content through a ContentCallback. Each result builds
 * a fresh ContentAdapter. Tapped media goes to the form-submit callback, to FileDownloader, or to
 * KeyboardState.shareMedia for non-HTTP URLs.
 */
package com.myapp.MyKeyboard.view.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.myapp.MyKeyboard.models.MSGCategoryContentModel;
import com.myapp.MyKeyboard.models.MSGCategoryModel;
import com.myapp.MyKeyboard.utilities.CategoryManager;
import com.myapp.MyKeyboard.utilities.EventLogger;
import com.myapp.MyKeyboard.utilities.FileDownloader;
import com.myapp.MyKeyboard.utilities.KeyboardUtils;
import com.myapp.MyKeyboard.utilities.RecentStickers;
import com.myapp.MyKeyboard.utilities.TargetAppInfo;
import com.myapp.adapter.MessageCategoryAdapter;
import com.myapp.adapter.ContentAdapter;
import com.myapp.adapter.MixedContentAdapter;
import com.myapp.app.AppInitializer;
import com.myapp.callbacks.ContentCallback;
import com.myapp.callbacks.FormSubmitCallback;
import com.myapp.res.LayoutIds;
import com.myapp.res.StringIds;
import com.myapp.res.ViewIds;
import com.myapp.state.KeyboardState;

import java.util.ArrayList;
import java.util.List;

public class MessageCategoryView extends
        LinearLayout implements
        MixedContentAdapter.OnMediaSelectedListener,
        MessageCategoryAdapter.OnCategorySelectedListener,
        CategoryManager.CategoryListener{
    /**
     * This is the same list instance passed to MessageCategoryAdapter, so setCategories changes it in
     * place rather than replacing it. Once categories are set, position 0 always holds the "rec"
     * entry.
     */
    private List<MSGCategoryModel> categories = new ArrayList<>();
    private MessageCategoryAdapter categoryAdapter;
    private RecyclerView categoryList;
    private RecyclerView contentList;
    private TextView errorText;
    private TextView messageView;
    private LinearLayout loadingView;
    /**
     * Receives form submissions from onMediaSelected. It may stay null, in which case form taps
     * only mark suggestions ready.
     */
    private FormSubmitCallback videoClickListener;
    private FileDownloader urlLoader;
    /**
     * Id of the category whose content is shown. It is passed to FileDownloader, shareMedia and
     * the form callback.
     */
    private String currentCategoryId;

    public MessageCategoryView(Context context) {
        super(context);
        initViews();
    }

    /*
     * Initialize the views.
     */
    private void initViews(){
        // Inflated without a parent and added with MATCH_PARENT params, so the content fills this
        // LinearLayout.
        View view = LayoutInflater.from(getContext()).inflate(LayoutIds.messageCategoryLayout, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(view);

        categoryList = view.findViewById(ViewIds.categoryRecyclerView);
        contentList = view.findViewById(ViewIds.contentRecyclerView);
        loadingView = view.findViewById(ViewIds.loadingLayout);
        messageView = view.findViewById(ViewIds.messageText);
        errorText = view.findViewById(ViewIds.errorText);

        //Initialize category list.
        setupCategoryList();

        //Load categories
        loadingView.setVisibility(VISIBLE);
        // The listener is set before loadCategories so the result reaches onCategoriesLoaded or
        // onError.
        CategoryManager.getInstance().setListener(this);
        CategoryManager.getInstance().loadCategories();
    }

    /*
     * Load category content.
     */
    private void loadCategoryContent(String categoryId){
        //Show loading.
        loadingView.setVisibility(VISIBLE);

        // The callback captures categoryId, so loaded content is shown with the requesting
        // category as its source.
        ContentCallback contentCallback = new ContentCallback() {
            @Override
            public void onMessage(String message) {
                //Show error text.
                showErrorText(message);
            }

            @Override
            public void onContentLoaded(List<MSGCategoryContentModel> contentItems) {
                //Hide error text.
                errorText.setVisibility(View.GONE);

                //Show content list.
                contentList.setVisibility(VISIBLE);

                //Set content.
                showContent(contentItems, categoryId);

                //Hide loading.
                loadingView.setVisibility(GONE);
            }
        };

        // When offline, showErrorText replaces the loader with the no-connection text and no
        // request is made.
        if(KeyboardUtils.isNetworkConnected(getContext())){
            CategoryManager.getInstance().loadContent(contentCallback, categoryId);
        } else showErrorText(AppInitializer.getAppContext().getString(StringIds.noInternetConnection));
    }

    /*
     * Load and show category content.
     * */
    private void showCategory(String categoryId){
        //Set category id.
        currentCategoryId = categoryId;

        // The recent category is served locally: any pending content request is cancelled and the
        // recent stickers are rendered with "rec" as their source.
        if("rec".equalsIgnoreCase(categoryId)){
            //Cancel loading content.
            CategoryManager.getInstance().cancelRequest();

            //Show recent stickers.
            ArrayList<MSGCategoryContentModel> recentStickers = RecentStickers.getRecentStickers();
            loadingView.setVisibility(GONE);
            errorText.setVisibility(RecentStickers.hasRecentStickers() ? VISIBLE : GONE);
            errorText.setText(getContext().getString(StringIds.noRecentContent));
            contentList.setVisibility(RecentStickers.hasRecentStickers() ? GONE : VISIBLE);
            showContent(recentStickers, "rec");

        } else {
            //Hide error text.
            errorText.setVisibility(GONE);

            //Show content list.
            contentList.setVisibility(VISIBLE);

            //Load category content.
            loadCategoryContent(categoryId);
        }
    }

    /*
     * Show content items.
     */
    private void showContent(List<MSGCategoryContentModel> contentItems, String source){
        // Copies into an Object list because ContentAdapter takes a list of Object. Each call
        // builds a new adapter and layout manager, replacing the previous ones.
        ArrayList<Object> contentDataList = new ArrayList<>(contentItems);
        ContentAdapter contentAdapter = new ContentAdapter(getContext(), contentDataList, false);
        contentAdapter.setSource(source);
        contentList.setAdapter(contentAdapter);
        contentList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        contentAdapter.setOnItemClickListener(this);
    }

    /**
     * The adapter shares the categories list, so setCategories only needs notifyDataSetChanged
     * after editing it.
     */
    private void setupCategoryList() {
        categoryAdapter = new MessageCategoryAdapter(getContext(), categories);
        categoryAdapter.setOnCategorySelectedListener(this);
        categoryList.setAdapter(categoryAdapter);
        categoryList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
    }

    /*
     * Show message view and hide others.
     * */
    private void showMessage(String message){
        //Show message view.
        messageView.setText(message);
        messageView.setVisibility(VISIBLE);

        //Hide loading view.
        loadingView.setVisibility(GONE);
    }

    /*
     * Show error text view and hide others.
     * */
    private void showErrorText(String message){
        errorText.setText(message);
        errorText.setVisibility(VISIBLE);
        contentList.setVisibility(GONE);
        loadingView.setVisibility(GONE);
    }

    /*
     * Set up the recycler view.
     * */
    private void setUpRecentContentRecyclerView(List<Object> recentStickers){
        // The grid has 40 spans. Items of view type 2 take 40/5 = 8 spans, so five fit per row;
        // every other type takes a full row.
        int spanCount = 40;
        MixedContentAdapter adapter = new MixedContentAdapter(getContext(), recentStickers, false);
        contentList.setAdapter(adapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = adapter.getItemViewType(position);
                return (viewType == 2) ? spanCount/5 : spanCount;
            }
        });

        //Observe media click events.
        adapter.setMediaListener(this);

        //Setup span grid.
        contentList.setLayoutManager(gridLayoutManager);
    }

    /**
     * Form taps mark suggestions ready and go to videoClickListener with the current category.
     * Other taps mark suggestions not ready, then check that the target editor accepts the media
     * kind. HTTP(S) URLs are downloaded when online; any other URL goes straight to
     * KeyboardState.shareMedia without a network check.
     */
    @Override
    public void onMediaSelected(String url,
                                boolean isSticker,
                                boolean isFormSubmit,
                                String referenceId,
                                String title,
                                String mediaType,
                                String filterId,
                                String accountId) {
        //Check if form should be sent.
        if (isFormSubmit) {
            //Set suggestions ready.
            KeyboardState.getInstance().setSuggestionsReady(true);

            //Notify form callback.
            if(videoClickListener!=null) videoClickListener.onSubmit(url, referenceId, title, currentCategoryId, null, mediaType, filterId, accountId);

        } else {
            //Set suggestions not ready.
            KeyboardState.getInstance().setSuggestionsReady(false);

            if (KeyboardUtils.isMediaSupported(TargetAppInfo.getInstance().getEditorInfo(), isSticker, false)) {
                if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)) {
                    if(KeyboardUtils.isNetworkConnected(getContext())){
                        //Show loading.
                        loadingView.setVisibility(VISIBLE);

                        //Download the media.
                        urlLoader = new FileDownloader(getContext(),
                                isSticker,
                                referenceId,
                                currentCategoryId,
                                null,
                                filterId,
                                accountId,
                                new FileDownloader.DownloadListener() {
                                    @Override
                                    public void onFailed() {
                                        //Show load failed message and hide loading view.
                                        loadingView.setVisibility(GONE);
                                        Toast.makeText(getContext(), StringIds.mediaLoadFailed, Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onDownloaded(String path) {
                                        //Hide loading.
                                        loadingView.setVisibility(GONE);
                                    }
                                });
                        urlLoader.start(url);

                    } else {
                        //Hide loading.
                        loadingView.setVisibility(GONE);
                        Toast.makeText(getContext(), StringIds.noInternetConnection, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    KeyboardState.getInstance().shareMedia(url, referenceId, getContext(), filterId, accountId, currentCategoryId, null);
                }
            } else {
                Context appContext = AppInitializer.getAppContext();
                Toast.makeText(getContext(), appContext.getString(StringIds.mediaNotSupported), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Marks suggestions not ready and clears EventLogger's tracked events before switching the
     * shown category.
     */
    @Override
    public void onCategorySelected(String categoryId) {
        //Set suggestions not ready.
        KeyboardState.getInstance().setSuggestionsReady(false);

        //Clear logs.
        EventLogger.getInstance().clearTracked();

        //Show content.
        showCategory(categoryId);
    }

    @Override
    public void onCategoriesLoaded(List<MSGCategoryModel> categories) {
        //Hide message and loading views.
        messageView.setVisibility(GONE);
        loadingView.setVisibility(GONE);

        //Set categories.
        setCategories(categories);

        // Picks the first category to show: "rec" at position 0 when recent stickers exist or no
        // loaded category follows it, otherwise position 1. Example: "rec" plus three
        // loaded categories and no recents selects position 1.
        if(!this.categories.isEmpty()){
            ArrayList<MSGCategoryContentModel> recentGifs = RecentStickers.getRecentStickers();
            // size() < 2 means only "rec" is present, so reading position 1 would be out of range.
            boolean hasRecent = (recentGifs != null && !recentGifs.isEmpty()) || this.categories.size() < 2;
            String categoryId = hasRecent ? this.categories.get(0).categoryId : this.categories.get(1).categoryId;
            currentCategoryId = categoryId;
            if(categoryAdapter!=null) categoryAdapter.setSelectedPosition(hasRecent ? 0 : 1);
            showCategory(currentCategoryId);
        }
    }

    /**
     * Category load failures show in messageView and hide the loader.
     */
    @Override
    public void onError(String errorMessage) {
        showMessage(errorMessage);
    }

    /**
     * Clears and refills the shared list in place, with "rec" first and then the given categories
     * in order. For example, three categories give a size of 4 with "rec" at 0. A null argument
     * makes addAll throw.
     */
    public void setCategories(List<MSGCategoryModel> categories) {
        this.categories.clear();
        MSGCategoryModel recentModel = new MSGCategoryModel();
        recentModel.categoryId = "rec";
        this.categories.add(recentModel);
        this.categories.addAll(categories);
        if(categoryAdapter!=null) categoryAdapter.notifyDataSetChanged();
    }

    /**
     * Cancels the latest download and resets the CategoryManager singleton that initViews
     * registered this view with.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(urlLoader!=null) urlLoader.cancel();
        CategoryManager.getInstance().reset();
    }

    //Event listeners
    public void setOnVideoClickListener(FormSubmitCallback callback) {
        // Optional; onMediaSelected checks for null before using it.
        this.videoClickListener = callback;
    }
}
