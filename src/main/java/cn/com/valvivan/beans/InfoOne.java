/*
 * Collects a device and its owner entered by a crowdsourcing user: the device's category, brand,
 * size and model, where it is with latitude and longitude as strings, and the owner's name and
 * phone. Only remark and oil_no may be left empty. The fixed fields at the end are the same for
 * every instance.
 */
package cn.com.valvivan.beans;

/**
 * 众包录入的设备/机主信息（zbCreateDbDevices）；remark 和 oil_no 可以不填
 */
public class InfoOne {
	private String dev_photo = "";     // 设备照片
	private String dev_category = "";  // 设备种类
	private String dev_brand = "";     // 品牌
	private String dev_size = "";      // 大小
	private String dev_model = "";     // 型号
	private String oil_no = "";        // 油号
	private String site = "";          // 设备所在地
	private String lat = "";           // 纬度
	private String lon = "";           // 经度
	private String nickname = "";      // 机主姓名
	private String phone = "";         // 手机号码
	private String remark = "";        // 备注
	/**
	 * app_id, role, create_type and source start with preset values and have no setters, so they
	 * never vary between instances; role and create_type differ from InfoFour's.
	 */
	private String app_id = "1";
	private String role = "2";
	private String create_type = "1";
	private String source = "18";

	public String getDev_category() {
		return dev_category;
	}
	public void setDev_category(String dev_category) {
		this.dev_category = dev_category;
	}
	public void setDev_brand(String dev_brand) {
		this.dev_brand = dev_brand;
	}
	public void setDev_size(String dev_size) {
		this.dev_size = dev_size;
	}
	public void setDev_model(String dev_model) {
		this.dev_model = dev_model;
	}
	public String getSite() {
		return site;
	}
	public void setSite(String site) {
		this.site = site;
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
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
}
