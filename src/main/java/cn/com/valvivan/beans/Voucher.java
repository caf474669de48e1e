/*
 * Mutable bean for a voucher: amounts, receive and expire times, a coupon number and a use status,
 * all Strings whose accessors pass values through unchanged.
 */
package cn.com.valvivan.beans;

public class Voucher {

	private String limit_money = "";
	/**
	 * money defaults to "0" while limit_money defaults to empty, so an unset voucher reports a
	 * zero amount but no limit.
	 */
	private String money = "0";
	private String receive_time = "";
	private String expire_time = "";
	private String coupon_num = "";
	/**
	 * The status is kept as text; nothing checks it against the listed codes or derives it from
	 * expire_time.
	 */
	private String use_status = ""; //使用状态 0：未使用，1：已使用  2 过期
	
	
	public String getLimit_money() {
		return limit_money;
	}
	public void setLimit_money(String limit_money) {
		this.limit_money = limit_money;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getReceive_time() {
		return receive_time;
	}
	public void setReceive_time(String receive_time) {
		this.receive_time = receive_time;
	}
	public String getExpire_time() {
		return expire_time;
	}
	public void setExpire_time(String expire_time) {
		this.expire_time = expire_time;
	}
	public String getCoupon_num() {
		return coupon_num;
	}
	public void setCoupon_num(String coupon_num) {
		this.coupon_num = coupon_num;
	}
	public String getUse_status() {
		return use_status;
	}
	public void setUse_status(String use_status) {
		this.use_status = use_status;
	}
	
	
}
