/*
 * Plays a video URL on a TextureView through a MediaPlayer and can download the video for sending
 * through FileDownloadTask. When the surface becomes available, startPlayback creates the player
 * and prepares it asynchronously. onPrepared fits the texture to the video's aspect ratio. It then
 * either starts playback, if the user tapped while it was preparing, or leaves the player paused
 * and shows the play button. Taps toggle play and pause through the playing, prepared and
 * startOnPrepare flags. Destroying the surface releases the player and surface and detaches the
 * download listener.
 */
package com.myapp.MyKeyboard.view.main;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.myapp.MyKeyboard.utilities.FileDownloadTask;
import com.myapp.MyKeyboard.utilities.KeyboardUtils;
import com.myapp.MyKeyboard.utilities.TargetAppInfo;
import com.myapp.state.KeyboardState;
import com.myapp.res.LayoutIds;
import com.myapp.res.StringIds;
import com.myapp.res.ViewIds;

import java.io.IOException;

public class VideoPlayerView extends FrameLayout implements TextureView.SurfaceTextureListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener {

    private TextureView textureView;
    private ImageButton playButton;
    private LinearLayout loadingLayout;
    private String videoUrl;
    private String category;
    private MediaPlayer mediaPlayer;
    /**
     * Set when the user taps play before preparation finishes, so onPrepared starts playback
     * instead of pausing.
     */
    private boolean startOnPrepare;
    private boolean playing;
    /**
     * True only between onPrepared and the next startPlayback or surface teardown; it guards
     * start() in togglePlayback and stop() on teardown.
     */
    private boolean prepared;
    private Surface videoSurface;
    private FileDownloadTask loadTask;
    private FileDownloadTask.DownloadListener loadCallback;
    private FrameLayout videoContainer;
    private ProgressBar progressBar;
    private String sourceName;
    private String titleText;
    private String subtitleText;
    private String uploadKey;
    private String extraKey;
    private String contentId;

    /**
     * urlIntent is stored as extraKey and uploadKeyIntent as uploadKey, and both are passed
     * unchanged to FileDownloadTask.
     */
    public VideoPlayerView(Context context, String url, String category, String source, String title, String subtitle, String urlIntent,
                           String uploadKeyIntent, String contentId) {
        super(context);
        this.videoUrl = url;
        this.category = category;
        this.sourceName = source;
        this.titleText = title;
        this.subtitleText = subtitle;
        this.uploadKey = uploadKeyIntent;
        this.contentId = contentId;
        this.extraKey = urlIntent;
        initViews();
    }

    /**
     * Fits the video inside the texture view while keeping its aspect ratio, centered. For a
     * 1080x600 view and 1920x1080 video, the ratio is 0.5625. Since 1080*0.5625=607 is not below
     * 600, height limits: the width becomes 1066, the height 600, and the x offset 7. The click
     * container is resized and moved onto the same rectangle.
     */
    private void adjustAspectRatio(int videoWidth, int videoHeight) {
        Log.d("adjustAspectRatio", "called");
        int viewWidth = textureView.getWidth();
        int viewHeight = textureView.getHeight();
        double aspectRatio = (double) videoHeight / videoWidth;

        int newWidth, newHeight;
        // The branch is chosen by whether the full-width video height fits inside the view height.
        if (viewHeight > (int) (viewWidth * aspectRatio)) {
            // limited by narrow width; restrict height
            newWidth = viewWidth;
            newHeight = (int) (viewWidth * aspectRatio);
        } else {
            // limited by short height; restrict width
            newWidth = (int) (viewHeight / aspectRatio);
            newHeight = viewHeight;
        }
        int xoff = (viewWidth - newWidth) / 2;
        int yoff = (viewHeight - newHeight) / 2;
        Matrix txform = new Matrix();
        textureView.getTransform(txform);
        txform.setScale((float) newWidth / viewWidth, (float) newHeight / viewHeight);
        txform.postTranslate(xoff, yoff);


        videoContainer.getLayoutParams().height = newHeight;
        videoContainer.getLayoutParams().width = newWidth;
        videoContainer.setLeft(xoff);
        // Adds the texture view's top so the container lines up with the texture inside their
        // shared parent.
        videoContainer.setTop(yoff + textureView.getTop());
        videoContainer.requestLayout();
        textureView.setTransform(txform);
    }

    /**
     * Creates a fresh player on the given surface and prepares it asynchronously; onPrepared
     * continues the work. On any setup failure, the partial player and surface are released and
     * the play button shown. mediaPlayer is then null, so the next tap calls startPlayback again.
     */
    private void startPlayback(SurfaceTexture surface) {
        try {
            prepared = false;
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(videoUrl);
            videoSurface = new Surface(surface);
            mediaPlayer.setSurface(videoSurface);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            e.printStackTrace();
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (videoSurface != null) {
                videoSurface.release();
                videoSurface = null;
            }
            progressBar.setVisibility(GONE);
            playButton.setVisibility(VISIBLE);
        }
    }

