/*
 * The caller's thread shows the dialog. A new named thread then opens the HTTP connection, writes
 * the body to filePath, and posts percentage updates to the main looper as bytes arrive. When that
 * thread ends it posts finish() with either the file or the error text. finish() dismisses the
 * dialog, deletes the file on failure, and otherwise calls the callback. The dialog field is
 * shared by these steps; showDialog may leave it null, and the later steps allow for that.
 */
package com.pelvera.ai.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a file on a background thread under a progress dialog, then hands the
 * file to PostDownload on the main thread. A failed download shows a toast and skips the
 * callback.
 */
public class DownloadFileAsync {

    private static final String TAG = "DownloadFileAsync";

    public interface PostDownload {
        void downloadDone(File file);
    }

    private final String filePath;
    private final Context context;
    private final PostDownload callback;
    private final String message;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ProgressDialog dialog;

    public DownloadFileAsync(String filePath, Context context, PostDownload callback, String message) {
        this.filePath = filePath;
        this.context = context;
        this.callback = callback;
        this.message = message;
    }

    /**
     * Starts the download of the first URL.
     */
    public void execute(String... urls) {
        showDialog();
        // Only the first URL is used; a null or empty array leaves url null, which download()
        // turns into a failure toast.
        final String url = urls != null && urls.length > 0 ? urls[0] : null;
        new Thread(() -> {
            File file = null;
            String error = null;
            try {
                file = download(url);
            } catch (Exception e) {
                error = e.getLocalizedMessage();
            }
            final File result = file;
            final String failure = error;
            mainHandler.post(() -> finish(result, failure));
        }, TAG).start();
    }

    private File download(String url) throws IOException {
        if (url == null) {
            throw new IOException("No URL to download");
        }
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(60000);
        connection.setInstanceFollowRedirects(true);
        try {
            int code = connection.getResponseCode();
            // Only 2xx statuses pass: 404 / 100 gives 4, and an unfollowed 304 gives 3, so both
            // fail.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            // This is -1 when the server sends no length, which turns the progress updates below
            // off.
            long total = connection.getContentLengthLong();
            long done = 0;
            int lastPercent = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        // For example, 4,096 of 8,192 bytes gives 50. The change check posts at
                        // most one update per whole percent instead of one per buffer.
                        int percent = (int) (done * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            mainHandler.post(() -> updateProgress(percent));
                        }
                    }
                }
            }
        } finally {
            // Runs even when the status check or the copy throws.
            connection.disconnect();
        }
        Util.LOG(TAG, "Downloaded " + url + " to " + file.getAbsolutePath() + " (" + file.length() + " bytes)");
        return file;
    }

    private void showDialog() {
        try {
            // A finishing activity gets no dialog; dialog stays null, and updateProgress and
            // finish skip it.
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            dialog = new ProgressDialog(context);
            dialog.setMessage(message);
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            Util.LOG(TAG, "" + e.getLocalizedMessage());
            dialog = null;
        }
    }

    private void updateProgress(int percent) {
        if (dialog != null && dialog.isShowing()) {
            dialog.setMessage(message + " " + percent + "%");
        }
    }

    private void finish(File file, String error) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            Util.LOG(TAG, "" + e.getLocalizedMessage());
        }
        dialog = null;
        if (file == null) {
            Util.LOG(TAG, "Download failed: " + error);
            // Removes whatever partial file the copy left before it failed.
            new File(filePath).delete();
            if (context != null) {
                Toast.makeText(context, "Download failed, please try again.", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (callback != null) {
            callback.downloadDone(file);
        }
    }
}
