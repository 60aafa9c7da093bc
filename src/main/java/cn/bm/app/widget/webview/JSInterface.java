/*
 * Bridge object through which a WebView page's JavaScript sends actions to the React Native side.
 * Most methods hop to the main thread, build a map with an action name and the WebView's original
 * URL, and emit it as a single device event named NAME. The page reads the action field to tell
 * the calls apart. sendDeviceEvent is the exception: it emits directly under a name the page
 * chooses.
 */
package cn.bm.app.widget.webview;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class JSInterface {
    /**
     * Also used as the device event name for every map sent through dispatchEvent.
     */
    public final static String NAME="JSInterface";
    private WebView webView;
    public JSInterface(WebView webView) {
        this.webView=webView;
    }

    /**
     * JavascriptInterface methods run on a WebView background thread, so the work is posted to the
     * main looper, where WebView methods such as getOriginalUrl must be called.
     */
    @JavascriptInterface
    public void startScene(final String name, final String title, final String id) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                WritableMap writableMap = Arguments.createMap();
                // Null or empty arguments are left out of the map rather than sent as empty
                // strings, so listeners must treat name, title and id as optional.
                if (!TextUtils.isEmpty(name)) {
                    writableMap.putString("name", name);
                }

                if (!TextUtils.isEmpty(title)) {
                    writableMap.putString("title", title);
                }

                if (!TextUtils.isEmpty(id)) {
                    writableMap.putString("id", id);
                }

                writableMap.putString("url", webView.getOriginalUrl());

                writableMap.putString("action", "startScene");

                dispatchEvent(writableMap);
            }
        });

    }

    @JavascriptInterface
    public void toast(final String text) {

        // An empty or null text sends no event at all, and nothing is posted.
        if (!TextUtils.isEmpty(text)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    WritableMap writableMap = Arguments.createMap();
                    writableMap.putString("text", text);

                    writableMap.putString("url", webView.getOriginalUrl());

                    writableMap.putString("action", "toast");

                    dispatchEvent(writableMap);
                }
            });
        }
    }

    @JavascriptInterface
    public void tokenValid() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                WritableMap writableMap = Arguments.createMap();
                writableMap.putString("action", "tokenValid");
                writableMap.putString("url", webView.getOriginalUrl());
                dispatchEvent(writableMap);
            }
        });
    }

    @JavascriptInterface
    public void selectHomeTab(final int index) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                WritableMap writableMap = Arguments.createMap();
                writableMap.putString("action", "selectHomeTab");
                writableMap.putString("url", webView.getOriginalUrl());
                // The index is passed through unchecked. Any range check is left to the receiver.
                writableMap.putInt("index", index);
                dispatchEvent(writableMap);
            }
        });
    }


    @JavascriptInterface
    public void clearDiscoveryBadge() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                WritableMap writableMap = Arguments.createMap();
                writableMap.putString("action", "clearDiscoveryBadge");
                writableMap.putString("url", webView.getOriginalUrl());
                dispatchEvent(writableMap);
            }
        });
    }

    @JavascriptInterface
    public void sendDeviceEvent(String event) {
        // Unlike the other methods, this one is not posted to the main thread. It emits the
        // page-supplied event name with a null body rather than going through NAME.
        ReactContext reactContext = (ReactContext) webView.getContext();
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(event, null);
    }

    private void dispatchEvent(WritableMap event) {

        // The WebView must have been created with a ReactContext, otherwise this cast throws.
        ReactContext reactContext = (ReactContext) webView.getContext();
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(NAME, event);
    }
}
