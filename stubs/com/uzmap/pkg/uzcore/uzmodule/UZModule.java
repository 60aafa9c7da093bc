// Stand-in for the APICloud engine's module base (a host engine, not served by any registry and not
// rebuilt). The engine creates a module on its web view and hands it the results of the activities
// that the module starts.
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.uzmap.pkg.uzcore.UZWebView;

public class UZModule {

    private final UZWebView webView;

    public UZModule(UZWebView webView) {
        this.webView = webView;
    }

    public Context getContext() {
        return webView.getContext();
    }

    /** The value that the app configures under this name as a string resource; null when none. */
    public String getSecureValue(String name) {
        Context context = getContext();
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        ((Activity) getContext()).startActivityForResult(intent, requestCode);
    }

    /** Called by the engine with the result of an activity that this module started. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
