/*
 * Serializable bean for a service order. It holds the request fields, the order identity (order
 * numbers and parent/child links), payment amounts, and the customer's comment and score.
 * @NotParam marks serialVersionUID and the result-side fields, such as order numbers, amounts,
 * flags and comment data. Request-side fields like usersession, memberid, lat, lon and
 * db_start_time stay unmarked, as do dev_id, wait_payment_amount and db_days. Most fields are
 * Strings defaulting to empty, and every accessor passes values straight through except getScore,
 * which substitutes a default.
 */
package cn.com.valvivan.beans;

import cn.com.valvivan.base.NotParam;
import cn.com.valvivan.base.util.CommUtil;

import java.io.Serializable;

public class OrderInfo  implements Serializable  {
	/**
	 * serialVersionUID is fixed at 1, and Java serialization treats instances as compatible only
	 * while it stays unchanged; the marker sits on it as well.
	 */
	@NotParam
	private static final long serialVersionUID = 1L;
	private String usersession = ""; // 用户的密钥
	private String memberid = ""; // Long 用户的id
	private String order_type = ""; // order_type order_type.getDbcode
	private String dev_type = ""; // 1 String 车辆类型 //对应叫车需求
	private String db_start_time = ""; // 服务开始时间
	private String db_week_time = ""; // 0 String 服务星期
	private String db_hours = ""; // 服务时长
	private String lat = ""; // 纬度
	private String lon = ""; // 经度
	private String work_content = ""; // 货物要求
	private String first_target_memberid = ""; // String 指定司机
	/**
	 * order_state starts at "0" rather than empty, so a new instance carries that state until
	 * setOrder_state is called.
	 */
	private String order_state = "0"; // 订单状态
	private String tip_amount = ""; // 小费金额 (可选)
	/**
	 * db_position is stored separately from lat and lon; setting the coordinates does not update
	 * it, and the reverse holds too.
	 */
	private String db_position = ""; // 经纬度信息
	@NotParam
	private String order_num = ""; // 打赏单号
	@NotParam
	private String target_memberid = ""; // 被打赏人员id
	@NotParam
	private String db_real_hours = "";// 实际服务时长
	private String dev_id = ""; // long 车辆id
	/**
	 * comment, msg and pay_amount have no initializer, so their getters return null until a setter
	 * is called.
	 */
	@NotParam
	private Comment comment;
	@NotParam
	private String msg;
	@NotParam
	private String create_time = ""; // 订单创建时间
	@NotParam
	private String order_num_all = ""; // 服务订单号
	/**
	 * isFather, isChild and isHasChild are independent booleans; nothing here keeps them
	 * consistent with each other or with fatherOrderNum.
	 */
	@NotParam
	private boolean isFather = false; // 是否有子单标记
	@NotParam
	private String fatherOrderNum = ""; // 父单号
	@NotParam
	private boolean isChild = false; // 是否有父单标记
	/**
	 * isShow is the only flag that starts as true.
	 */
	@NotParam
	private boolean isShow = true;

	@NotParam
	private String subsidy_amount = ""; // 补贴金额
	@NotParam
	private Payamount pay_amount;
	@NotParam
	private boolean isHasChild = false; // 父单是否有子单
	@NotParam
	private String target_member_num = ""; // 司机参与单数
	@NotParam
	private String real_payment_amount = ""; // 实付金额
	@NotParam
	private String comment_content = "";// 用户评论内容
	/**
	 * Defaults to "0"; getScore also falls back to "0" when the stored value is empty.
	 */
	@NotParam
	private String score = "0";// 用户评分
	@NotParam
	private String order_service_time = "";// 订单完成的时间


	private String wait_payment_amount = "" ;  //待支付金额

	/**
	 * 工作天数
	 */
	private String db_days= "";

