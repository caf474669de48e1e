/*
 * Describes one device listed for sale: category, model, price, build date, working hours, place,
 * listing date, photo and listing state. Fields are read-only strings with empty defaults,
 * serializable under a fixed version id.
 */
package cn.com.valvivan.beans;

import java.io.Serializable;

/**
 * 出售的设备
 */
public class SellInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id = "";
	private String dev_category = ""; // 设备种类
	private String dev_model = ""; // 型号
	/**
	 * The unit is ten thousand (yuan), so "12.5" means 125,000.
	 */
	private String price = ""; // 价格（万）
	private String produce_date = ""; // 出厂日期
	private String work_hour = ""; // 工作小时
	private String address = ""; // 所在地
	private String create_date = ""; // 发布时间
	private String dev_photo = ""; // 照片
	/**
	 * "0" means listed and "-1" delisted; the empty default matches neither.
	 */
	private String status = ""; // 0上架 -1下架

	public String getId() {
		return id;
	}

	public String getDev_category() {
		return dev_category;
	}

	public String getDev_model() {
		return dev_model;
	}

	public String getPrice() {
		return price;
	}

	public String getProduce_date() {
		return produce_date;
	}

	public String getWork_hour() {
		return work_hour;
	}

	public String getAddress() {
		return address;
	}

	public String getCreate_date() {
		return create_date;
	}

	public String getDev_photo() {
		return dev_photo;
	}

	public String getStatus() {
		return status;
	}
}
