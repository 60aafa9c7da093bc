/*
 * Robolectric tests for the Xqtpay module inside the UZ engine's web view. config copies the keys
 * into orderInfo, dropping empty values. pay starts PayActivity for a result; that screen starts
 * the payment, receives its answer and finishes with a result, which the test hands to the
 * module's onActivityResult the way the engine does. Outcomes are read from the call context's
 * result (a JSON object with code) and, for failures, its error (with msg).
 */
package cn.bm.xqtpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.xqt.now.paysdk.XqtPay;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class XqtpayModuleTest {

    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    private final XqtpayModule module = new XqtpayModule(new UZWebView(host));

    @Test
    public void configKeepsOnlyNonEmptyValues() throws Exception {
        UZModuleContext config = call("{\"xqt_key\":\"secret\",\"xqt_consumer_id\":\"C-7\",\"xqt_super_id\":\"\"}");
        module.jsmethod_config(config);
        // config answers with a fixed success message in result.
        assertEquals("配置成功", config.result);
        assertEquals("secret", module.orderInfo.key);
        assertEquals("C-7", module.orderInfo.consumerId);
        // The empty xqt_super_id is dropped, so superId stays null and not empty.
        assertNull(module.orderInfo.superId);
    }

    @Test
    public void paidOrderAnswersSuccess() throws Exception {
        configure();
        UZModuleContext pay = pay("00", null);
        // Before paying, the module copies the consumer id and super id into XqtPay's static
        // fields.
        assertEquals("C-7", XqtPay.consumerId);
        assertEquals("100000", XqtPay.superid);
        // MD5 of customerid=C-7&sdcustomno=NO-1&orderAmount=100secret
        assertEquals("25E11A0CC1B27A139639E248683141B5", XqtPay.sign);
        JSONObject ret = (JSONObject) pay.result;
        // respCode "00" answers code 1001 with no error.
        assertEquals(1001, ret.getInt("code"));
        assertEquals("支付成功", ret.getString("msg"));
        assertNull(pay.error);
    }

    @Test
    public void otherAnswersAndTransitErrorsAnswerError() throws Exception {
        configure();
        // "02" gives 1002 with a fixed cancel message; "01" and "03" give 1003 and 1004, with
        // respMsg as the message.
        assertError(pay("02", null), 1002, "用户取消");
        assertError(pay("01", "no balance"), 1003, "no balance");
        assertError(pay("03", "timed out"), 1004, "timed out");

        // With superId cleared, no payment answer is fed in; the screen must still finish, and the
        // module answers code 1000.
        module.orderInfo.superId = null;
        assertError(pay(null, null), 1000, "superid不能为空");
    }

    private void configure() throws Exception {
        module.jsmethod_config(call("{\"xqt_key\":\"secret\",\"xqt_consumer_id\":\"C-7\",\"xqt_super_id\":\"100000\"}"));
    }

    /** Does the engine's part: starts the pay screen, and gives the module its result. */
    private UZModuleContext pay(String respCode, String respMsg) throws Exception {
        UZModuleContext pay = call("{\"orderNo\":\"NO-1\",\"orderName\":\"Lottery\",\"orderDetail\":\"\","
                + "\"orderAmt\":\"100\",\"notifyUrl\":\"http://notify.test/x\",\"payChannelType\":\"13\"}");
        module.jsmethod_pay(pay);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // pay must start PayActivity for a result; its request code is kept for the hand-back
        // below.
        assertEquals(PayActivity.class.getName(), started.intent.getComponent().getClassName());

        // The screen is built from the started intent, as the system would build it.
        PayActivity screen = Robolectric.buildActivity(PayActivity.class, started.intent).setup().get();
        // Runs the work the screen posted to the main looper before its payment is looked for.
        shadowOf(Looper.getMainLooper()).idle();
        if (respCode != null) {
            ShadowActivity.IntentForResult payment = shadowOf(screen).getNextStartedActivityForResult();
            // receiveResult passes the payment answer to the screen's onActivityResult under the
            // payment's own request code.
            shadowOf(screen).receiveResult(payment.intent, Activity.RESULT_OK,
                    new Intent().putExtra("respCode", respCode).putExtra("respMsg", respMsg));
        }
        // On every path the screen must finish itself, whether or not an answer came.
        assertTrue(screen.isFinishing());
        // The screen's result code and intent go back under the request code of the start above.
        module.onActivityResult(started.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return pay;
    }

    private static void assertError(UZModuleContext pay, int code, String msg) throws Exception {
        // The code is read from result, but the message from error.
        assertEquals(code, ((JSONObject) pay.result).getInt("code"));
        assertEquals(msg, pay.error.getString("msg"));
    }

    private static UZModuleContext call(String json) throws Exception {
        return new UZModuleContext(new JSONObject(json));
    }
}
