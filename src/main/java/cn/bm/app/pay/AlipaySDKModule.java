/*
 * Bridges a JS payment request to the Alipay SDK and settles a promise from the SDK's result
 * status. pay runs the blocking PayTask call on an AsyncTask worker thread. onPostExecute then
 * parses the result on the UI thread: status "9000" resolves with ret 1, "8000" resolves with ret
 * 2, and every other status rejects.
 */
package cn.bm.app.pay;

import android.os.AsyncTask;

import com.alipay.sdk.app.PayTask;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

public class AlipaySDKModule extends ReactContextBaseJavaModule {

  private static final String MODULE_NAME = "AlipaySDKAndroid";
  /**
   * Codes returned to JS under "ret": 2 stands for status "8000" and 1 for "9000".
   */
  private static final int RET_WAIT = 2;
  private static final int RET_SUCCESS = 1;
  private static final String KEY_RET = "ret";
  private static final String STATUS_SUCCESS = "9000";
  private static final String STATUS_WAIT = "8000";


  public AlipaySDKModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return MODULE_NAME;
  }

  @ReactMethod
  public void pay(final String data, final Promise promise) {
    new AsyncTask<Void, Void, String>() {
      @Override
      protected String doInBackground(Void... objects) {
        PayTask pt = new PayTask(getCurrentActivity());
        // Blocks this worker thread until the SDK returns its result string.
        return pt.pay(data, true);
      }

      @Override
      protected void onPostExecute(String result) {
        PayResult payResult = new PayResult(result);
        String status = payResult.getResultStatus();
        WritableMap params = Arguments.createMap();
        if (STATUS_SUCCESS.equals(status)){
          params.putInt(KEY_RET, RET_SUCCESS);
          promise.resolve(params);
        } else if(STATUS_WAIT.equals(status)){
          params.putInt(KEY_RET, RET_WAIT);
          promise.resolve(params);
        } else {
          // The rejection code is the parsed status and the message is the raw result string, so
          // JS receives both.
          promise.reject(payResult.getResultStatus(), result);
        }
      }
    }.execute();
  }
}
