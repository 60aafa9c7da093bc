/*
 * Drives AlipaySDKModule.pay with PayTask's answer chosen by its static resultStatus field. The
 * work runs inline, so one main-looper idle settles each promise.
 */
package cn.bm.app.pay;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.bm.app.ReactHost;

import com.alipay.sdk.app.PayTask;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AlipaySDKModuleTest {

    private final ReactHost host = new ReactHost().resume();
    private final AlipaySDKModule module = host.module("AlipaySDKAndroid");

    @Before
    public void runPaymentsInline() {
        // AsyncTask work now runs on the calling thread, so pay's background part is done when pay
        // returns and only its main-thread result is left for idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void answerUnpaidAgain() throws Exception {
        // The field is static and outlives a test, so it is set back to 4000 for the next one.
        cashierAnswers("4000");
    }

    @Test
    public void unpaidAnswerRejectsWithItsStatus() {
        Promise promise = pay("order-1");
        // A 4000 status rejects with the status as the code and the whole raw answer as the
        // message.
        verify(promise).reject("4000", "resultStatus={4000};memo={no payment service};result={order-1}");
    }

    @Test
    public void paidAndPendingAnswersResolve() throws Exception {
        cashierAnswers("9000");
        verify(pay("order-2")).resolve(JavaOnlyMap.of("ret", 1));
        cashierAnswers("8000");
        // 9000 resolves ret 1, and 8000 resolves ret 2.
        verify(pay("order-3")).resolve(JavaOnlyMap.of("ret", 2));
    }

    private Promise pay(String order) {
        Promise promise = mock(Promise.class);
        module.pay(order, promise);
        shadowOf(Looper.getMainLooper()).idle();
        return promise;
    }

    /** Test code alone makes the cashier stand-in answer otherwise than unpaid. */
    private static void cashierAnswers(String status) throws Exception {
        Field field = PayTask.class.getDeclaredField("resultStatus");
        field.setAccessible(true);
        field.set(null, status);
    }
}
