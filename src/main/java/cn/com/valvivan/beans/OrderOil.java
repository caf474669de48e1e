/*
 * Builds a doorstep refuelling order placed on someone's behalf, one field per request parameter.
 * Callers set the device, contact, place with coordinates as strings, delivery time, the amount in
 * yuan and the local diesel price. Every field is required, while app_id, create_type and source
 * keep their preset values.
 */
package cn.com.valvivan.beans;

/**
 * 众包代下的上门加油订单，字段即 zbCreateJyOrder 的参数，全部必填
 */
public class OrderOil {
	private String dev_type = "";        // 设备种类
	private String nickname = "";        // 联系人
	private String phone = "";           // 手机号码
	private String jy_position = "";     // 加油地点
	private String lat = "";             // 纬度
	private String lon = "";             // 经度
	/**
	 * This pattern includes seconds, unlike OrderDriver's db_start_time, so a formatter shared
	 * between the two would give the wrong text for one of them.
	 */
	private String jy_start_time = "";   // 送油时间 yyyy-MM-dd HH:mm:ss
	private String payment_amount = "";  // 加油金额（元）
	private String payment_price = "";   // 当地零号柴油价格
	private String app_id = "1";
	/**
	 * Preset and without setters, so every oil order carries the same create_type, app_id and
	 * source.
	 */
	private String create_type = "7";
	private String source = "18";

	public void setDev_type(String dev_type) {
		this.dev_type = dev_type;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getJy_position() {
		return jy_position;
	}
	public void setJy_position(String jy_position) {
		this.jy_position = jy_position;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLon() {
		return lon;
	}
	public void setLon(String lon) {
		this.lon = lon;
	}
	public void setJy_start_time(String jy_start_time) {
		this.jy_start_time = jy_start_time;
	}
	public void setPayment_amount(String payment_amount) {
		this.payment_amount = payment_amount;
	}
	public void setPayment_price(String payment_price) {
		this.payment_price = payment_price;
	}
}
