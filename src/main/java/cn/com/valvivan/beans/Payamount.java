/*
 * Carries an order's payment method as a string code.
 */
package cn.com.valvivan.beans;

import java.io.Serializable;

/**
 * 订单的支付
 */
public class Payamount implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Compare as strings; "0" means not yet paid.
	 */
	private String pay_type = ""; // 0待支付 1现金 2支付宝 3微信

	public String getPay_type() {
		return pay_type;
	}
}
