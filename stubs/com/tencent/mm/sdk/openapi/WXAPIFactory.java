// Stand-in for the WeChat SDK (a sign-in service, not served by any registry and not rebuilt):
// it asks the PackageManager whether the WeChat app is there, hands requests to it with an intent
// and reads its answers back from the intent that it starts the app's entry activity with.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public final class WXAPIFactory {

    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String ACTION_REQUEST = "com.tencent.mm.action.REQUEST";
    public static final String EXTRA_APP_ID = "wx_app_id";
    public static final String EXTRA_CALLER = "wx_caller_package";

    private WXAPIFactory() {
    }

    /**
     * checkSignature is ignored in this stub; the WeChat SDK uses it to check the installed WeChat
     * app's signature.
     */
    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registeredAppId = appId;

            @Override
            public boolean registerApp(String id) {
                registeredAppId = id;
                return isWXAppInstalled();
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!isWXAppInstalled()) {
                    return false;
                }
                Bundle extras = new Bundle();
                req.toBundle(extras);
                Intent intent = new Intent(ACTION_REQUEST).setPackage(WECHAT_PACKAGE).putExtras(extras)
                        .putExtra(EXTRA_APP_ID, registeredAppId)
                        .putExtra(EXTRA_CALLER, context.getPackageName())
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle extras = intent == null ? null : intent.getExtras();
                if (!BaseResp.isResponse(extras)) {
                    return false;
                }
                // Every answer is read as a SendAuth.Resp in this stub, whereas the WeChat SDK
                // picks the response class by the command type in the intent.
                BaseResp resp = new SendAuth.Resp();
                resp.fromBundle(extras);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
