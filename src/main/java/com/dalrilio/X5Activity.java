/*
 * Configures an X5WebView that is passed in and later tells its page that audio playback is done;
 * despite the name it is a plain class, not an Activity. setWebview stores the view and applies
 * the setup in H5class, and statePlayAudioFinished reuses the stored view.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.util.Log;

import com.renlelin.Interface.X5WebViewClient;
import com.renlelin.animation.X5WebView;
import com.renlelin.util.JavaScriptInterface;
import com.tencent.smtt.sdk.WebSettings;

public class X5Activity {

    public X5WebView x5_web;

    /**
     * Must be called before statePlayAudioFinished, which uses x5_web and would fail while it is
     * still null.
     */
    public void setWebview(X5WebView x5_web) {

        this.x5_web = x5_web;

        H5class(this.x5_web);

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void H5class(X5WebView wv) {

        // Cache and history are cleared before the settings are applied, so the view starts
        // without earlier pages.
        wv.clearCache(true);
        wv.clearHistory();
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setVerticalScrollBarEnabled(false);
        // Page scripts can reach a JavaScriptInterface instance under the global name
        // "javaScriptInterface".
        wv.addJavascriptInterface(new JavaScriptInterface(), "javaScriptInterface");

        WebSettings webSetting = wv.getSettings();
        webSetting.setBuiltInZoomControls(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setGeolocationEnabled(true);
        // Long.MAX_VALUE leaves the app cache with no practical size cap.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Compatibility mode: http scripts are refused inside https pages, while passive content
        // such as images and media still loads.
        webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        wv.setWebViewClient(new X5WebViewClient());
        Log.e("yang", "如果这个值不是null，说明现在用的是X5内核，wv.getX5WebViewExtension() = : " + wv.getX5WebViewExtension());

    }

    /**
     * 执行JS播放完毕
     */
    public void statePlayAudioFinished() {
        // Runs the page's global statePlayAudioFinished function through a javascript: URL;
        // nothing happens if the page does not define it.
        x5_web.loadUrl("javascript:statePlayAudioFinished()");
    }

}
