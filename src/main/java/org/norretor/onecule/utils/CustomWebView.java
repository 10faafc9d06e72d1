/*
 * Displays a URL in a full-screen WebView. The Builder packs the URL and the media-gesture flag
 * into Intent extras, and onCreate reads both back from the starting Intent. The two key constants
 * are shared by both sides, so the keys always match.
 */
package org.norretor.onecule.utils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a web page inside the app; started through its Builder.
 */
public class CustomWebView extends AppCompatActivity {

    static final String URL = "url", REQUIRES_GESTURE = "mediaPlaybackRequiresUserGesture";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // Without a WebViewClient, followed links would be handed to an outside browser; a plain
        // client keeps navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        // A missing extra falls back to true, the same value as the Builder's default.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(
                getIntent().getBooleanExtra(REQUIRES_GESTURE, true));
        webView.loadUrl(getIntent().getStringExtra(URL));
    }

    public static class Builder {

        AppCompatActivity activity;
        // The WebView's own default.
        boolean mediaPlaybackRequiresUserGesture = true;

        public Builder(AppCompatActivity activity) {
            this.activity = activity;
        }

        public Builder webViewMediaPlaybackRequiresUserGesture(boolean requiresUserGesture) {
            mediaPlaybackRequiresUserGesture = requiresUserGesture;
            return this;
        }

        public void show(String url) {
            Intent intent = new Intent(activity, CustomWebView.class);
            intent.putExtra(URL, url);
            intent.putExtra(REQUIRES_GESTURE, mediaPlaybackRequiresUserGesture);
            activity.startActivity(intent);
        }
    }
}
