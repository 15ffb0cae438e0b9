/*
 * Shows stickers and GIFs tied to the user's current location, with a tap-to-share location row
 * and a permission prompt. initView checks location permission. When it is granted and GPS is on,
 * UserLocationManager acquires a location and calls back onLocationId, which asks
 * CategoryViewModel for content that contentObserver renders in a three-column grid. Tapping an
 * item downloads it through FileDownloader, and tapping the location row sends a maps search link
 * for the last stored coordinates. onDetachedFromWindow cancels the download, resets the shared
 * location manager and removes both observers.
 */
package com.myapp.MyKeyboard.view.main;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.permissions.PermissionsManager;
import com.android.inputmethod.latin.permissions.PermissionsUtil;
import com.myapp.MyKeyboard.models.MSGCategoryContentModel;
import com.myapp.MyKeyboard.utilities.CategoryViewModel;
import com.myapp.MyKeyboard.utilities.FileDownloader;
import com.myapp.MyKeyboard.utilities.HapticClickListener;
import com.myapp.MyKeyboard.utilities.KeyboardUtils;
import com.myapp.MyKeyboard.utilities.PrefsHelper;
import com.myapp.MyKeyboard.utilities.TargetAppInfo;
import com.myapp.MyKeyboard.utilities.UserLocationManager;
import com.myapp.adapter.StickerAdapter;
import com.myapp.app.AppInitializer;
import com.myapp.keyboard.enums.MediaType;
import com.myapp.res.LayoutIds;
import com.myapp.res.StringIds;
import com.myapp.res.ViewIds;
import com.myapp.state.KeyboardState;

import java.util.List;

