/*
 * Lists the app's native modules and view managers for React Native to register.
 * createNativeModules builds a new instance of each module on every call, all bound to the given
 * context. createViewManagers builds the view managers, which take no context, and createJSModules
 * adds no JS modules. The names JS uses come from each object's getName, not from this list.
 */
package cn.bm.app;

import cn.bm.app.pay.AlipaySDKModule;
import cn.bm.app.pay.XQTPaySDKModule;
import cn.bm.app.widget.BottomSheetModule;
import cn.bm.app.widget.ContentLoadingProgressManager;
import cn.bm.app.widget.ProgressDialogModule;
import cn.bm.app.widget.TextViewManager;
import cn.bm.app.widget.countdown.CountdownLabelManager;
import cn.bm.app.widget.image.ImageViewManager;
import cn.bm.app.widget.viewpager.RCTSwipeRefreshLayoutManager;
import cn.bm.app.widget.webview.WebViewManager;
import cn.velrezo.modules.jpush.JpushMessageHolder;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers the app's native modules and views with React Native.
 */
public class AppReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Arrays.asList gives a fixed-size list. ReactHost keys these modules by getName in this
        // order, so if two modules shared a name only the later one would be kept.
        return Arrays.<NativeModule>asList(
                new WeChatSDKModule(reactContext),
                new WeiBoSDKModule(reactContext),
                new AlipaySDKModule(reactContext),
                new XQTPaySDKModule(reactContext),
                new BottomSheetModule(reactContext),
                new ProgressDialogModule(reactContext),
                new JpushMessageHolder(reactContext));
    }

    @Override
    public List<Class<? extends JavaScriptModule>> createJSModules() {
        // The empty list is immutable, so a caller that tries to add to it gets an exception.
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.<ViewManager>asList(
                new ContentLoadingProgressManager(),
                new TextViewManager(),
                new CountdownLabelManager(),
                new ImageViewManager(),
                new RCTSwipeRefreshLayoutManager(),
                new WebViewManager());
    }
}
