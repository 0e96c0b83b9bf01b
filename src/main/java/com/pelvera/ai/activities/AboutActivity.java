/*
 * Shows the app's version, filled into the app_version string from AppConfig, and closes with the
 * slide animation. The toolbar back control and the system back key both end in the same
 * GoToPreviousPage.
 */
package com.pelvera.ai.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvera.ai.R;
import com.pelvera.ai.utils.AppConfig;

/**
 * About screen: the app's name and version.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TextView about_app_version = findViewById(R.id.about_app_version);
        about_app_version.setText(getString(R.string.app_version, AppConfig.getAppVersion(this)));
    }

    @Override
    public void onBackPressed() {
        GoToPreviousPage();
    }

    public void OnCLickBack(View view) {
        GoToPreviousPage();
    }

    private void GoToPreviousPage() {
        finish();
        // This comes after finish() so that the closing screen uses slide_in/slide_out in place of
        // the default transition.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }
}
