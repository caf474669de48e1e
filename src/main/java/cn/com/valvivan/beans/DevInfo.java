/*
 * Describes one device the user owns: category, brand, size, model and photo, each a string with
 * an empty default and a setter, plus an id. It is serializable under a fixed version id, so it
 * can be passed along as a whole object.
 */
package cn.com.valvivan.beans;

import java.io.Serializable;

/**
 * 我的设备
 */
public class DevInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * id has a getter but, unlike the descriptive fields below, no setter, so code outside this
	 * class cannot change it directly.
	 */
	private String id = "";
	private String dev_category = ""; // 设备种类
	private String dev_brand = ""; // 品牌
	private String dev_size = ""; // 大小
	private String dev_model = ""; // 型号
	private String dev_photo = ""; // 照片

	public String getId() {
		return id;
	}

	public String getDev_category() {
		return dev_category;
	}

	public void setDev_category(String dev_category) {
		this.dev_category = dev_category;
	}

	public String getDev_brand() {
		return dev_brand;
	}

	public void setDev_brand(String dev_brand) {
		this.dev_brand = dev_brand;
	}

	public String getDev_size() {
		return dev_size;
	}

	public void setDev_size(String dev_size) {
		this.dev_size = dev_size;
	}

	public String getDev_model() {
		return dev_model;
	}

	public void setDev_model(String dev_model) {
		this.dev_model = dev_model;
	}

	public String getDev_photo() {
		return dev_photo;
	}

	public void setDev_photo(String dev_photo) {
		this.dev_photo = dev_photo;
	}
}
