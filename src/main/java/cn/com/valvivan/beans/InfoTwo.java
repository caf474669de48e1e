/*
 * Mutable bean for a driver-style registration record with String fields only. The profile data
 * (photo, vehicle type, driving age, workplace, name, experience, phones) defaults to empty.
 * app_id, role, create_type and source start with preset codes. Getters and setters pass values
 * through untouched, with no checks.
 */
package cn.com.valvivan.beans;

public class InfoTwo {
	private String front_photo = "";
	/**
	 * contact_phone and phone are independent; setting one leaves the other at its own value.
	 */
	private String contact_phone = "";
	private String dev_type = "";
	private String drive_age = "";
	private String workplace = "";
	/**
	 * Coordinates are plain strings; nothing here parses them or checks their range.
	 */
	private String lat = "";            // 纬度
	private String lon = "";            // 经度
	private String name = "";           // 姓名
	/**
	 * Free text; the trailing comment shows a sample value, not a required format.
	 */
	private String work_experience = "";// 8年货运经验
	private String phone = "";          // 手机号码
	private String app_id = "1";      
	/**
	 * Preset role "3", against "4" in InfoThree.
	 */
	private String role = "3";      
	/**
	 * Preset creation code "2", against "3" in InfoThree.
	 */
	private String create_type = "2";      
	private String source = "18"; 
	

	public String getFront_photo() {
		return front_photo;
	}
	public void setFront_photo(String front_photo) {
		this.front_photo = front_photo;
	}
	public String getContact_phone() {
		return contact_phone;
	}
	public void setContact_phone(String contact_phone) {
		this.contact_phone = contact_phone;
	}
	public String getDev_type() {
		return dev_type;
	}
	public void setDev_type(String dev_type) {
		this.dev_type = dev_type;
	}
	public String getDrive_age() {
		return drive_age;
	}
	public void setDrive_age(String drive_age) {
		this.drive_age = drive_age;
	}
	public String getWorkplace() {
		return workplace;
	}
	public void setWorkplace(String workplace) {
		this.workplace = workplace;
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
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getWork_experience() {
		return work_experience;
	}
	public void setWork_experience(String work_experience) {
		this.work_experience = work_experience;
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
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getRole() {
		return role;
	}
	public void setRole(String role) {
		this.role = role;
	}
}
