// Stand-in for the XqtPay payment SDK (billing, not served by any registry and not rebuilt). Its
// transit checks the order fields and, on the main thread as a server's answer would arrive, makes
// the pay info that IpaynowPlugin takes from them; it asks no server.
package com.xqt.now.paysdk;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class XqtPay {

    public static String consumerId;
    public static String mhtOrderNo;
    public static String mhtOrderName;
    public static String mhtOrderDetail;
    public static String mhtOrderAmt;
    public static String payChannelType;
    public static String notifyUrl;
    public static String superid;
    public static String sign;

    public interface XqtPayListener {
        void success(String payInfo);

        void error(String errorMsg);
    }

    private XqtPay() {
    }

    public static void Transit(Activity activity, final XqtPayListener listener) {
        final String[][] fields = {
                {"consumerId", consumerId}, {"mhtOrderNo", mhtOrderNo}, {"mhtOrderName", mhtOrderName},
                {"mhtOrderDetail", mhtOrderDetail}, {"mhtOrderAmt", mhtOrderAmt},
                {"payChannelType", payChannelType}, {"notifyUrl", notifyUrl}, {"superid", superid},
                {"sign", sign}};
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Uri.Builder payInfo = new Uri.Builder();
                for (String[] field : fields) {
                    if (TextUtils.isEmpty(field[1]) && !"mhtOrderDetail".equals(field[0])) {
                        listener.error(field[0] + "不能为空");
                        return;
                    }
                    payInfo.appendQueryParameter(field[0], field[1] == null ? "" : field[1]);
                }
                listener.success(payInfo.build().getEncodedQuery());
            }
        });
    }
}