	public String getComment_content() {
		return comment_content;
	}

	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}

	/**
	 * Returns "0" whenever CommUtil.isEmpty reports the stored score as empty, so setScore("")
	 * followed by getScore() yields "0". Otherwise the stored value, for example "4", comes back
	 * unchanged.
	 */
	public String getScore() {
		return CommUtil.isEmpty(score) ? "0" : score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getUsersession() {
		return usersession;
	}

	public void setUsersession(String usersession) {
		this.usersession = usersession;
	}

	public String getMemberid() {
		return memberid;
	}

	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}

	public String getOrder_type() {
		return order_type;
	}

	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}

	public String getDev_type() {
		return dev_type;
	}

	public void setDev_type(String dev_type) {
		this.dev_type = dev_type;
	}

	public String getDb_start_time() {
		return db_start_time;
	}

	public void setDb_start_time(String db_start_time) {
		this.db_start_time = db_start_time;
	}

	public String getDb_week_time() {
		return db_week_time;
	}

	public void setDb_week_time(String db_week_time) {
		this.db_week_time = db_week_time;
	}

	public String getDb_hours() {
		return db_hours;
	}

	public void setDb_hours(String db_hours) {
		this.db_hours = db_hours;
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

	public String getWork_content() {
		return work_content;
	}

	public void setWork_content(String work_content) {
		this.work_content = work_content;
	}

	public String getFirst_target_memberid() {
		return first_target_memberid;
	}

	public void setFirst_target_memberid(String first_target_memberid) {
		this.first_target_memberid = first_target_memberid;
	}

	public String getOrder_state() {
		return order_state;
	}

	public void setOrder_state(String order_state) {
		this.order_state = order_state;
	}

	public String getTip_amount() {
		return tip_amount;
	}

	public void setTip_amount(String tip_amount) {
		this.tip_amount = tip_amount;
	}

	public String getDb_position() {
		return db_position;
	}

	public void setDb_position(String db_position) {
		this.db_position = db_position;
	}

	public String getOrder_num() {
		return order_num;
	}

	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}

	public String getTarget_memberid() {
		return target_memberid;
	}

	public void setTarget_memberid(String target_memberid) {
		this.target_memberid = target_memberid;
	}

	public String getDb_real_hours() {
		return db_real_hours;
	}

	public void setDb_real_hours(String db_real_hours) {
		this.db_real_hours = db_real_hours;
	}

	public Comment getComment() {
		return comment;
	}

	public void setComment(Comment comment) {
		this.comment = comment;
	}

	public String getDev_id() {
		return dev_id;
	}

	public void setDev_id(String dev_id) {
		this.dev_id = dev_id;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getOrder_num_all() {
		return order_num_all;
	}

	public void setOrder_num_all(String order_num_all) {
		this.order_num_all = order_num_all;
	}

	/**
	 * The accessors drop the "is" prefix of the field, so isFather()/setFather follow JavaBean
	 * boolean naming and form a property named "father"; isChild and isShow work the same way.
	 */
	public boolean isFather() {
		return isFather;
	}

	public void setFather(boolean isFather) {
		this.isFather = isFather;
	}

	public boolean isChild() {
		return isChild;
	}

	public void setChild(boolean isChild) {
		this.isChild = isChild;
	}

	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	public String getSubsidy_amount() {
		return subsidy_amount;
	}

	public void setSubsidy_amount(String subsidy_amount) {
		this.subsidy_amount = subsidy_amount;
	}

	public Payamount getPay_amount() {
		return pay_amount;
	}

	public void setPay_amount(Payamount pay_amount) {
		this.pay_amount = pay_amount;
	}

	public String getFatherOrderNum() {
		return fatherOrderNum;
	}

	public void setFatherOrderNum(String fatherOrderNum) {
		this.fatherOrderNum = fatherOrderNum;
	}

	/**
	 * By the same naming rule, this pair forms a property named "hasChild".
	 */
	public boolean isHasChild() {
		return isHasChild;
	}

	public void setHasChild(boolean isHasChild) {
		this.isHasChild = isHasChild;
	}

	public String getTarget_member_num() {
		return target_member_num;
	}

	public void setTarget_member_num(String target_member_num) {
		this.target_member_num = target_member_num;
	}

	public String getReal_payment_amount() {
		return real_payment_amount;
	}

	public void setReal_payment_amount(String real_payment_amount) {
		this.real_payment_amount = real_payment_amount;
	}

	public String getWait_payment_amount() {
		return wait_payment_amount;
	}

	public void setWait_payment_amount(String wait_payment_amount) {
		this.wait_payment_amount = wait_payment_amount;
	}

	public String getDb_days() {
		return db_days;
	}

	public void setDb_days(String db_days) {
		this.db_days = db_days;
	}

	public String getOrder_service_time() {
		return order_service_time;
	}

	public void setOrder_service_time(String order_service_time) {
		this.order_service_time = order_service_time;
	}
}
