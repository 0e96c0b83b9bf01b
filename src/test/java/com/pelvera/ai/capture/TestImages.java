/*
 * Produces pictures that depend only on their seed and writes them as JPEG files, one at a time or
 * as a numbered series, for the screen tests to load. waitUntil lets those tests poll a condition
 * while the main looper keeps draining, so work finished elsewhere can land.
 */
package com.pelvera.ai.capture;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.function.BooleanSupplier;

/** Small camera-like pictures written by the tests: textured (many corners) or flat (none). */
public final class TestImages {

    private TestImages() {
    }

    public static Bitmap picture(int width, int height, boolean textured, long seed) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The same seed always gives the same picture, so reruns write identical files.
        Random random = new Random(seed);
        canvas.drawColor(Color.rgb(120 + random.nextInt(60), 120, 120));
        Paint paint = new Paint();
        // Square size scales with width: at 80 px wide the unit is 1 and squares are 2 to 9 px; at
        // 1280 px wide the unit is 8 and squares are 16 to 72 px.
        int unit = Math.max(1, width / 160);
        // Flat pictures skip this loop and stay a single colour.
        for (int i = 0; textured && i < 400; i++) {
            paint.setColor(Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
            int x = random.nextInt(width), y = random.nextInt(height), size = unit * (2 + random.nextInt(8));
            canvas.drawRect(x, y, x + size, y + size, paint);
        }
        return bitmap;
    }

    /** Writes n JPEGs named as the camera screens name them (prefix + index + ".jpg"). */
    public static File[] jpegs(File dir, String prefix, int n, int width, int height, boolean textured) throws IOException {
        dir.mkdirs();
        File[] files = new File[n];
        for (int i = 0; i < n; i++) {
            files[i] = jpeg(new File(dir, prefix + i + ".jpg"), picture(width, height, textured, i));
            // Modified times rise by one second per index, so the last file is the newest.
            files[i].setLastModified(1_700_000_000_000L + i * 1000L);
        }
        return files;
    }

    public static File jpeg(File file, Bitmap bitmap) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** Idles the main looper until the condition holds (work on other threads lands meanwhile). */
    public static void waitUntil(BooleanSupplier condition) {
        // The loop runs at most 400 rounds of 50 ms, about 20 s. It ends quietly if the condition
        // never holds, leaving the caller's assertion to fail.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and polling continues.
                Thread.currentThread().interrupt();
            }
        }
        // One last idle runs anything posted after the final check.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
