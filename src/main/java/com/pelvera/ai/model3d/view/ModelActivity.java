package com.pelvera.ai.model3d.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvera.ai.R;

/**
 * Shows a downloaded model from its local folder.
 */
public class ModelActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model);
    }
}
