// Stand-in for the WeChat SDK's base request (not served by any registry): only what the app calls.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {

    /** Writes the request into the extras of the intent that goes to the WeChat app. */
    public abstract void toBundle(Bundle bundle);
}
