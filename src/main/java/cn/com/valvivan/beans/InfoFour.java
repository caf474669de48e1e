/*
 * Collects a repair shop or parts store entered by a crowdsourcing user. Callers fill the shop's
 * name, contact, phone, address and coordinates through setters. Every field except remark is
 * required, and the coordinates are kept as strings.
 */
package cn.com.valvivan.beans;

/**
 * 众包录入的修理厂/配件店信息（zbCreateRepair）；只有 remark 可以不填
 */
public class InfoFour {
	private String shop_photo = "";      // 店铺照片
	private String shop_name = "";       // 店铺名称
	private String nickname = "";        // 联系人
	private String phone = "";           // 手机号码
	private String service_address = ""; // 店铺地址
	private String service_lat = "";
	private String service_lon = "";
	private String remark = "";          // 备注
	/**
	 * These four fields start with preset values and have no setters, so every instance carries
	 * the same values for them.
	 */
	private String app_id = "1";
	private String role = "5";
	private String create_type = "4";
	private String source = "18";

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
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
	public String getService_address() {
		return service_address;
	}
	public void setService_address(String service_address) {
		this.service_address = service_address;
	}
	public String getService_lat() {
		return service_lat;
	}
	public void setService_lat(String service_lat) {
		this.service_lat = service_lat;
	}
	public String getService_lon() {
		return service_lon;
	}
	public void setService_lon(String service_lon) {
		this.service_lon = service_lon;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
}
