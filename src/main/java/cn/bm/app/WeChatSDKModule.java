/*
 * React Native bridge module that asks the WeChat SDK for an OAuth login and hands the outcome to
 * JavaScript as a promise. auth stores the caller's promise and sends an authorization request.
 * The answer arrives later as a local broadcast with action "cn.bm.app.wxapi.WXEntryActivity",
 * which the receiver turns into a result map or a rejection. initialize must run before
 * isInstalled or auth, because it creates the API object and registers the receiver that
 * onCatalystInstanceDestroy removes.
 */
package cn.bm.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeChatSDKModule extends ReactContextBaseJavaModule {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String KEY_RET = "ret";
    private static final String SCOPE = "snsapi_userinfo";
    public static final int RET_SUCCESS = 1;
    public static final int RET_CANCEL = 2;
    public static final int RET_APP_NOT_INSTALLED = 3;
    public static final int RET_AUTH_DENIED = 4;

    private static final String MODULE_NAME = "WeChatSDKAndroid";
    /**
     * Created in initialize and null until then.
     */
    private IWXAPI mApi;

    /**
     * The single pending auth promise: set by auth and cleared once a broadcast settles it.
     */
    private Promise promise;

    public WeChatSDKModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public void initialize() {
        super.initialize();
        mApi = WXAPIFactory.createWXAPI(getReactApplicationContext(), APP_ID, true);
        mApi.registerApp(APP_ID);
        LocalBroadcastManager.getInstance(getReactApplicationContext()).registerReceiver(broadcastReceiver, new IntentFilter("cn.bm.app.wxapi.WXEntryActivity"));
    }

    @Override
    public void onCatalystInstanceDestroy() {
        LocalBroadcastManager.getInstance(getReactApplicationContext()).unregisterReceiver(broadcastReceiver);
        super.onCatalystInstanceDestroy();
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts arriving while no auth is pending are dropped.
            if (promise == null)
                return;

            if ("cn.bm.app.wxapi.WXEntryActivity".equals(intent.getAction())) {
                WritableMap map = Arguments.createMap();
                // A missing ERR_CODE reads as -400, which falls to the default branch and rejects
                // with code "-400".
                int retCode = intent.getIntExtra("ERR_CODE", -400);
                switch (retCode) {
                    case 0: // 成功
                        // Success resolves {ret: 1, code: <auth code from the intent>}, while
                        // cancel and denial resolve with ret 2 or 4 and no code.
                        map.putInt(KEY_RET, RET_SUCCESS);
                        map.putString("code", intent.getStringExtra("code"));
                        promise.resolve(map);
                        break;
                    case -2: // 用户取消
                        map.putInt(KEY_RET, RET_CANCEL);
                        promise.resolve(map);
                        break;
                    case -4: // 用户拒绝授权
                        map.putInt(KEY_RET, RET_AUTH_DENIED);
                        promise.resolve(map);
                        break;
                    default:
                        promise.reject(String.valueOf(retCode), "未知错误");
                        break;
                }
                // Clearing here lets each auth settle at most once; later broadcasts are ignored
                // until the next auth.
                promise = null;
            }
        }
    };

    @ReactMethod
    public void isInstalled(Promise promise) {
        // Resolves with a bare boolean, unlike auth, which resolves with a map.
        promise.resolve(mApi.isWXAppInstalled());
    }

    @ReactMethod
    public void auth(Promise promise) {
        if (mApi.isWXAppInstalled()) {
            // A new call replaces any promise still waiting from an earlier auth.
            this.promise = promise;
            SendAuth.Req req = new SendAuth.Req();
            req.scope = SCOPE;
            mApi.sendReq(req);
        } else {
            // When WeChat is absent the promise resolves at once with {ret: 3} and no request is
            // sent.
            WritableMap map = Arguments.createMap();
            map.putInt(KEY_RET, RET_APP_NOT_INSTALLED);
            promise.resolve(map);
        }
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
