/*
 * Mutable bean for an order-state change. It says who acts (session, member id, role), which order
 * (number, type, vehicle type, start time) and the new values (state, tip, target member, real
 * hours, comment, score, comment type, new hours). Every field is a String that defaults to empty,
 * except new_set_hours. Accessors pass values through without checks.
 */
package cn.com.valvivan.beans;

public class OrderState {

	private String usersession = ""; // 用户的密钥
	private String memberid = ""; // Long 用户的id
	private String role = ""; // String 用户角色
	/**
	 * The not-modifiable notes on order_type, dev_type and db_start_time are not enforced here,
	 * since each still has a public setter.
	 */
	private String order_type = ""; // ------不可修改----------
	private String dev_type = ""; //---不可修改
	private String db_start_time = "";//---不可修改
	private String order_num = "";	//订单号
	private String tip_amount = "";
	private String target_memberid = "";
	private String order_state = "";
	private String db_real_hours = "" ;   //实际跑的小时数
	
	private String comment_content = "";//用户评论内容
	/**
	 * Unlike OrderInfo.getScore, this getter has no fallback, so an unset score comes back as the
	 * empty string.
	 */
	private String score = "";//用户评分
	
	/**
	 * c_type holds one of the codes in the comment as text; nothing checks it against them.
	 */
	private String c_type = "";//用户评论的类型  0司机对用户的评价  1  订单来的跳转

	public String getComment_content() {
		return comment_content;
	}

	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getC_type() {
		return c_type;
	}

	public void setC_type(String c_type) {
		this.c_type = c_type;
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

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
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

	public String getOrder_num() {
		return order_num;
	}

	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}

	public String getTip_amount() {
		return tip_amount;
	}

	public void setTip_amount(String tip_amount) {
		this.tip_amount = tip_amount;
	}

	public String getTarget_memberid() {
		return target_memberid;
	}

	public void setTarget_memberid(String target_memberid) {
		this.target_memberid = target_memberid;
	}

	public String getOrder_state() {
		return order_state;
	}

	public void setOrder_state(String order_state) {
		this.order_state = order_state;
	}

	public String getDb_real_hours() {
		return db_real_hours;
	}

	public void setDb_real_hours(String db_real_hours) {
		this.db_real_hours = db_real_hours;
	}

	public String getNew_set_hours() {
		return new_set_hours;
	}

	public void setNew_set_hours(String new_set_hours) {
		this.new_set_hours = new_set_hours;
	}

	/**
	 * Declared after the accessors but still set to "1" at construction, so getNew_set_hours
	 * returns "1" until setNew_set_hours replaces it.
	 */
	private String new_set_hours = "1";      //司机收车时候上传保存的新时长
	
	
	
	
}
