// Stand-in for the IpaynowPlugin payment plug-in (billing, not served by any registry and not
// rebuilt). pay starts the payment screen for a result from the given activity; its answer comes
// back through that activity's onActivityResult with respCode and respMsg. Nothing here answers paid.
package com.ipaynow.plugin.api;

import android.app.Activity;
import android.content.Intent;

public final class IpaynowPlugin {

    public static final String ACTION_PAY = "com.ipaynow.plugin.action.PAY";
    public static final String EXTRA_PAY_INFO = "payInfo";
    public static final String EXTRA_SHOW_CONFIRM_DIALOG = "showConfirmDialog";
    public static final int REQUEST_CODE_PAY = 0x1a0;

    private static boolean showConfirmDialog = true;

    private IpaynowPlugin() {
    }

    public static void pay(Activity activity, String payInfo) {
        Intent intent = new Intent(ACTION_PAY).setPackage(activity.getPackageName())
                .putExtra(EXTRA_PAY_INFO, payInfo)
                .putExtra(EXTRA_SHOW_CONFIRM_DIALOG, showConfirmDialog);
        activity.startActivityForResult(intent, REQUEST_CODE_PAY);
    }

    public static void setShowConfirmDialog(boolean show) {
        showConfirmDialog = show;
    }
}
