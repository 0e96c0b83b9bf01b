package com.pelvera.ai.ui;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.pelvera.ai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AndroidJUnit4.class)
public class SplashActivityTest {

    @Test
    public void launchShowsVersionLabel() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView version = activity.findViewById(R.id.app_version);
        assertEquals("V - 1.2.0", version.getText().toString());
    }
}
