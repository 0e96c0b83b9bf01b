/*
 * Shows a web-based help and support page in a WebView and keeps the screen on while it is open.
 * The WebView client tracks two flags so that the full-screen loader appears when a page starts
 * and hides only once a load finishes with no redirect pending. Back finishes the screen with a
 * slide animation.
 */
package com.pelvera.ai.activities;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvera.ai.R;

public class HelpActivity extends AppCompatActivity {

    private WebView webView;
    private RelativeLayout loader_layout;
    /**
     * True when no page load is in progress; starts true before the first load.
     */
    private boolean loadingFinished = true;
    /**
     * Set when a new URL is requested before the previous load finished, so the next
     * onPageFinished is treated as one step of a redirect.
     */
    private boolean redirect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            webView = findViewById(R.id.webview);
            loader_layout = findViewById(R.id.loader_layout);
            webView.clearCache(true);
            final WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAllowFileAccess(false);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (!loadingFinished) {
                        redirect = true;
                    }

                    loadingFinished = false;
                    view.loadUrl(url);
                    return true;
                }


                @Override
                public void onPageStarted(WebView view, String url, Bitmap facIcon) {
                    loadingFinished = false;
                    ShowLoader();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (!redirect) {
                        loadingFinished = true;
                    }
                    if (loadingFinished && !redirect) {
                        DismissLoader();
                    } else {
                        redirect = false;
                    }
                }
            });

            final WebSettings settings = webView.getSettings();
            webView.setWebChromeClient(new WebChromeClient());
            settings.setSupportMultipleWindows(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setDatabaseEnabled(true);
            settings.setDomStorageEnabled(true);// enabled local data from html5
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setPluginState(WebSettings.PluginState.ON);
            // Compatibility mode lets the secure page load some insecure subresources, as WebView
            // defines for that mode.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } finally {
            // Placed in finally, so the help page is requested even when a resource lookup above
            // threw.
            webView.loadUrl("https://help.example/app/#/app/support#hs-chat-open");
        }
    }

    private void DismissLoader() {
        loader_layout.setVisibility(View.GONE);
    }

    private void ShowLoader() {
        loader_layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {

        GoToPreviousPage();
    }

    private void GoToPreviousPage() {
        finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }
}
