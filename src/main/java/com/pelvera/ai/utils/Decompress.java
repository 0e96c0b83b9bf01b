package com.pelvera.ai.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzips a zip file into a folder, keeping the folders inside the zip.
 */
public class Decompress {

    private static final String TAG = "Decompress";

    private final File zipFile;
    private final File location;

    /**
     * The context is the calling screen; extraction needs only the two files.
     */
    public Decompress(Context context, File zipFile, File location) {
        this.zipFile = zipFile;
        this.location = location;
    }

    /**
     * Extracts every entry; runs on the calling thread and returns when done. Entries that would
     * land outside the folder are skipped.
     */
    public void unzip() throws IOException {
        if (!location.exists() && !location.mkdirs()) {
            throw new IOException("Cannot create " + location);
        }
        String root = location.getCanonicalPath() + File.separator;
        try (InputStream fin = new FileInputStream(zipFile); ZipInputStream zin = new ZipInputStream(fin)) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zin.getNextEntry()) != null) {
                File target = new File(location, entry.getName());
                if (!target.getCanonicalPath().startsWith(root)) {
                    Util.LOG(TAG, "Skipping entry outside target folder: " + entry.getName());
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    File parent = target.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    try (OutputStream out = new FileOutputStream(target)) {
                        int read;
                        while ((read = zin.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    }
                }
                zin.closeEntry();
            }
        }
        Util.LOG(TAG, "Unzipped " + zipFile.getName() + " into " + location.getAbsolutePath());
    }
}
