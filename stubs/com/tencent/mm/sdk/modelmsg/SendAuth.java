// Stand-in for the WeChat SDK's login request and response (not served by any registry): only
// what the app calls.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

    static final String KEY_SCOPE = "wx_auth_scope";
    static final String KEY_CODE = "wx_auth_code";

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;

        @Override
        public void toBundle(Bundle bundle) {
            bundle.putString(KEY_SCOPE, scope);
        }
    }

    public static class Resp extends BaseResp {
        /** The authorization code that the app's server exchanges for a token. */
        public String code;

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString(KEY_CODE, code);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            code = bundle.getString(KEY_CODE);
        }
    }
}
