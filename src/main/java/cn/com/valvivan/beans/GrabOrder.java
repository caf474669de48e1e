/*
 * Describes an order a driver can grab. Every field is a read-only string with an empty default,
 * so numbers such as hours, days, tip, subsidy and distance need parsing, and the empty case needs
 * handling.
 */
package cn.com.valvivan.beans;

import java.io.Serializable;

/**
 * 可抢的订单
 */
public class GrabOrder implements Serializable {
	private static final long serialVersionUID = 1L;
	private String order_num = ""; // 订单号
	private String order_type = ""; // 5临时 6长期
	private String dev_type = ""; // 设备种类
	private String db_start_time = ""; // 开始时间
	/**
	 * Which of db_hours and db_days is meaningful depends on order_type; days belong to the
	 * long-term type 6.
	 */
	private String db_hours = ""; // 时长（小时）
	private String db_days = ""; // 天数（长期）
	private String db_position = ""; // 地点
	private String work_content = ""; // 工作内容
	private String tip_amount = ""; // 小费
	private String subsidy_amount = ""; // 补贴
	private String distance = ""; // 距离（公里）

	public String getOrder_num() {
		return order_num;
	}

	public String getOrder_type() {
		return order_type;
	}

	public String getDev_type() {
		return dev_type;
	}

	public String getDb_start_time() {
		return db_start_time;
	}

	public String getDb_hours() {
		return db_hours;
	}

	public String getDb_days() {
		return db_days;
	}

	public String getDb_position() {
		return db_position;
	}

	public String getWork_content() {
		return work_content;
	}

	public String getTip_amount() {
		return tip_amount;
	}

	public String getSubsidy_amount() {
		return subsidy_amount;
	}

	public String getDistance() {
		return distance;
	}
}
