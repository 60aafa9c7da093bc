/*
 * Reads the resultStatus field out of Alipay's raw pay answer by splitting it at semicolons. A
 * null or empty answer, or one without that field, leaves the status null.
 */
package cn.bm.app.pay;

import android.text.TextUtils;

/**
 * The answer of Alipay's PayTask.pay, in the form resultStatus={...};memo={...};result={...}.
 */
public class PayResult {

    private static final String KEY_STATUS = "resultStatus={";

    private String resultStatus;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith(KEY_STATUS) && part.endsWith("}")) {
                // For resultStatus={9000} this drops the 14-character prefix and the closing
                // brace, leaving 9000.
                resultStatus = part.substring(KEY_STATUS.length(), part.length() - 1);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
