package com.pelvera.ai.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvera.ai.R;

/**
 * Shows one processed model from the user's list.
 */
public class ModelViewerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_viewer);
    }
}
