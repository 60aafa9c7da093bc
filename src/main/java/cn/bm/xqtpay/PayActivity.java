/*
 * Android activity that runs one payment from the order passed in its launching intent. It copies
 * the order into XqtPay's static fields along with a signature, shows a progress dialog and calls
 * XqtPay.Transit. On success the returned string is handed to IpaynowPlugin.pay, and that page's
 * answer comes back through onActivityResult. There the respCode becomes one of the RESULT_* codes
 * and the activity finishes. The static fields are set before Transit is called.
 */
package cn.bm.xqtpay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.xqt.now.paysdk.XqtPay;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class PayActivity extends Activity{
	/**
	 * Key for the readable message in the result intent; the RESULT_* values are what the caller
	 * receives as resultCode.
	 */
	static final String EXTRA_RESULT = "pay_result";
	static final int RESULT_TRANSIT_ERROR = 1000;
	static final int RESULT_PAY_SUCCESS = 1001;
	static final int RESULT_PAY_CANCEL = 1002;
	static final int RESULT_PAY_FAIL = 1003;
	static final int RESULT_PAY_UNKNOWN = 1004;
	
	ProgressDialog progress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OrderInfo info = (OrderInfo) getIntent().getSerializableExtra(XqtpayModule.EXTRA_ORDER_INFO);
		setOrderInfo(info);
		progress = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
		// Not cancelable, so the dialog stays until success or error in the listener dismisses it.
		progress.setCancelable(false);
		progress.setMessage("正在获取订单信息");
		progress.show();
		XqtPay.Transit(this, payListener);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With no data intent nothing is set and the activity stays open; a respCode other than
		// the four below finishes without calling setResult.
		if (null != data) {
			Bundle bundle = data.getExtras();
			String respCode = bundle.getString("respCode");
			String respMsg = bundle.getString("respMsg");
			Intent receive = new Intent();
			if ("00".equals(respCode)) {
				receive.putExtra(EXTRA_RESULT, "支付成功");
				setResult(RESULT_PAY_SUCCESS, receive);
			} else if ("02".equals(respCode)) {
				receive.putExtra(EXTRA_RESULT, "用户取消");
				setResult(RESULT_PAY_CANCEL, receive);
			} else if ("01".equals(respCode)) {
				// For 01 and 03 the message extra is attached only when respMsg is non-empty, so
				// the caller may find it absent.
				if (!TextUtils.isEmpty(respMsg)) {
					receive.putExtra(EXTRA_RESULT, respMsg);
				}
				setResult(RESULT_PAY_FAIL, receive);
			} else if ("03".equals(respCode)) {
				if (!TextUtils.isEmpty(respMsg)) {
					receive.putExtra(EXTRA_RESULT, respMsg);
				}
				setResult(RESULT_PAY_UNKNOWN, receive);
			}
			finish();
		}
	}
	
	XqtPay.XqtPayListener payListener = new XqtPay.XqtPayListener() {
		@Override
		public void success(String ret) {
			progress.dismiss();
			IpaynowPlugin.pay(PayActivity.this, ret);// 调起支付页面
		}
		@Override
		public void error(String msg) {
			progress.dismiss();
			Intent data = new Intent();
			if (!TextUtils.isEmpty(msg)) {
				data.putExtra(EXTRA_RESULT, msg);
			}
			// This code marks a failure before the payment page was opened.
			setResult(RESULT_TRANSIT_ERROR, data);
			finish();
		}
	};
	
	void setOrderInfo(OrderInfo info) {
		XqtPay.mhtOrderNo = info.number;
		XqtPay.mhtOrderName = info.name;
		XqtPay.mhtOrderDetail = info.detail;
		XqtPay.mhtOrderAmt = info.amt;
		XqtPay.notifyUrl = info.notifyUrl;
		XqtPay.superid = info.superId;
		XqtPay.payChannelType = info.payChannelType;
		XqtPay.consumerId = info.consumerId;
		// sign reads consumerId, order number and amount back from XqtPay, so it must run after
		// those assignments.
		XqtPay.sign = sign(info.key);
	}
	// 签名：对用户id、订单号、金额与密钥拼接后取大写MD5
	private String sign(String key) {
		// For customer c1, order n1 and amount 100 this gives
		// customerid=c1&sdcustomno=n1&orderAmount=100 with the key appended directly, no
		// separator.
		String src = "customerid=" + XqtPay.consumerId + "&sdcustomno=" + XqtPay.mhtOrderNo + "&orderAmount=" + XqtPay.mhtOrderAmt + key;
		return getMD5(src).toUpperCase(Locale.CHINA);
	}
	private static String getMD5(String src) {
		String res = null;
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(src.getBytes());
			res = getHashString(messageDigest);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return res;
	}
	private static String getHashString(MessageDigest digest) {
		StringBuilder builder = new StringBuilder();
		for (byte b : digest.digest()) {
			// Each byte becomes two lowercase hex digits, high nibble first; masking with 0xf
			// drops sign bits, so 0xA3 gives a then 3, and the 16-byte MD5 gives 32 characters.
			builder.append(Integer.toHexString((b >> 4) & 0xf));
			builder.append(Integer.toHexString(b & 0xf));
		}
		return builder.toString();
	}
}
