/*
 * Keeps per-type badge flags as booleans in a private SharedPreferences file named after the
 * module. Given a JPush broadcast Bundle, the static setBadgeFromReceiverMessage sets the flag for
 * the type named in its JSON extras. The React methods let JavaScript read each of the three known
 * types or reset it to false. Flags that were never set read as false.
 */
package cn.velrezo.modules.jpush;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Jpush message holder
 * keeps badge flags for the types of received messages
 */
public class JpushMessageHolder extends ReactContextBaseJavaModule {
    final static String SP_NAME = "JpushMessageHolder";
    final static String TYPE_DISCOVERY = "DISCOVERY";
    final static String TYPE_MESSAGE = "MESSAGE";
    final static String TYPE_SHARE = "SHARE";
    public JpushMessageHolder(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // The JavaScript module name and the preferences file name are the same string.
        return SP_NAME;
    }

    @ReactMethod
    public void clearDiscoveryBadge(Callback success) {

        // commit writes synchronously before the callback fires, and the flag is cleared even when
        // no callback is passed.
        getReactApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(TYPE_DISCOVERY, false)
                .commit();
        if (success!= null) {
            success.invoke();
        }

    }

    @ReactMethod
    public void getMessageBadge(Callback success) {
        if (success!= null) {
            // Without a callback, nothing is read or returned.
            success.invoke(getBadgeFromType(getReactApplicationContext(),TYPE_MESSAGE));
        }
    }

    @ReactMethod
    public void clearMessageBadge(Callback success) {
        getReactApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(TYPE_MESSAGE, false)
                .commit();

        if (success!= null) {
            success.invoke();
        }
    }

    @ReactMethod
    public void getDiscoveryBadge(Callback success) {
        if (success!= null) {
            success.invoke(getBadgeFromType(getReactApplicationContext(),TYPE_DISCOVERY));
        }
    }

    @ReactMethod
    public void clearShareLotteryBadge(Callback success) {
        getReactApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(TYPE_SHARE, false)
                .commit();

        if (success!= null) {
            success.invoke();
        }
    }

    @ReactMethod
    public void getShareLotteryBadge(Callback success) {
        if (success!= null) {
            success.invoke(getBadgeFromType(getReactApplicationContext(),TYPE_SHARE));
        }
    }

    /**
     * Returns the extras' "type" value. It returns an empty string when the bundle or extras are
     * missing or empty, when the JSON does not parse, or when it has no type key.
     */
    public static final String getTypeFromReceiverMessage(Bundle bundle) {
        if (bundle != null) {
            String extraStr = bundle.getString(JPushInterface.EXTRA_EXTRA);
            if (!TextUtils.isEmpty(extraStr)) {
                try {
                    JSONObject extra = new JSONObject(extraStr);
                    return extra.getString("type");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    public static final void setBadgeFromReceiverMessage(Context context,Bundle bundle){

        String type=getTypeFromReceiverMessage(bundle);
        // Any non-empty type is stored as its own key, not only the three that the React methods
        // read. An empty type writes nothing.
        if(!TextUtils.isEmpty(type)){
            context.getSharedPreferences(JpushMessageHolder.SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(type, true)
                    .commit();
        }
    }

    public static final boolean getBadgeFromType(Context context,String type){
        // Used by both the React methods and native callers, and a missing key yields false.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(type,false);
    }

}
