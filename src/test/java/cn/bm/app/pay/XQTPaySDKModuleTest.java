/*
 * Drives XQTPaySDKModule.pay on a resumed ReactHost. pay shows a progress dialog and signs the
 * order into XqtPay.sign; after a main-looper idle it dismisses the dialog and starts the
 * IpaynowPlugin for a result. Answers come back through the context's onActivityResult, and an
 * error passed to the module's listener is checked too.
 */
package cn.bm.app.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoInteractions;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import cn.bm.app.ReactHost;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.xqt.now.paysdk.XqtPay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class XQTPaySDKModuleTest {

    private final ReactHost host = new ReactHost().resume();
    private final XQTPaySDKModule module = host.module("XQTPaySDKAndroid");

    @Test
    public void payHandsTheSignedOrderToIpaynowAndResolvesItsAnswer() {
        Promise promise = mock(Promise.class);
        module.pay(order("http://notify.test/x"), promise);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is up when pay returns, before the looper runs.
        assertTrue(dialog instanceof ProgressDialog && dialog.isShowing());
        // MD5 of customerid=YOUR_CONSUMER_ID&sdcustomno=NO-1&orderAmount=100secret
        assertEquals("23305BD012A0E32882EF762FD95DFE41", XqtPay.sign);

        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        ShadowActivity.IntentForResult started = shadowOf(host.activity).getNextStartedActivityForResult();
        // payInfo is a query string, and prefixing ? lets Uri parse its fields.
        Uri payInfo = Uri.parse("?" + started.intent.getStringExtra(IpaynowPlugin.EXTRA_PAY_INFO));
        assertEquals("NO-1", payInfo.getQueryParameter("mhtOrderNo"));
        // payChannelType went in as the number 13 and reaches the plug-in as the text 13.
        assertEquals("13", payInfo.getQueryParameter("payChannelType"));
        assertEquals(XqtPay.sign, payInfo.getQueryParameter("sign"));
        // The default here is true, so this passes only if the module sets the extra to false.
        assertFalse(started.intent.getBooleanExtra(IpaynowPlugin.EXTRA_SHOW_CONFIRM_DIALOG, true));

        // respCode 00 with the started request code resolves ret 1.
        paymentAnswer(started.requestCode, "00");
        verify(promise).resolve(JavaOnlyMap.of("ret", 1));
    }

    @Test
    public void failedPaymentAndTransitErrorsReject() {
        Promise cancelled = mock(Promise.class);
        module.pay(order("http://notify.test/x"), cancelled);
        shadowOf(Looper.getMainLooper()).idle();
        paymentAnswer(IpaynowPlugin.REQUEST_CODE_PAY, "02");
        // respCode 02 rejects with that code, and the expected message is respMsg followed by a
        // space.
        verify(cancelled).reject("02", "cancelled ");

        Promise noNotifyUrl = mock(Promise.class);
        module.pay(order(""), noNotifyUrl);
        shadowOf(Looper.getMainLooper()).idle();
        // An empty notifyUrl rejects with an empty code once the looper runs.
        verify(noNotifyUrl).reject("", "支付失败：notifyUrl不能为空");

        Promise ignored = mock(Promise.class);
        module.pay(order("http://notify.test/x"), ignored);
        // This listener error is called straight on the package-visible field and leaves the
        // pending promise untouched.
        module.listener.error("网络波动，请忽略此提示");
        verifyNoInteractions(ignored);
    }

    private void paymentAnswer(int requestCode, String respCode) {
        host.context.onActivityResult(requestCode, Activity.RESULT_OK,
                new Intent().putExtra("respCode", respCode).putExtra("respMsg", "cancelled"));
    }

    private static JavaOnlyMap order(String notifyUrl) {
        return JavaOnlyMap.of("key", "secret", "orderNo", "NO-1", "orderName", "Lottery",
                "orderDetail", "two tickets", "orderAmt", "100", "payChannelType", 13, "notifyUrl", notifyUrl);
    }
}
