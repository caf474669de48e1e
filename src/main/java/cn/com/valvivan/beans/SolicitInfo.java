/*
 * Describes one wanted-to-rent post: how many units, device category, payment terms, duration in
 * days, place, post date and listing state. All fields are read-only strings with empty defaults.
 */
package cn.com.valvivan.beans;

import java.io.Serializable;

/**
 * 求租信息
 */
public class SolicitInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id = "";
	private String number = ""; // 台数
	private String dev_category = ""; // 设备种类
	private String pay_type = ""; // 付款方式
	private String how_long = ""; // 工期（天）
	private String address = ""; // 地点
	private String create_date = ""; // 发布时间
	private String status = ""; // 0上架 -1下架

	public String getId() {
		return id;
	}

	public String getNumber() {
		return number;
	}

	public String getDev_category() {
		return dev_category;
	}

	public String getPay_type() {
		return pay_type;
	}

	public String getHow_long() {
		return how_long;
	}

	public String getAddress() {
		return address;
	}

	public String getCreate_date() {
		return create_date;
	}

	public String getStatus() {
		return status;
	}
}
