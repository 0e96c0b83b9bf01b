package com.pelvera.ai.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvera.ai.R;

/**
 * About screen with the app version.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
