// Stand-in for Alipay's PayTask (billing, not served by any registry and not rebuilt). There is no
// cashier here, so every payment answers unpaid, in Alipay's result form
// resultStatus={...};memo={...};result={...}. Nothing in the build changes that answer; only test
// code may, by replacing resultStatus.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static String resultStatus = "4000";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={" + resultStatus + "};memo={"
                + ("4000".equals(resultStatus) ? "no payment service" : "") + "};result={" + orderInfo + "}";
    }
}
