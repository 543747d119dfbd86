/*
 * Shows the privacy policy page bundled in the app's assets in a WebView, with a progress bar
 * until the page finishes loading. onCreate sets up the WebView and then calls init, which starts
 * the load and hides the bar in onPageFinished.
 */
package saket.bjg.allinonecalculator;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class SAKET_PolicyActivity extends Activity {
    WebView wv_policy;
    Context mContext;
    ProgressBar progress_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saket_activity_policy);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mContext = this;

        wv_policy = findViewById(R.id.wv_policy);
        progress_bar = findViewById(R.id.progress_bar);

        WebSettings settings = wv_policy.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // With no caching, every visit reads the asset page again.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        wv_policy.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        wv_policy.setScrollbarFadingEnabled(true);
        // Hardware layer on KitKat and later, software layer on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            wv_policy.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            wv_policy.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        init();

    }

    public void init() {
        // Loading is asynchronous and its callbacks arrive later on the UI thread, so the client
        // set below is in place before onPageFinished can run.
        wv_policy.loadUrl("file:///android_asset/Orrin Privacy Policy.html");
        wv_policy.requestFocus();
        progress_bar.setVisibility(View.VISIBLE);
        wv_policy.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    // Hiding an already hidden bar does nothing, so extra onPageFinished calls
                    // cause no harm.
                    progress_bar.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });



    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
