/*
 * React Native bridge module that runs Weibo single-sign-on and reports the token to JavaScript
 * through a promise. It listens to activity results and host lifecycle events. The first
 * onHostResume builds the SSO handler for the current activity. auth then stores the promise in a
 * PromiseWrapper and starts authorization, and the result passed through onActivityResult reaches
 * mAuthListener, which resolves or rejects that wrapper. auth needs a resume to have happened
 * first, since mSsoHandler is only built there.
 */
package cn.bm.app;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

public class WeiBoSDKModule extends ReactContextBaseJavaModule implements ActivityEventListener, LifecycleEventListener {

    private static String MODULE_NAME = "WeiBoSDKAndroid";
    private static String APP_KEY = "YOUR_WEIBO_APP_KEY";
    private static String REDIRECT_URL = "http://www.company.example/go/index/app";
    private static String SCOPE = "all";

    private static int CODE_SUCCESS = 1;
    private static int CODE_CANCEL = 2;
    private static String CODE_KEY = "code";
    private SsoHandler mSsoHandler;

    /**
     * Holds the promise of the auth call in progress; created in initialize.
     */
    private PromiseWrapper mPromiseWrapper;

    public WeiBoSDKModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public void initialize() {
        super.initialize();
        mPromiseWrapper = new PromiseWrapper();
        // Both registrations are undone in onCatalystInstanceDestroy.
        getReactApplicationContext().addActivityEventListener(this);
        getReactApplicationContext().addLifecycleEventListener(this);
    }

    @Override
    public void onCatalystInstanceDestroy() {
        getReactApplicationContext().removeActivityEventListener(this);
        getReactApplicationContext().removeLifecycleEventListener(this);
        super.onCatalystInstanceDestroy();
    }

    @ReactMethod
    public void auth(Promise promise) {
        mPromiseWrapper.setPromise(promise);

        // The outcome comes back later through mAuthListener, not from this call.
        mSsoHandler.authorize(mAuthListener);

    }

    private WeiboAuthListener mAuthListener = new WeiboAuthListener() {
        @Override
        public void onComplete(Bundle bundle) {
            WritableMap map = Arguments.createMap();
            Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(bundle);
            // Success map: access_token, uid, expires_in (the token's expiry time widened to a
            // double) and code 1.
            map.putString("access_token", accessToken.getToken());
            map.putString("uid", accessToken.getUid());
            map.putDouble("expires_in", accessToken.getExpiresTime());
            map.putInt(CODE_KEY, CODE_SUCCESS);
            mPromiseWrapper.resolve(map);
        }


        @Override
        public void onWeiboException(WeiboException e) {
            // Rejects with a null error code and the SDK's message.
            mPromiseWrapper.reject(null, e.getMessage());
        }

        @Override
        public void onCancel() {
            WritableMap map = Arguments.createMap();
            // Cancel resolves rather than rejects, carrying only code 2.
            map.putInt(CODE_KEY, CODE_CANCEL);
            mPromiseWrapper.resolve(map);
        }
    };

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /*监听Activity返回*/

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded only when the handler exists and mPromiseWrapper.isValid() is
        // true.
        if (mSsoHandler != null && mPromiseWrapper.isValid()) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * No-op, present because ActivityEventListener requires it.
     */
    @Override
    public void onNewIntent(Intent intent) {

    }

    /*生命周期回调，SsoHandler只创建一次*/
    @Override
    public void onHostResume() {
        // The handler is never rebuilt, so later auth calls use the activity that was current at
        // the first resume.
        if (mSsoHandler == null) {
            AuthInfo authInfo = new AuthInfo(getReactApplicationContext(), APP_KEY, REDIRECT_URL, SCOPE);
            mSsoHandler = new SsoHandler(getCurrentActivity(), authInfo);
        }
    }

    /**
     * Pause and destroy are no-ops, present because LifecycleEventListener requires them.
     */
    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostDestroy() {

    }
}
