/*
 * JavaScript-facing payment module holding one shared OrderInfo: the constructor seeds credentials
 * from secure values, config replaces them with any non-empty overrides, and pay fills the order
 * fields, launches PayActivity for a result and remembers the caller's context. onActivityResult
 * then answers that remembered context with success or error JSON.
 */
package cn.bm.xqtpay;

import android.content.Intent;
import android.text.TextUtils;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.annotation.UzJavascriptMethod;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

public class XqtpayModule extends UZModule {
	static final String EXTRA_ORDER_INFO = "order_info";
	
	static final int REQUEST_PAY = 100;
	
	/**
	 * Reused across calls, so credentials and the fields of the last order persist until
	 * overwritten.
	 */
	OrderInfo orderInfo = new OrderInfo();
	UZModuleContext payContext;
	
	public XqtpayModule(UZWebView webView) {
		super(webView);
		orderInfo.key = getSecureValue("xqt_key");
		orderInfo.consumerId = getSecureValue("xqt_consumer_id");
		orderInfo.superId = getSecureValue("xqt_super_id");
	}
	
	@UzJavascriptMethod
	public void jsmethod_config(UZModuleContext moduleContext) {
		String key = moduleContext.optString("xqt_key");
		String consumerId = moduleContext.optString("xqt_consumer_id");
		String superId = moduleContext.optString("xqt_super_id");
		// Empty or absent values leave the current credential unchanged, so config can update just
		// one of the three.
		if (!TextUtils.isEmpty(key)) {
			orderInfo.key = key;
		}
		if (!TextUtils.isEmpty(consumerId)) {
			orderInfo.consumerId = consumerId;
		}
		if (!TextUtils.isEmpty(superId)) {
			orderInfo.superId = superId;
		}
		moduleContext.success("配置成功", false, true);
	}
	
	@UzJavascriptMethod
	public void jsmethod_pay(UZModuleContext moduleContext) {
		// Kept so onActivityResult can reply; each call replaces the previous one.
		payContext = moduleContext;
		orderInfo.number = moduleContext.optString("orderNo");
		orderInfo.name = moduleContext.optString("orderName");
		orderInfo.detail = moduleContext.optString("orderDetail");
		orderInfo.amt = moduleContext.optString("orderAmt");
		orderInfo.notifyUrl = moduleContext.optString("notifyUrl");
		orderInfo.payChannelType = moduleContext.optString("payChannelType");
		Intent intent = new Intent(getContext(), PayActivity.class);
		intent.putExtra(EXTRA_ORDER_INFO, orderInfo);
		startActivityForResult(intent, REQUEST_PAY);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_PAY) {
			try {
				JSONObject ret = new JSONObject();
				// code carries the PayActivity result code, e.g. 1001 for success or 1000 for a
				// Transit error.
				ret.put("code", resultCode);
				if (resultCode == PayActivity.RESULT_PAY_SUCCESS) {
					if (null != data) {
						String result = data.getStringExtra(PayActivity.EXTRA_RESULT); 
						if (!TextUtils.isEmpty(result)) {
							ret.put("msg", result);
						}
					}
					payContext.success(ret, true);// 支付成功
				} else {
					JSONObject err = new JSONObject();
					if (null != data) {
						String result = data.getStringExtra(PayActivity.EXTRA_RESULT); 
						if (!TextUtils.isEmpty(result)) {
							err.put("msg", result);
						}
					}
					payContext.error(ret, err, true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
