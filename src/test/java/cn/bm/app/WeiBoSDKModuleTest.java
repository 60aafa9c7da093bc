/*
 * Drives WeiBoSDKModule through a resumed ReactHost. auth starts Weibo's sign-in from the current
 * activity, and results are fed back through the context's onActivityResult with Weibo's SSO
 * request code, as React Native forwards activity results.
 */
package cn.bm.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoMoreInteractions;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeiBoSDKModuleTest {

    private final ReactHost host = new ReactHost().resume();
    private final WeiBoSDKModule module = host.module("WeiBoSDKAndroid");

    @Test
    public void authResolvesTheToken() {
        Promise promise = mock(Promise.class);
        long before = System.currentTimeMillis();
        module.auth(promise);
        assertEquals(SsoHandler.WEIBO_PACKAGE,
                shadowOf(host.activity).getNextStartedActivityForResult().intent.getPackage());

        // expires_in arrives as seconds in a string and comes back as an absolute time in
        // milliseconds. 3600 gives now plus 3,600,000, checked between the times taken before and
        // after the call.
        signInResult(Activity.RESULT_OK, new Intent()
                .putExtra("access_token", "tok").putExtra("uid", "42").putExtra("expires_in", "3600"));
        ArgumentCaptor<JavaOnlyMap> map = ArgumentCaptor.forClass(JavaOnlyMap.class);
        verify(promise).resolve(map.capture());
        assertEquals("tok", map.getValue().getString("access_token"));
        assertEquals("42", map.getValue().getString("uid"));
        assertEquals(1, map.getValue().getInt("code"));
        double expires = map.getValue().getDouble("expires_in");
        assertTrue(expires >= before + 3600_000 && expires <= System.currentTimeMillis() + 3600_000);
    }

    @Test
    public void cancelResolvesErrorRejectsAndNoPendingAuthIsIgnored() {
        Promise cancelled = mock(Promise.class);
        module.auth(cancelled);
        signInResult(Activity.RESULT_CANCELED, null);
        // A RESULT_CANCELED result resolves with code 2 rather than rejecting.
        verify(cancelled).resolve(JavaOnlyMap.of("code", 2));

        Promise failed = mock(Promise.class);
        module.auth(failed);
        signInResult(Activity.RESULT_OK, new Intent().putExtra("error", "denied by user"));
        // An error extra rejects with a null code and the error text as the message.
        verify(failed).reject(null, "denied by user");

        // With no auth pending, a later result settles neither earlier promise.
        signInResult(Activity.RESULT_OK, new Intent().putExtra("access_token", "late"));
        verifyNoMoreInteractions(cancelled, failed);
    }

    private void signInResult(int resultCode, Intent data) {
        host.context.onActivityResult(SsoHandler.REQUEST_CODE_SSO, resultCode, data);
    }
}
