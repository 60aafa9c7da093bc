/*
 * Receives WeChat's answers, passes each one on as a local broadcast, then closes itself. onCreate
 * and onNewIntent both hand the current intent to the WeChat API, which calls onResp when the
 * intent holds an answer. If the API can't handle the intent, the activity finishes without
 * broadcasting.
 */
package cn.bm.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import cn.bm.app.WeChatSDKModule;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat answers here; the answer goes on to WeChatSDKModule as a local broadcast with this
 * class's name as its action, carrying ERR_CODE and the auth code.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApi = WXAPIFactory.createWXAPI(this, WeChatSDKModule.APP_ID, true);
        if (!mApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The newest intent replaces the one onCreate saw, so getIntent returns it.
        setIntent(intent);
        if (!mApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent intent = new Intent(WXEntryActivity.class.getName());
        // The auth code is added only for auth answers; other answers carry ERR_CODE alone.
        intent.putExtra("ERR_CODE", resp.errCode);
        if (resp instanceof SendAuth.Resp) {
            intent.putExtra("code", ((SendAuth.Resp) resp).code);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }
}
