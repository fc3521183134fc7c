/*
 * Forwards each WebView loading progress value, from 0 to 100, to the listener given at
 * construction, after the default handling has run.
 */
package com.melledex.Purchase;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Hands the page's loading progress on to its listener.
 */
public class PurchaseWebChromeClient extends WebChromeClient {
    private final ProgressListener listener;

    public PurchaseWebChromeClient(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // The listener must not be null, because it is called on every progress change.
        listener.onUpdateProgress(newProgress);
    }

    public interface ProgressListener {
        void onUpdateProgress(int progressValue);
    }
}
