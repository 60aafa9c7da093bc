// Stand-in for the WeChat SDK's base response (not served by any registry): only what the app calls.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {

    static final String KEY_ERR_CODE = "wx_err_code";

    /** 0 for success, -2 when the user cancelled, -4 when the user denied the authorization. */
    public int errCode;

    /** Writes the response into the extras of the intent that the WeChat app answers with. */
    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_ERR_CODE, errCode);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt(KEY_ERR_CODE);
    }

    /** Whether the extras hold a response at all. */
    public static boolean isResponse(Bundle bundle) {
        return bundle != null && bundle.containsKey(KEY_ERR_CODE);
    }
}
