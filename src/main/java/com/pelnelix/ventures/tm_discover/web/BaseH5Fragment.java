package com.pelnelix.ventures.tm_discover.web;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A web page in a fragment: a WebView on the argument load_url; back goes back inside the page.
 */
public abstract class BaseH5Fragment extends Fragment implements FragmentBackHelper.BackHandler {
    /** What the page is told after a share: a function of this name, if it has one. */
    public static final String SHARE_CALLBACK = "window.shareCallback && window.shareCallback()";
    protected WebView webView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        // SHARE_CALLBACK can only run with JavaScript enabled.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps links inside this WebView instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        // With no arguments or no load_url, the view stays blank.
        String url = getArguments() == null ? null : getArguments().getString("load_url");
        if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }

    /** The URL the page is at now. */
    public String getLoadUrl() {
        // After navigation this differs from load_url. It is null before the view exists.
        return webView == null ? null : webView.getUrl();
    }

    public void handleShareCallback() {
        if (webView != null) {
            // The guard inside SHARE_CALLBACK makes this do nothing on pages without the function.
            webView.evaluateJavascript(SHARE_CALLBACK, null);
        }
    }

    @Override
    public boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // Returning false lets the host handle back itself, e.g. by closing the screen.
        return false;
    }
}
