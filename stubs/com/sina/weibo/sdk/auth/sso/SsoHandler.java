// Stand-in for the Weibo SDK's single sign-on (a sign-in service, not served by any registry and
// not rebuilt): it starts the Weibo app's sign-in for a result and reads that result back.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final String ACTION_SSO = "com.sina.weibo.action.SSO_LOGIN";
    public static final int REQUEST_CODE_SSO = 32973;

    private final Activity activity;
    private final AuthInfo authInfo;
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void authorize(WeiboAuthListener listener) {
        this.listener = listener;
        Intent intent = new Intent(ACTION_SSO).setPackage(WEIBO_PACKAGE)
                .putExtra("appKey", authInfo.appKey)
                .putExtra("redirectUri", authInfo.redirectUrl)
                .putExtra("scope", authInfo.scope)
                .putExtra("packagename", activity.getPackageName());
        activity.startActivityForResult(intent, REQUEST_CODE_SSO);
    }

    /** Hands the Weibo app's answer to the listener that authorize was given. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SSO || listener == null) {
            return;
        }
        Bundle values = data == null ? null : data.getExtras();
        String error = values == null ? null : values.getString("error");
        if (resultCode == Activity.RESULT_OK && values != null && !TextUtils.isEmpty(values.getString("access_token"))) {
            listener.onComplete(values);
        } else if (resultCode == Activity.RESULT_CANCELED && error == null) {
            listener.onCancel();
        } else {
            listener.onWeiboException(new WeiboException(error == null ? "sign-in failed: " + resultCode : error));
        }
    }
}
