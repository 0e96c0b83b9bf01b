/*
 * Shows the wallet layout and closes with the slide animation, from either the system back button
 * or the layout's back control.
 */
package com.pelvera.ai.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvera.ai.R;

public class XOneWalletActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_xone_wallet);

    }

    @Override
    public void onBackPressed() {
        GoToPreviousPage();
    }

    public void OnCLickBack(View v) {
        GoToPreviousPage();
    }

    /**
     * Finishing before overriding the transition swaps the default exit for the slide animation.
     */
    private void GoToPreviousPage(){
        finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }
}
