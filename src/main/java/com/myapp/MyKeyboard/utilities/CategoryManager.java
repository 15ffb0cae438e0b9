/*
 * Lazily created singleton that keeps the category list and fetches either that list or one
 * category's content through MSGApiRequestManager. Category results go to a single registered
 * CategoryListener, and content results go to the ContentCallback passed with each call. The
 * private constructor starts loadCategories at once, so the first getInstance call begins a fetch
 * before any listener can be set. When InteractionTimer reports recent activity, no fetch is made:
 * the stored list is replayed to the listener and content loads are skipped. The loading flag
 * keeps category fetches from overlapping.
 */
package com.myapp.MyKeyboard.utilities;

import com.myapp.MyKeyboard.api.APIResponseBean.MSGBaseResponseBean;
import com.myapp.MyKeyboard.api.MSGApiRequestManager;
import com.myapp.MyKeyboard.models.MSGCategoryContentModel;
import com.myapp.MyKeyboard.models.MSGCategoryModel;
import com.myapp.callbacks.ContentCallback;

import java.util.ArrayList;
import java.util.List;

public class CategoryManager {
    /**
     * Shared instance, set by getInstance with a plain null check and no locking.
     */
    private static CategoryManager instance;
    private CategoryListener listener;
    /**
     * Starts empty, so a replay during recent activity before the first fresh response hands the
     * listener an empty list.
     */
    private List<MSGCategoryModel> categories = new ArrayList<>();
    private MSGApiRequestManager categoryApi;
    private MSGApiRequestManager.ResponseCallback apiCallback;
    private boolean loading;

    private CategoryManager() {
        loadCategories();
    }

    public static CategoryManager getInstance() {
        if (instance == null)
            instance = new CategoryManager();
        return instance;
    }

    /**
     * Clearing loading lets the next loadCategories start a new fetch even while one is
     * outstanding; that request's callback still runs later and sets loading to false again.
     */
    public void reset() {
        listener = null;
        loading = false;
    }

    /**
     * Only the request started by loadContent is affected, because categoryApi is assigned nowhere
     * else.
     */
    public void cancelRequest() {
        if (categoryApi != null) {
            categoryApi.release();
            apiCallback = null;
        }
    }

    public void loadCategories() {
        if (loading)
            return;
        // During recent activity loading stays false, so a later call can still fetch.
        if (InteractionTimer.getInstance().isRecentlyActive()) {
            if (listener != null)
                listener.onCategoriesLoaded(categories);
            return;
        }
        apiCallback = new MSGApiRequestManager.ResponseCallback() {
            @Override
            public void onSuccess(MSGBaseResponseBean responseBean, boolean fromCache) {
                loading = false;
                // Cached responses are ignored, so the categories field and the listener change
                // only on a fresh network result.
                if (!fromCache) {
                    categories = responseBean.getCategoryModel();
                    if (listener != null)
                        listener.onCategoriesLoaded(categories);
                }
            }

            @Override
            public void onError(String error) {
                loading = false;
                if (listener != null)
                    listener.onError(error);
            }
        };
        // Set just before the request so any call made while it runs returns at the top; both
        // callbacks clear it.
        loading = true;
        new MSGApiRequestManager(apiCallback).fetchCategories();
    }

    public void loadContent(final ContentCallback contentCallback, String id) {
        // Releasing any earlier content request first keeps its callback from delivering stale
        // content. During recent activity the method then returns without any call to
        // contentCallback.
        cancelRequest();
        if (InteractionTimer.getInstance().isRecentlyActive())
            return;
        apiCallback = new MSGApiRequestManager.ResponseCallback() {
            @Override
            public void onSuccess(MSGBaseResponseBean responseBean, boolean fromCache) {
                // Unlike loadCategories, cached responses are delivered here too; this local list
                // hides the categories field.
                List<MSGCategoryContentModel> categories = KeyboardUtils.filterSupportedContent(responseBean);
                contentCallback.onContentLoaded(categories);
            }

            @Override
            public void onError(String error) {
                contentCallback.onMessage(error);
            }
        };
        categoryApi = new MSGApiRequestManager(apiCallback);
        categoryApi.fetchCategoryContent(id);
    }

    public void setListener(CategoryListener listener) {
        this.listener = listener;
    }

    public interface CategoryListener {
        void onCategoriesLoaded(List<MSGCategoryModel> categories);

        void onError(String message);
    }
}
