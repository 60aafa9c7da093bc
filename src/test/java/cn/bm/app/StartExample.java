/*
 * Runs a walk-through rather than assertions. It resumes a ReactHost, prints the registered names,
 * and calls WeChat, Alipay and JPush badge methods with mocks that print each call JS would
 * receive. It then drives the APICloud XqtpayModule through config, pay, its PayActivity and the
 * payment plug-in's result. Nothing is checked; the output shows what each step returned.
 */
package cn.bm.app;

import static org.mockito.Mockito.mock;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import cn.bm.app.pay.AlipaySDKModule;
import cn.bm.xqtpay.PayActivity;
import cn.bm.xqtpay.XqtpayModule;
import cn.jpush.android.api.JPushInterface;
import cn.velrezo.modules.jpush.JpushMessageHolder;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/**
 * The README's example: does React Native's and the APICloud engine's part, calls a few modules
 * and prints what comes back. Run it with: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() throws Exception {
        // The host is resumed so the context has a current activity before any module is called.
        ReactHost host = new ReactHost().resume();
        System.out.println("modules: " + host.modules.keySet());
        System.out.println("views: " + host.viewManagers.keySet());

        WeChatSDKModule weChat = host.module("WeChatSDKAndroid");
        weChat.isInstalled(printing("WeChatSDKAndroid.isInstalled"));
        // WeChat isn't installed here, so, as WeChatSDKModuleTest asserts, auth resolves at once
        // with ret 3.
        weChat.auth(printing("WeChatSDKAndroid.auth"));

        AlipaySDKModule alipay = host.module("AlipaySDKAndroid");
        alipay.pay("partner=\"2088\"&out_trade_no=\"NO-1\"&total_fee=\"0.01\"", printing("AlipaySDKAndroid.pay"));
        // No inline executor is set, so the pay work runs on another thread. One hundred rounds of
        // a 10 ms sleep and a main-looper idle, about one second in all, give its result time to
        // be posted and delivered.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"MESSAGE\"}"));
        // The broadcast reaches receivers on the main looper, so the looper is idled before the
        // badges are read.
        shadowOf(Looper.getMainLooper()).idle();
        JpushMessageHolder badges = host.module("JpushMessageHolder");
        // The badge getters take a Callback, not a Promise, so the printing mock is made of that
        // type.
        badges.getMessageBadge(printing("JpushMessageHolder.getMessageBadge", Callback.class));
        badges.getDiscoveryBadge(printing("JpushMessageHolder.getDiscoveryBadge", Callback.class));

        System.out.println("Utils.md5(\"hello\") -> " + Utils.md5("hello"));

        // The APICloud engine's part: a module on its web view, JS calls, activity results.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The module lives on a web view of its own activity, apart from the React Native host.
        XqtpayModule xqtpay = new XqtpayModule(new UZWebView(activity));
        UZModuleContext config = new UZModuleContext(new JSONObject(
                "{\"xqt_key\":\"secret\",\"xqt_consumer_id\":\"C-7\",\"xqt_super_id\":\"100000\"}"));
        xqtpay.jsmethod_config(config);
        System.out.println("xqtpay.config -> " + config.result);
        UZModuleContext pay = new UZModuleContext(new JSONObject("{\"orderNo\":\"NO-1\",\"orderName\":\"Lottery\","
                + "\"orderAmt\":\"100\",\"notifyUrl\":\"http://notify.test/x\",\"payChannelType\":\"13\"}"));
        xqtpay.jsmethod_pay(pay);
        // pay starts PayActivity for a result from that activity. Its intent and request code are
        // kept, to build the screen now and to answer later.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        PayActivity screen = Robolectric.buildActivity(PayActivity.class, started.intent).setup().get();
        // Idling lets PayActivity start the payment plug-in, whose intent carries payInfo.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult payment = shadowOf(screen).getNextStartedActivityForResult();
        System.out.println("IpaynowPlugin got: " + payment.intent.getExtras().get("payInfo"));
        // The user leaves the payment screen: the plug-in answers 02.
        shadowOf(screen).receiveResult(payment.intent, Activity.RESULT_CANCELED,
                new Intent().putExtra("respCode", "02"));
        // This is the engine's part: PayActivity's result code and intent go back to the module
        // with the original request code.
        xqtpay.onActivityResult(started.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        System.out.println("xqtpay.pay -> " + pay.result + " " + pay.error);
    }

    private static Promise printing(String call) {
        return printing(call, Promise.class);
    }

    /** What JS would get back: each call made on it is printed. */
    private static <T> T printing(final String call, Class<T> type) {
        // The default answer prints the method name and arguments of any call and returns null, so
        // one mock serves every method of the type.
        return mock(type, invocation -> {
            System.out.println(call + " -> " + invocation.getMethod().getName() + " " + Arrays.toString(invocation.getArguments()));
            return null;
        });
    }
}
