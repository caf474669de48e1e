/*
 * Mutable bean for a merchant-style registration record whose fields are all Strings. Most fields
 * default to empty, while merchant_type, source, role, app_id and create_type start with preset
 * codes, so a freshly built instance already carries them. Callers fill the rest through setters
 * and read them back through getters. No method validates, trims or converts a value, so whatever
 * string is set, including null, is returned unchanged.
 */
package cn.com.valvivan.beans;

public class InfoThree {
	
	/**
	 * The default "1" picks the first of the two identity types in the comment and stays until
	 * setMerchant_type is called.
	 */
	private String merchant_type = "1";	//身份类型(1:个体经营户\2:公司) String

	private String merchant_face = "";//店铺门头照
	private String plate_number = "";//车牌号
	private String car_load = "";
	
	private String service_address = "";//服务地址
	private String contact_phone = "";//联系电话
	private String nickname = "";//昵称
	
	/**
	 * Service latitude and longitude are kept as text; nothing here parses or range-checks them,
	 * so their format is the caller's concern.
	 */
	private String service_lat = "";
	private String service_lon = "";
	
	/**
	 * Preset code, sent as is unless overwritten; InfoTwo uses the same default.
	 */
	private String source = "18";
	/**
	 * Kept apart from contact_phone; the two are stored independently and neither is copied into
	 * the other here.
	 */
	private String phone = "";
	
	/**
	 * Preset role "4", where InfoTwo presets "3".
	 */
	private String role = "4";
	
	private String app_id = "1";    //1 String 
	
	/**
	 * Preset creation code "3", where InfoTwo presets "2".
	 */
	private String create_type = "3";
	
	private String remark = "";   //司机群司机 String 

	

	public String getMerchant_type() {
		return merchant_type;
	}

	public void setMerchant_type(String merchant_type) {
		this.merchant_type = merchant_type;
	}

	public String getMerchant_face() {
		return merchant_face;
	}

	public void setMerchant_face(String merchant_face) {
		this.merchant_face = merchant_face;
	}

	public String getPlate_number() {
		return plate_number;
	}

	public void setPlate_number(String plate_number) {
		this.plate_number = plate_number;
	}

	public String getCar_load() {
		return car_load;
	}

	public void setCar_load(String car_load) {
		this.car_load = car_load;
	}

	public String getService_address() {
		return service_address;
	}

	public void setService_address(String service_address) {
		this.service_address = service_address;
	}

	public String getContact_phone() {
		return contact_phone;
	}

	public void setContact_phone(String contact_phone) {
		this.contact_phone = contact_phone;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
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

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getApp_id() {
		return app_id;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public String getCreate_type() {
		return create_type;
	}

	public void setCreate_type(String create_type) {
		this.create_type = create_type;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

}
