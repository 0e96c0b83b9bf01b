package com.pelvera.ai.xOne.onBoarding;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvera.ai.R;
import com.pelvera.ai.xOne.XOneLogin;

/**
 * Hand-over screen between the splash and the login: records that the rebranding page was seen
 * and opens XOneLogin.
 */
public class MigrationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_migration);

        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean("SEEN_REBRANDING_PAGE", true)
                .apply();

        startActivity(new Intent(this, XOneLogin.class));
        finish();
    }
}