    /**
     * Inflates without a root and adds the result as this frame's only child. Title and subtitle
     * are hidden when empty. Both the video area and the play button toggle playback.
     */
    private void initViews() {
        View inflate = LayoutInflater.from(getContext()).inflate(LayoutIds.videoPlayer, null);
        textureView = inflate.findViewById(ViewIds.videoTexture);
        ImageButton closeButton = inflate.findViewById(ViewIds.closeButton);
        ImageButton retryButton = inflate.findViewById(ViewIds.retryButton);
        loadingLayout = inflate.findViewById(ViewIds.loadingLayout);
        videoContainer = inflate.findViewById(ViewIds.videoContainer);
        inflate.findViewById(ViewIds.mediaControlLayout);
        playButton = inflate.findViewById(ViewIds.playButton);
        progressBar = inflate.findViewById(ViewIds.videoProgressBar);
        TextView titleView = inflate.findViewById(ViewIds.titleText);
        TextView subTitleView = inflate.findViewById(ViewIds.subtitleText);
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setVisibility(VISIBLE);
            titleView.setText(titleText);
        } else {
            titleView.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(subtitleText)) {
            subTitleView.setVisibility(VISIBLE);
            subTitleView.setText(subtitleText);
        } else {
            subTitleView.setVisibility(GONE);
        }
        textureView.setSurfaceTextureListener(this);
        textureView.setOpaque(true);
        progressBar.setVisibility(VISIBLE);
        closeButton.setOnClickListener(this::onCloseClick);
        retryButton.setOnClickListener(this::onRetryClick);
        videoContainer.setOnClickListener(getClickListener());
        playButton.setOnClickListener(getClickListener());
        addView(inflate);
    }

    /**
     * Ignored until the texture has a surface. A playing video is paused. A prepared one starts at
     * once. Otherwise the start is deferred to onPrepared, and a player is created if an earlier
     * attempt failed or was released.
     */
    private void togglePlayback(View v) {
        if (textureView.isAvailable()) {
            if (playing) {
                playButton.setVisibility(VISIBLE);
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                    playing = false;
                }
            } else {
                playButton.setVisibility(GONE);
                if (mediaPlayer != null && prepared) {
                    playing = true;
                    mediaPlayer.start();
                } else {
                    startOnPrepare = true;
                    progressBar.setVisibility(VISIBLE);
                    if (mediaPlayer == null) {
                        startPlayback(textureView.getSurfaceTexture());
                    }
                }
            }
        }
    }

    private OnClickListener getClickListener() {
        return this::togglePlayback;
    }

    private void onCloseClick(View v) {
        close();
    }

    private void onRetryClick(View v) {
        loadVideo();
    }

    /**
     * Posted 450 ms after preparation; it does nothing if playback began in the meantime.
     */
    private void showPlayButton() {
        if (!playing) {
            playButton.setVisibility(VISIBLE);
        }
    }

    /**
     * Only clears the suggestions-ready flag in KeyboardState; it does not release the player
     * itself.
     */
    public void close() {
        KeyboardState.getInstance().setSuggestionsReady(false);
    }

    /**
     * Proceeds when the editor accepts this media or the target is one of the two apps checked by
     * name. On success those two apps get a "downloaded" toast, and suggestions are closed for
     * every target. On failure a toast is shown and the loading layout hidden.
     */
    public void loadVideo() {
        boolean isSupported = KeyboardUtils.isMediaSupported(TargetAppInfo.getInstance().getEditorInfo(), false, true);
        if (isSupported || TargetAppInfo.getInstance().isSnapchat() || TargetAppInfo.getInstance().isLine()) {
            loadingLayout.setVisibility(VISIBLE);
            loadCallback = new FileDownloadTask.DownloadListener() {
                @Override
                public void onFileDownloaded(String filePath) {
                    if (TargetAppInfo.getInstance().isSnapchat() || TargetAppInfo.getInstance().isLine()) {
                        Toast.makeText(getContext(), StringIds.downloadedMessage, Toast.LENGTH_SHORT).show();
                    }
                    loadingLayout.setVisibility(GONE);
                    KeyboardState.getInstance().setSuggestionsReady(false);
                }

                @Override
                public void onDownloadFailed() {
                    Toast.makeText(getContext(), StringIds.downloadFailed, Toast.LENGTH_SHORT).show();
                    loadingLayout.setVisibility(GONE);
                }
            };
            loadTask = new FileDownloadTask(category, sourceName, uploadKey, contentId, extraKey, loadCallback);
            loadTask.execute(videoUrl);
        } else {
            Toast.makeText(getContext(), getContext().getString(StringIds.mediaNotSupported), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    /**
     * Resets playing so the next tap restarts through mediaPlayer.start().
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        playing = false;
        playButton.setVisibility(VISIBLE);
    }

    /**
     * Marks the player ready and fits the video. Without a pending tap, it starts and pauses at
     * once, leaving the player paused rather than only prepared, and shows the play button shortly
     * after.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        progressBar.setVisibility(GONE);
        adjustAspectRatio(mp.getVideoWidth(), mp.getVideoHeight());
        if (startOnPrepare) {
            playButton.setVisibility(GONE);
            if (mediaPlayer != null) {
                mediaPlayer.start();
                playing = true;
            }
            startOnPrepare = false;
        } else {
            if (mediaPlayer != null) {
                mediaPlayer.start();
                mediaPlayer.pause();
            }
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(this::showPlayButton, 450);
        }
    }

    /**
     * Preparation begins as soon as the surface exists, so the first tap often finds the player
     * already prepared.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        startPlayback(surface);
    }

    /**
     * stop() runs only after preparation, since MediaPlayer rejects it in earlier states.
     * Returning true lets TextureView release the SurfaceTexture.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mediaPlayer != null) {
            if (prepared) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        if (videoSurface != null) {
            videoSurface.release();
            videoSurface = null;
        }
        // Detaches the pending download's listener so a late result cannot update this view.
        if (loadTask != null) {
            loadTask.clearListener();
        }
        loadCallback = null;
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Log.d("Surface size", "w:" + width + " h:" + height);

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Log.d("Video size", "w:" + width + " h:" + height);

    }

}
