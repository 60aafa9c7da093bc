package cn.bm.app.widget.webview;

import android.webkit.WebView;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.views.webview.ReactWebViewManager;

/**
 * Makes React Native web views carry JSInterface, so page scripts can reach React Native.
 */
public class WebViewManager extends ReactWebViewManager {
    @Override
    protected WebView createViewInstance(ThemedReactContext reactContext) {
        WebView webView = super.createViewInstance(reactContext);
        webView.addJavascriptInterface(new JSInterface(webView), JSInterface.NAME);
        return webView;
    }
}
