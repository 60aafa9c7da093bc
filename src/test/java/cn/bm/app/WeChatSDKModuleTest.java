/*
 * Drives WeChatSDKModule through a ReactHost that is not resumed, with WeChat made present by
 * adding its package to Robolectric's package manager. Answers arrive the real way: a
 * SendAuth.Resp is written to a bundle, and WXEntryActivity is created with it and broadcasts to
 * the module. The tests check how each error code settles the pending promise, and that late
 * answers settle nothing.
 */
package cn.bm.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoMoreInteractions;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import cn.bm.app.wxapi.WXEntryActivity;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeChatSDKModuleTest {

    private final ReactHost host = new ReactHost();
    private final WeChatSDKModule module = host.module("WeChatSDKAndroid");

    @Test
    public void isInstalledAsksForTheWeChatApp() {
        Promise before = mock(Promise.class);
        module.isInstalled(before);
        verify(before).resolve(false);

        installWeChat();
        Promise after = mock(Promise.class);
        module.isInstalled(after);
        verify(after).resolve(true);
    }

    @Test
    public void authWithoutWeChatResolvesNotInstalled() {
        Promise promise = mock(Promise.class);
        module.auth(promise);
        // Without WeChat, the promise settles at once, before any request is sent.
        verify(promise).resolve(JavaOnlyMap.of("ret", 3));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void authSettlesWithWeChatsAnswer() {
        installWeChat();
        Promise promise = mock(Promise.class);
        module.auth(promise);
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The request is read from the application's started activities. It targets WeChat's
        // package, and its extras name the snsapi_userinfo scope.
        assertEquals(WXAPIFactory.WECHAT_PACKAGE, request.getPackage());
        assertTrue(request.getExtras().toString().contains("snsapi_userinfo"));

        answer(0, "code-1");
        // errCode 0 with a code resolves ret 1 together with that code.
        verify(promise).resolve(JavaOnlyMap.of("ret", 1, "code", "code-1"));
    }

    @Test
    public void answersOtherThanSuccessResolveOrReject() {
        installWeChat();
        Promise cancelled = authAndAnswer(-2);
        // The mapping works out as: errCode -2 resolves ret 2, -4 resolves ret 4, and -1 rejects
        // with its code as a string.
        verify(cancelled).resolve(JavaOnlyMap.of("ret", 2));
        Promise denied = authAndAnswer(-4);
        verify(denied).resolve(JavaOnlyMap.of("ret", 4));
        Promise failed = authAndAnswer(-1);
        verify(failed).reject("-1", "未知错误");

        // With no auth pending, even an errCode 0 answer settles none of the earlier promises.
        answer(0, "late");
        verifyNoMoreInteractions(cancelled, denied, failed);
    }

    private Promise authAndAnswer(int errCode) {
        Promise promise = mock(Promise.class);
        module.auth(promise);
        answer(errCode, null);
        return promise;
    }

    /** WeChat starts the app's entry activity with its answer. */
    private void answer(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle extras = new Bundle();
        // toBundle writes the answer in the form that the WeChat API's handleIntent reads back in
        // WXEntryActivity.
        resp.toBundle(extras);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras);
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
        // The local broadcast is delivered on the main looper, so idling hands the answer to the
        // module before verify runs.
        shadowOf(Looper.getMainLooper()).idle();
        // isFinishing holds after onResp, or after handleIntent refuses the intent.
        assertTrue(activity.isFinishing());
    }

    private static void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = WXAPIFactory.WECHAT_PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
