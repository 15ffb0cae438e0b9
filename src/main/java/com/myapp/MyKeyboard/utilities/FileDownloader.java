/*
 * Downloads one media URL, then passes the saved file to KeyboardState.shareMedia and to the
 * DownloadListener; failures reach the listener's onFailed. start picks between two paths from
 * allowCache and a TargetAppInfo check: a background thread running download, or a
 * FileDownloadTask whose own listener forwards results. On the thread path, every result is posted
 * to the main looper, so listeners run on the main thread. cancel detaches listeners and
 * interrupts the thread; it does not delete a file already written.
 */
package com.myapp.MyKeyboard.utilities;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.myapp.app.AppInitializer;
import com.myapp.state.KeyboardState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {
    private DownloadListener listener;
    private Thread downloadThread;
    private FileDownloadTask suggestionTask;
    private Context context;
    /**
     * Reset on each download call before the response code is examined.
     */
    private boolean allowCache, redirected;
    private String sourceName, queryText, tagValue;
    private String fileType, mediaSource;

    public FileDownloader(Context context, boolean allowCache, String sourceName, String queryText, String tagValue,
                          String fileType, String mediaSource, DownloadListener listener) {
        this.context = context;
        this.allowCache = allowCache;
        this.listener = listener;
        this.queryText = queryText;
        this.tagValue = tagValue;
        this.sourceName = sourceName;
        this.fileType = fileType;
        this.mediaSource = mediaSource;
    }

    /**
     * Runs on the main thread through the Handler post in download. shareMedia is called even
     * after cancel, and only the listener call is skipped.
     */
    private void onFileDownloaded(File file) {
        KeyboardState.getInstance().shareMedia(file.getPath(), sourceName, context, fileType, mediaSource, queryText, tagValue);
        if (listener != null)
            listener.onDownloaded(file.getPath());
    }

    /**
     * Blocking, and meant for downloadThread. Only strings[0] is used; an empty array throws
     * inside the try and is reported as a failure.
     */
    private void download(String... strings) {
        HttpURLConnection connection = null;
        OutputStream output = null;
        InputStream input = null;
        try {
            URL url = new URL(strings[0]);
            connection = (HttpURLConnection) url.openConnection();
            // Redirects are turned off for this connection so that 301, 302, 303 and 307 are
            // handled below. The static call makes following the default for connections created
            // later, so the second connection follows any further redirects itself.
            connection.setInstanceFollowRedirects(false);
            HttpURLConnection.setFollowRedirects(true);
            connection.connect();
            int responseCode = connection.getResponseCode();
            redirected = false;
            // Any status other than 200 and the four redirect codes posts a failure; finally still
            // disconnects.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // 307 is the temporary redirect code
                if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                        || responseCode == HttpURLConnection.HTTP_MOVED_PERM
                        || responseCode == HttpURLConnection.HTTP_SEE_OTHER
                        || responseCode == 307) {
                    redirected = true;
                } else {
                    scheduleFailure();
                    return;
                }
            }
            if (redirected) {
                // Location is resolved against the first URL, so a relative value such as
                // /media/a.gif becomes an absolute address on the same host. Only one hop is made
                // by hand.
                String newUrl = connection.getHeaderField("Location");
                connection.disconnect();
                connection = (HttpURLConnection) new URL(url, newUrl).openConnection();
                connection.connect();
            }

            connection.getContentLength();
            input = connection.getInputStream();
            // Saves to a PNG path (type 2) when allowCache is true and the TargetAppInfo check is
            // false, otherwise to a GIF path (type 7). The bytes are copied as received in either
            // case.
            File dest = FileUtils
                    .createMediaFile(AppInitializer.getAppContext(), allowCache && !TargetAppInfo.getInstance().isVerizon() ? 2 : 7);
            if (dest == null) {
                scheduleFailure();
                return;
            }
            output = new FileOutputStream(dest);
            byte[] buf = new byte[4096];
            int len;
            while ((len = input.read(buf)) != -1)
                output.write(buf, 0, len);
            // A missing or zero-length file counts as failure, so an empty body is never shared.
            if (dest.exists() && dest.length() > 0)
                new Handler(Looper.getMainLooper()).post(() -> onFileDownloaded(dest));
            else
                scheduleFailure();
        } catch (Exception e) {
            scheduleFailure();
        } finally {
            // Close errors are swallowed so that disconnect still runs.
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }
            if (connection != null)
                connection.disconnect();
        }
    }

    private void notifyFailed() {
        if (listener != null)
            listener.onFailed();
    }

    /**
     * Posted to the main looper so onFailed runs on the same thread as the success callback.
     */
    private void scheduleFailure() {
        new Handler(Looper.getMainLooper()).post(this::notifyFailed);
    }

    /**
     * With listener cleared, neither path reports further results.
     */
    public void cancel() {
        if (suggestionTask != null)
            suggestionTask.clearListener();
        listener = null;
        if (downloadThread != null)
            downloadThread.interrupt();
    }

    public void start(String... strings) {
        // The task path is taken only when allowCache is false and the TargetAppInfo check is
        // true; any earlier task is detached before being replaced.
        if (allowCache || !TargetAppInfo.getInstance().isKik()) {
            downloadThread = new Thread(() -> download(strings));
            downloadThread.start();
        } else {
            if (suggestionTask != null)
                suggestionTask.clearListener();
            // The task receives the same query, source, type and tag values. Its results reach
            // listener directly, without a Handler post, and shareMedia is not called from this
            // class on this path.
            suggestionTask = new FileDownloadTask(queryText, sourceName, fileType, mediaSource, tagValue, new FileDownloadTask.DownloadListener() {
                @Override
                public void onFileDownloaded(String filePath) {
                    if (listener != null)
                        listener.onDownloaded(filePath);
                }

                @Override
                public void onDownloadFailed() {
                    if (listener != null)
                        listener.onFailed();
                }
            });
            suggestionTask.execute(strings[0]);
        }
    }

    public interface DownloadListener {
        void onDownloaded(String filePath);
        void onFailed();
    }
}
