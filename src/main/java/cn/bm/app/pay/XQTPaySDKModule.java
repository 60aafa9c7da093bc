/*
 * Bridges a React Native payment call to XqtPay and IpaynowPlugin. pay copies the order fields
 * from the JS map into XqtPay's static fields, signs them, shows a progress dialog and starts
 * XqtPay.Transit with the listener. On success the listener passes the returned payInfo to
 * IpaynowPlugin.pay, and the final result arrives through onActivityResult, which resolves or
 * rejects the stored promise. The promise field is shared by these callbacks and is cleared once
 * settled, so it settles once. A new pay call replaces it.
 */
package cn.bm.app.pay;

import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;

import cn.bm.app.Utils;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.xqt.now.paysdk.XqtPay;

public class XQTPaySDKModule extends ReactContextBaseJavaModule implements ActivityEventListener {
  private static final String MODULE_NAME = "XQTPaySDKAndroid";
  private static final int RET_SUCCESS = 1;
  private static final String KEY_RET = "ret";
  private static final String STATUS_SUCCESS = "00";
  private final String CONSUMER_ID = "YOUR_CONSUMER_ID";
  ProgressDialog progressDialog;
  private Promise promise;
  /**
   * Set from the map in pay and appended to the signing string, so pay must assign it before
   * calling sign.
   */
  private String key = "";

  public XQTPaySDKModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public void initialize() {
    super.initialize();
    getReactApplicationContext().addActivityEventListener(this);
  }

  @Override
  public String getName() {
    return MODULE_NAME;
  }

  /**
   * Receives the Transit outcome; both branches dismiss the dialog that pay opened.
   */
  XqtPay.XqtPayListener listener = new XqtPay.XqtPayListener() {
    @Override
    public void success(String payInfo) {
      Log.i("XQT", "success  " + payInfo);
      progressDialog.dismiss();
      try {
        // Only a thrown exception rejects here; otherwise the promise waits for onActivityResult.
        IpaynowPlugin.pay(getCurrentActivity(), payInfo);
      } catch (Exception e) {
        if (promise != null) {
          promise.reject("", e);
          promise = null;
        }
        e.printStackTrace();
      }
    }

    @Override
    public void error(String errorMsg) {
      progressDialog.dismiss();
      // A null message still rejects; a message containing "忽略此提示" rejects nothing and leaves the
      // promise pending.
      if (errorMsg == null || errorMsg.indexOf("忽略此提示") == -1) {
        if (promise != null) {
          promise.reject("", "支付失败：" + errorMsg);
          promise = null;
        }
      }
    }
  };

  @ReactMethod
  public void pay(final ReadableMap data, final Promise promise) {
    key = data.getString("key");
    this.promise = promise;
    XqtPay.consumerId = CONSUMER_ID;
    XqtPay.mhtOrderNo = data.getString("orderNo");
    XqtPay.mhtOrderName = data.getString("orderName");
    XqtPay.mhtOrderDetail = data.getString("orderDetail");
    XqtPay.mhtOrderAmt = data.getString("orderAmt");
    // The int is sent as its decimal string, so 13 becomes "13".
    XqtPay.payChannelType = String.valueOf(data.getInt("payChannelType"));
    XqtPay.notifyUrl = data.getString("notifyUrl");
    XqtPay.superid = "100000";
    // sign reads consumerId, mhtOrderNo, mhtOrderAmt and key, so it must run after all four are
    // set.
    XqtPay.sign = sign();
    // The dialog cannot be cancelled by the user; only the listener or onActivityResult dismisses
    // it.
    progressDialog = ProgressDialog.show(getCurrentActivity(), null, "支付安全环境扫描",
      false, false);
    XqtPay.Transit(getCurrentActivity(), listener);
    IpaynowPlugin.setShowConfirmDialog(false);
  }

  private String sign() {
    // The key follows the amount with no separator, so amount "100" and key "k" end the string in
    // "orderAmount=100k" before it is hashed and upper-cased.
    String str = "customerid=" +
      XqtPay.consumerId + "&sdcustomno=" + XqtPay.mhtOrderNo + "&orderAmount="
      + XqtPay.mhtOrderAmt + key;
    return Utils.md5(str).toUpperCase();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    Log.i("XQT", data + "    ");
    // The dialog may be absent, or already dismissed by the listener.
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
    // Results without respCode, or arriving when no promise is pending, only dismiss the dialog.
    if (data != null && data.hasExtra("respCode") && promise != null) {
      String respCode = data.getExtras().getString("respCode");
      String respMsg = data.getExtras().getString("respMsg");
      Log.i("XQT", respCode + "    " + respMsg);
      // "00" resolves with {ret: 1}; any other code rejects with that code and the message plus a
      // space, so a null message reads "null ".
      if (STATUS_SUCCESS.equals(respCode)) {
        WritableMap params = Arguments.createMap();
        params.putInt(KEY_RET, RET_SUCCESS);
        promise.resolve(params);
      } else {
        promise.reject(respCode, respMsg + " ");
      }
      promise = null;
    }
  }

  @Override
  public void onNewIntent(Intent intent) {

  }

  @Override
  public void onCatalystInstanceDestroy() {
    // Undoes the registration made in initialize.
    getReactApplicationContext().removeActivityEventListener(this);
    super.onCatalystInstanceDestroy();
  }
}
