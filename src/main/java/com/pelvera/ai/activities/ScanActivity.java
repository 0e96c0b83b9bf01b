package com.pelvera.ai.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvera.ai.R;

/**
 * Camera screen that captures photos or a video into a new data folder.
 */
public class ScanActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
    }
}
