// Stand-in for JPush's JPushInterface (a push service, not served by any registry and not rebuilt):
// the broadcast actions that a received push arrives with, and the extra that holds its JSON extras.
package cn.jpush.android.api;

public final class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private JPushInterface() {
    }
}
