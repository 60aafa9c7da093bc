// Stand-in for the APICloud engine's web view (a host engine, not served by any registry and not
// rebuilt): the WebView that the engine creates modules on.
package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.webkit.WebView;

public class UZWebView extends WebView {

    public UZWebView(Context context) {
        super(context);
    }
}
