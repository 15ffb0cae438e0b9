/*
 * Downloads the file at a URL on a background thread into a newly created media file, hands it to
 * KeyboardState for sharing and reports the outcome through DownloadListener. The constructor
 * stores the metadata that is passed on to shareMedia, and the task takes the URL as its first
 * execute parameter. doInBackground follows at most one redirect by hand, copies the body to disk,
 * then posts success or failure to the main looper. The listener is read only when a posted
 * callback runs, so calling clearListener silences any callback that has not yet run.
 */
package com.myapp.MyKeyboard.utilities;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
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

public class FileDownloadTask extends AsyncTask<String, Void, Void> {
    private String category;

    /**
     * Never reset; an AsyncTask instance can execute only once, so this starts false for each
     * download.
     */
    private boolean redirected;
    private String source;
    private String title;
    private String uploadKey;
    private String contentId;

    private DownloadListener listener;

    public FileDownloadTask(String uploadKey, String category, String source, String title, String contentId, DownloadListener downloadListener) {
        this.category = category;

        this.listener = downloadListener;
        this.source = source;
        this.title = title;
        this.uploadKey = uploadKey;
        this.contentId = contentId;
    }

    public interface DownloadListener {
        void onFileDownloaded(String filePath);

        void onDownloadFailed();
    }

    private void notifySuccess(File file) {
        if (this.listener != null) {
            this.listener.onFileDownloaded(file.getPath());
        }
    }

    private void notifyFailure() {
        if (this.listener != null) {
            this.listener.onDownloadFailed();
        }
    }

    /**
     * Posted rather than called directly because doInBackground runs off the main thread;
     * notifyFailure reads the listener when the runnable runs, not when it is posted.
     */
    private void notifyFailureOnMainThread() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                notifyFailure();
            }
        });
    }

    public void clearListener() {
        this.listener = null;
    }

    @Override
    protected Void doInBackground(String... params) {
        int count;

        HttpURLConnection connection = null;

        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            // params[0] is the URL; running with no parameters or a malformed URL throws here and
            // ends in the failure callback.
            URL url = new URL(params[0]);

            connection = (HttpURLConnection) url.openConnection();

            // Automatic redirects are off for this connection, so a 3xx status reaches the check
            // below instead of being followed silently.
            connection.setInstanceFollowRedirects(false);
            HttpURLConnection.setFollowRedirects(true);

            connection.connect();

            // Any status other than 200, 301, 302, 303 or 307 fails the download; 307 is a literal
            // because HttpURLConnection has no constant for it.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                if (connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP
                        || connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM
                        || connection.getResponseCode() == HttpURLConnection.HTTP_SEE_OTHER
                        || connection.getResponseCode() == 307) {
                    redirected = true;
                } else {
                    notifyFailureOnMainThread();
                    return null;
                }
            }

            if (redirected) {
                // A relative Location is resolved against the current URL. A missing Location
                // header gives null, and resolving it throws, which ends in the failure callback.
                String redirectUrl = connection.getHeaderField("Location");

                url = new URL(url, redirectUrl);

                connection.disconnect();
                // Only one hop is handled by hand; the new connection keeps the class-wide default
                // set to true above, so it follows further redirects itself, and an error status
                // from it makes getInputStream throw into the catch.
                connection = (HttpURLConnection) url.openConnection();

                connection.connect();
            }


            connection.getContentLength();

            inputStream = connection.getInputStream();


            File downloadedFile;

            downloadedFile = FileUtils
                    .createMediaFile(AppInitializer.getAppContext(),
                            3);

            // Reports failure when no media file could be created.
            if (downloadedFile == null) {
                notifyFailureOnMainThread();
                return null;
            }

            outputStream = new FileOutputStream(downloadedFile);

            // Copies in 4096-byte chunks; read returns how many bytes it filled, possibly fewer
            // than the buffer, and -1 at end of stream.
            byte data[] = new byte[4096];
            while ((count = inputStream.read(data)) != -1) {
                outputStream.write(data, 0, count);
            }

            // An empty body leaves a zero-length file and counts as failure; FileOutputStream is
            // unbuffered, so length already counts every written byte before the stream is closed.
            if (downloadedFile.exists() && downloadedFile.length() > 0) {
                // The scan broadcast is sent only when TargetAppInfo reports one of these two
                // target apps; otherwise the file is shared without it.
                if (TargetAppInfo.getInstance().isSnapchat() || TargetAppInfo.getInstance().isLine()) {
                    // Notify/scan image after downloading
                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    scanIntent.setData(Uri.fromFile(downloadedFile));

                    AppInitializer.getAppContext().sendBroadcast(scanIntent);
                }


                // Sharing runs here on the background thread before success is posted; if it
                // throws, no success is posted and the catch reports failure.
                KeyboardState.getInstance().shareMedia(downloadedFile.getPath(), category, AppInitializer.getAppContext(), source, title, uploadKey, contentId);

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        notifySuccess(downloadedFile);
                    }
                });

            } else {
                notifyFailureOnMainThread();
            }

        } catch (Exception e) {
            notifyFailureOnMainThread();
            return null;

        } finally {
            // Runs on every return path above; close errors are swallowed so the connection is
            // still disconnected.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }

                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ignored) {
            }
            if (connection != null) {
                connection.disconnect();
            }
        }


        return null;
    }

}
