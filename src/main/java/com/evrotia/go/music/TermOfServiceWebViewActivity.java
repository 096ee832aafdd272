/*
 * Shows the terms-of-service page in a WebView. It loads the URL from the launching intent's data
 * only when the scheme is http or https. Links followed inside the page pass the same check and
 * load in this same WebView, so links with any other scheme are dropped.
 */
package com.evrotia.go.music;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;


public class TermOfServiceWebViewActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.term_of_services_webview_layout);
        initWebView();
        loadUrlFromIntent();
    }

    private void loadUrlFromIntent() {
        String dataString = getIntent().getDataString();
        // A missing or non-web data string leaves the WebView blank.
        if (isWebUrl(dataString)) {
            webView.loadUrl(dataString);
        }
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        // equalsIgnoreCase also copes with a null scheme: for a relative string such as
        // "terms.html" getScheme() is null and the result is false.
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isWebUrl(url)) {
                    view.loadUrl(url);
                }
                // Returning true means the WebView never loads a URL on its own; only web URLs are
                // loaded again here.
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView = null;
        }
    }
}
