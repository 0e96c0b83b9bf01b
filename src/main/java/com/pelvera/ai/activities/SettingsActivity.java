/*
 * General settings screen. It mirrors the SHUTTER_SOUND preference in a switch and logs each
 * change, and it opens the onboarding tutorial with PAGE set to SETTING. Back and the back control
 * both close it with the slide animation.
 */
package com.pelvera.ai.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvera.ai.R;
import com.pelvera.ai.ui.OnboardingActivity;
import com.pelvera.ai.utils.AppConfig;

/**
 * General settings: the camera shutter sound (SHUTTER_SOUND, read by the AutoBox cameras, on by
 * default) and the tutorial, which returns here when it is done.
 */
public class SettingsActivity extends AppCompatActivity {

    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        Switch shutter_sound_switch = findViewById(R.id.shutter_sound_switch);
        // With no stored value yet, the switch starts as on.
        shutter_sound_switch.setChecked(prefs.getBoolean("SHUTTER_SOUND", true));
        // The listener is attached after setChecked, so showing the stored value neither writes
        // the preference nor logs a click.
        shutter_sound_switch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // apply() saves in the background, so a later read through the same default
            // preferences already sees the new value.
            prefs.edit().putBoolean("SHUTTER_SOUND", isChecked).apply();
            AppConfig.LogButtonClickEvent(SettingsActivity.this, "shutter_sound_switch");
        });
    }

    public void OpenTutorial(View view) {
        Intent intent = new Intent(SettingsActivity.this, OnboardingActivity.class);
        intent.putExtra("PAGE", "SETTING");
        startActivity(intent);
        // Unlike back, opening the tutorial keeps this screen in the stack.
        overridePendingTransition(R.anim.right_in, R.anim.exit_left);
        AppConfig.LogButtonClickEvent(SettingsActivity.this, "tutorial_button");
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
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }
}
