package com.pelvera.ai.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvera.ai.R;

/**
 * Shows the models stored on the device.
 */
public class ViewerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewer);
    }
}
