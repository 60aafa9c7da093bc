/*
 * Serializable order fields and merchant credentials, carried by Intent extra from the module to
 * the payment activity.
 */
package cn.bm.xqtpay;

import java.io.Serializable;

public class OrderInfo implements Serializable {
	public String number;// 订单号
	public String name;// 订单名称
	public String detail;// 订单详情
	public String amt;// 订单金额
	public String notifyUrl;// 通知url

	public String payChannelType;

	public String superId;
	public String consumerId;

	public String key;
}
