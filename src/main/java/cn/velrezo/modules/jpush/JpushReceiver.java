/*
 * Hands the extras of JPush message and notification broadcasts to JpushMessageHolder, which sets
 * badges from them. Broadcasts with any other action are ignored.
 */
package cn.velrezo.modules.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

/**
 * Receives JPush's pushes and keeps their badge flags through JpushMessageHolder.
 */
public class JpushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)
                || JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
            // getExtras gives null for an intent with no extras, and that value is passed on as it
            // is.
            JpushMessageHolder.setBadgeFromReceiverMessage(context, intent.getExtras());
        }
    }
}
