// Stand-in for org.xpz3dmodelviewer.util.android.ContentUtils (the bundled 3D model viewer
// engine, not served by any registry): process-wide bookkeeping of where a model's files come
// from (the activity whose ContentResolver opens content URIs, the directory of a model on disk,
// and file names mapped to documents the user picked), opening those files, building the
// get-content Intent for picking one, and the engine's simple dialogs.
package org.xpz3dmodelviewer.util.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class ContentUtils {

    /** File names (as an OBJ or MTL names them) mapped to the documents the user picked for them. */
    private static final Map<String, Uri> documentsProvided = new HashMap<>();
    private static volatile Activity threadActivity;
    private static volatile File currentDir;

    private ContentUtils() {
    }

    /** The activity whose ContentResolver opens content URIs from now on. */
    public static void setThreadActivity(Activity activity) {
        threadActivity = activity;
    }

    public static Activity getThreadActivity() {
        return threadActivity;
    }

    /** The directory in which files named by a model (MTL, textures) are looked up. */
    public static void setCurrentDir(File dir) {
        currentDir = dir;
    }

    public static File getCurrentDir() {
        return currentDir;
    }

    /** Records that the file a model calls name is the picked document uri. */
    public static void addUri(String name, Uri uri) {
        if (name == null || uri == null) {
            return;
        }
        synchronized (documentsProvided) {
            documentsProvided.put(name, uri);
        }
    }

    /** The picked document recorded for name (or for its last path segment), or null. */
    public static Uri getUri(String name) {
        if (name == null) {
            return null;
        }
        synchronized (documentsProvided) {
            Uri uri = documentsProvided.get(name);
            if (uri == null) {
                uri = documentsProvided.get(baseName(name));
            }
            return uri;
        }
    }

    public static void clearDocumentsProvided() {
        synchronized (documentsProvided) {
            documentsProvided.clear();
        }
    }

    /** An ACTION_GET_CONTENT Intent for one openable document of the given MIME type. */
    public static Intent createGetContentIntent(String mimeType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mimeType);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }

    /** Opens a file, content or resource URI. */
    public static InputStream getInputStream(Uri uri) throws IOException {
        if (uri == null) {
            throw new FileNotFoundException("No uri");
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return new FileInputStream(new File(uri.getPath()));
        }
        Context context = threadActivity;
        if (context == null) {
            throw new FileNotFoundException("No activity set to open " + uri);
        }
        InputStream stream = context.getContentResolver().openInputStream(uri);
        if (stream == null) {
            throw new FileNotFoundException("Cannot open " + uri);
        }
        return stream;
    }

    /**
     * Opens a file named by a model: the document picked for that name if there is one, else the
     * file of that name in the current directory.
     */
    public static InputStream getInputStream(String name) throws IOException {
        Uri uri = getUri(name);
        if (uri != null) {
            return getInputStream(uri);
        }
        File dir = currentDir;
        if (dir != null) {
            File file = new File(dir, name);
            if (!file.isFile()) {
                file = new File(dir, baseName(name));
            }
            if (file.isFile()) {
                return new FileInputStream(file);
            }
        }
        throw new FileNotFoundException("No document or file found for " + name);
    }

    /** A URI's file name: the provider's display name for content URIs, else its last segment. */
    public static String getFileName(Uri uri) {
        if (uri == null) {
            return null;
        }
        Activity activity = threadActivity;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) && activity != null) {
            try (Cursor cursor = activity.getContentResolver().query(uri,
                    new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                    return cursor.getString(0);
                }
            } catch (RuntimeException ignored) {
                // Fall back to the path below.
            }
        }
        String segment = uri.getLastPathSegment();
        return segment == null ? uri.toString() : baseName(segment);
    }

    public static void showDialog(Activity activity, String title, CharSequence message,
                                  String positiveButton, String negativeButton,
                                  DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButton, listener)
                .setNegativeButton(negativeButton, listener)
                .create()
                .show();
    }

    public static void showListDialog(Activity activity, String title, String[] items,
                                      DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(items, listener)
                .create()
                .show();
    }

    private static String baseName(String name) {
        String n = name.replace('\\', '/');
        int slash = n.lastIndexOf('/');
        return slash >= 0 ? n.substring(slash + 1) : n;
    }
}
