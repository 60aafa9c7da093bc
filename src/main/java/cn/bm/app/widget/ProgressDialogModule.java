/*
 * Keeps one full-screen progress dialog for JS. show stores a cancel callback and shows the
 * dialog, and hide clears the callback and hides it. A user cancel calls the stored callback at
 * most once. getDialog rebuilds the dialog whenever the current activity is no longer its owner.
 */
package cn.bm.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.WindowManager;

import cn.bm.app.R;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class ProgressDialogModule extends ReactContextBaseJavaModule implements DialogInterface.OnCancelListener {

  private static String MODULE_NAME = "ProgressDialogAndroid";

  private Dialog mDialog;
  private Callback mCancelCallback;

  public ProgressDialogModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return MODULE_NAME;
  }

  private Dialog getDialog() {
    Activity activity = getCurrentActivity();
    // && binds tighter than ||, so this rebuilds when no dialog exists or a non-null current
    // activity differs from the owner; with no activity, an existing dialog is reused.
    if (mDialog == null || activity != null && mDialog.getOwnerActivity() != activity) {
      // With no dialog and no activity, show and hide do nothing.
      if (activity == null) return null;
      mDialog = new Dialog(activity, R.style.Theme_FullScreenDialog);
      mDialog.setOwnerActivity(activity);
      mDialog.setContentView(R.layout.progress_dialog);
      // Cancelable, so a back press or outside tap reaches onCancel.
      mDialog.setCancelable(true);
      mDialog.setOnCancelListener(this);
      mDialog.getWindow().setDimAmount(0.5F);
      mDialog.getWindow().setFlags(
        WindowManager.LayoutParams.FLAG_DIM_BEHIND,
        WindowManager.LayoutParams.FLAG_DIM_BEHIND);
      mDialog.getWindow().setGravity(Gravity.CENTER);
    }
    return mDialog;
  }

  @ReactMethod
  public void show(Callback cancelCallback) {
    mCancelCallback = cancelCallback;
    if (getDialog() != null) getDialog().show();
  }

  @ReactMethod
  public void hide() {
    // Cleared first, so a cancel after JS has hidden the dialog reports nothing.
    mCancelCallback = null;
    if (getDialog() != null) getDialog().hide();
  }

  @Override
  public void onCancel(DialogInterface dialogInterface) {
    if (mCancelCallback != null) {
      mCancelCallback.invoke();
      // Cleared so one show yields at most one cancel notification.
      mCancelCallback = null;
    }
  }
}
