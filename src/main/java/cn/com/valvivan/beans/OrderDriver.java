/*
 * Builds a request for a driver, for either a short order (type 5) or a long order (type 6), one
 * field per request parameter. Callers set the order and create types, device, contact, place with
 * coordinates and start time through setters. A short order also needs its weekday and hours, and
 * a long order its days. Unset fields stay as empty strings, and app_id and source are fixed.
 */
package cn.com.valvivan.beans;

/**
 * 叫机手订单（短单 order_type 5、长单 order_type 6），字段即 zbCreateDbOrder 的参数
 */
public class OrderDriver {
	/**
	 * Unlike app_id and source, these two start empty and must be set by the caller, because
	 * nothing here gives them a value.
	 */
	private String order_type = "";
	private String create_type = "";
	private String dev_type = "";       // 设备种类
	private String nickname = "";       // 联系人
	private String phone = "";          // 手机号码
	private String work_content = "";   // 工作内容（选填）
	private String db_position = "";    // 服务地点
	private String lat = "";            // 纬度
	private String lon = "";            // 经度
	/**
	 * The bracketed pattern has minutes but no seconds, unlike OrderOil's start time.
	 */
	private String db_start_time = "";  // 开始时间 ["yyyy-MM-dd HH:mm"]
	/**
	 * Short orders fill db_week_time and db_hours, long orders db_days; the fields for the other
	 * kind stay empty.
	 */
	private String db_week_time = "";   // 星期（短单）
	private String db_hours = "";       // 服务时长（短单）
	private String db_days = "";        // 服务天数（长单）
	private String tip_amount = "";     // 小费（选填）
	private String wait_payment_amount = "";// 预付金额（选填）
	private String app_id = "1";
	private String source = "18";

	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}
	public void setCreate_type(String create_type) {
		this.create_type = create_type;
	}
	public String getDev_type() {
		return dev_type;
	}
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
	public void setWork_content(String work_content) {
		this.work_content = work_content;
	}
	public String getDb_position() {
		return db_position;
	}
	public void setDb_position(String db_position) {
		this.db_position = db_position;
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
	public void setDb_start_time(String db_start_time) {
		this.db_start_time = db_start_time;
	}
	public void setDb_week_time(String db_week_time) {
		this.db_week_time = db_week_time;
	}
	public void setDb_hours(String db_hours) {
		this.db_hours = db_hours;
	}
	public void setDb_days(String db_days) {
		this.db_days = db_days;
	}
}