public class LocationStickerView extends LinearLayout implements
        UserLocationManager.LocationListener {
    private RecyclerView contentList;
    private StickerAdapter contentAdapter;
    private LinearLayout loadingView;
    private LinearLayout locationLayout;
    private TextView messageView;
    private CategoryViewModel locationViewModel;
    private FileDownloader urlLoader;

    public LocationStickerView(Context context) {
        super(context);
        initView();
    }

    /**
     * Hides both the message and the loader before replacing the adapter's stickers, so earlier
     * error text does not stay over new content.
     */
    private final Observer<List<MSGCategoryContentModel>> contentObserver = new Observer<List<MSGCategoryContentModel>>() {
        @Override
        public void onChanged(List<MSGCategoryContentModel> models) {
            //Hide message and loading views.
            messageView.setVisibility(GONE);
            loadingView.setVisibility(GONE);

            //Show stickers.
            if(contentAdapter!=null) contentAdapter.setStickers(models);
        }
    };

    /**
     * Whatever message arrives, the text shown is the localized location error string; the loader
     * is then hidden.
     */
    private final Observer<String> messageObserver = new Observer<String>() {
        @Override
        public void onChanged(String message) {
            //Get message.
            String locationError = getContext().getString(StringIds.locationError);
            messageView.setText(locationError);

            //Show message view.
            messageView.setVisibility(VISIBLE);

            //Hide loading view.
            loadingView.setVisibility(GONE);
        }
    };

    /**
     * There are three outcomes. If the target editor does not accept this media kind, a toast
     * shows and nothing is downloaded. If there is no network, the loader is hidden and a toast
     * shows. Otherwise a FileDownloader is started with the item's reference id. urlLoader keeps
     * only the latest downloader so it can be cancelled on detach.
     */
    private void sendMedia(boolean isSticker, String referenceId, String url){
        if (KeyboardUtils.isMediaSupported(TargetAppInfo.getInstance().getEditorInfo(), isSticker, false)) {
            //Check for network connection.
            if(KeyboardUtils.isNetworkConnected(getContext())){
                //Show loading.
                loadingView.setVisibility(VISIBLE);

                //Download the media.
                urlLoader = new FileDownloader(getContext(),
                        isSticker,
                        referenceId,
                        null,
                        null,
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

        } else Toast.makeText(getContext(), getContext().getString(StringIds.mediaNotSupported), Toast.LENGTH_SHORT).show();
    }

    /**
     * When offline, it reuses onError so the no-connection text appears the same way as location
     * errors.
     */
    private void loadContent(String locationId){
        //Hide message view.
        messageView.setVisibility(GONE);

        //Check for network connection.
        if(KeyboardUtils.isNetworkConnected(getContext())){
            //Load categories.
            locationViewModel.loadCategories(locationId);

        } else onError(getContext().getString(StringIds.noInternetConnection));
    }

    /**
     * A null LocationManager leaves all views as they are, so a loader shown by the caller stays
     * visible. With GPS enabled it shows the location row and starts a location request, whose
     * result comes back through onLocationId or onError. With GPS off it hides the row and the
     * loader and shows the disabled message.
     */
    private void getUserLocationIfGPSEnabledElseShowErrorMessage() {
        LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);

        if (manager != null) {
            if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                messageView.setVisibility(GONE);
                locationLayout.setVisibility(VISIBLE);
                UserLocationManager.getInstance().acquireLocation(false);

            } else {
                locationLayout.setVisibility(GONE);
                loadingView.setVisibility(GONE);
                messageView.setVisibility(VISIBLE);
                messageView.setText(StringIds.gpsDisabled);
            }
        }
    }

    /**
     * Attaches both observers with observeForever; onDetachedFromWindow removes them.
     */
    private void observeViewModel(){
        locationViewModel = new CategoryViewModel();
        locationViewModel.categoriesLiveData.observeForever(contentObserver);
        locationViewModel.errorLiveData.observeForever(messageObserver);
    }

    /**
     * The view model observers and the location listener are attached before any location request,
     * so callbacks have a target. setupContentList runs last, after a request may already be in
     * flight, so contentObserver checks the adapter for null.
     */
    private void initView() {
        //Set layout xml layout.
        LayoutInflater.from(getContext()).inflate(LayoutIds.locationStickerLayout, this);

        //Add listener.
        observeViewModel();

        //Add listener.
        UserLocationManager.getInstance().setListener(this);

        //Initialize views.
        contentList = findViewById(ViewIds.locationContentRecyclerView);
        loadingView = findViewById(ViewIds.loadingLayout);
        messageView = findViewById(ViewIds.locationMessageText);
        LinearLayout showLocationLayout = findViewById(ViewIds.showLocationLayout);
        locationLayout = findViewById(ViewIds.locationLayout);
        TextView enableLocationText = findViewById(ViewIds.enableLocationText);
        LinearLayout permissionDeniedLayout = findViewById(ViewIds.permissionDeniedLayout);

        //Add listeners.
        showLocationLayout.setOnClickListener(new HapticClickListener(this::onLocationClicked));
        // On grant, the denied layout is hidden and the location is requested.
        enableLocationText.setOnClickListener(new HapticClickListener(view -> PermissionsManager.get(AppInitializer.getAppContext()).requestPermissions(granted -> {
            // A denial leaves the denied layout in place, so the user can tap again.
            if (granted) {
                permissionDeniedLayout.setVisibility(GONE);
                loadingView.setVisibility(VISIBLE);
                getUserLocationIfGPSEnabledElseShowErrorMessage();
            }
        }, null, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)));

        //Check location permissions.
        boolean locationPermissionGranted = PermissionsUtil.checkAllPermissionsGranted(AppInitializer.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        // Both fine and coarse permissions must be granted to go ahead. Otherwise the denied
        // layout is shown and the location row hidden until enableLocationText gets them.
        if(locationPermissionGranted){
            //Show loading.
            loadingView.setVisibility(VISIBLE);

            //Get user location.
            getUserLocationIfGPSEnabledElseShowErrorMessage();

            //Hide denied layout.
            permissionDeniedLayout.setVisibility(GONE);

        } else {
            //Show permission denied layout.
            permissionDeniedLayout.setVisibility(VISIBLE);
            locationLayout.setVisibility(GONE);
        }

        //Initialize sticker list.
        setupContentList();
    }

    private void onLocationClicked(View view){
        openLocationInMaps();
    }

    /**
     * The media type is derived from the URL. GIFs use the box320w variant when the target editor
     * is multiline and the source otherwise, and stickers use the source PNG. Any other type
     * leaves url null and isSticker false, and the call still goes to sendMedia.
     */
    private void onContentSelected(MSGCategoryContentModel model){
        MediaType mediaType = KeyboardUtils.getMediaType(model.url);
        boolean isSticker = mediaType == MediaType.STICKER;
        String url = null;

        switch (mediaType) {
            case GIF:
                isSticker = false;
                url = TargetAppInfo.getInstance().isMultiline() ? model.mediaOptions.box320w.gif.url : model.mediaOptions.source.gif.url;
                break;
            case STICKER:
                url = model.mediaOptions.source.png.url;
                break;
        }

        //Send the media.
        sendMedia(isSticker, model.id, url);
    }

    /**
     * Reads the last stored latitude and longitude from preferences and puts them into the query
     * template. A missing value becomes 0.0; for example, latitude 51.5 with no stored longitude
     * gives the query 51.5,0.0. The finished URL is passed to KeyboardState.sendText.
     */
    private void openLocationInMaps(){
        Double latitude = (Double) PrefsHelper.getValue("live_PREF_MSG_LAST_LATITUDE", Double.class, AppInitializer.getAppContext());
        Double longitude = (Double) PrefsHelper.getValue("live_PREF_MSG_LAST_LONGITUDE", Double.class, AppInitializer.getAppContext());
        String url = "https://www.google.com/maps/search/?api=1&query=INSERT_KEYBOARD_LAT,INSERT_KEYBOARD_LNG"
                .replace("INSERT_KEYBOARD_LAT", String.valueOf(latitude != null ? latitude.doubleValue() : 0.0));
        url = url.replace("INSERT_KEYBOARD_LNG", String.valueOf(longitude != null ? longitude.doubleValue() : 0.0));
        KeyboardState.getInstance().sendText(url);
    }

    private void setupContentList(){
        contentAdapter = new StickerAdapter();
        contentAdapter.setListener(this::onContentSelected);
        // Sets up a three-column vertical grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
        contentList.setAdapter(contentAdapter);
        contentList.setLayoutManager(gridLayoutManager);
    }

    /**
     * Shared by UserLocationManager callbacks and by loadContent's offline branch. Unlike
     * messageObserver, it shows the text it is given.
     */
    @Override
    public void onError(String errorMessage) {
        //Show message view.
        messageView.setText(errorMessage);
        messageView.setVisibility(VISIBLE);

        //Hide loading view.
        loadingView.setVisibility(GONE);
    }

    /**
     * Called when UserLocationManager resolves a location id; the content then arrives through
     * contentObserver.
     */
    @Override
    public void onLocationId(String locationId) {
        //Get location content.
        loadContent(locationId);
    }

    /**
     * Resets the shared UserLocationManager singleton, whose listener was set to this view in
     * initView, before removing the observers.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        //Cancel progress.
        if(urlLoader!=null) urlLoader.cancel();

        //Reset location manager.
        UserLocationManager.getInstance().reset();

        //Remove observers.
        locationViewModel.errorLiveData.removeObserver(messageObserver);
        locationViewModel.categoriesLiveData.removeObserver(contentObserver);
    }
}
