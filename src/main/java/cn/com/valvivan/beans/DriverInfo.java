/*
 * Holds a driver's profile as returned in a user-info reply or as one row of a driver list. Every
 * field is a read-only string with an empty default, including numeric ones such as the rating,
 * the count of good reviews and the distance, so callers must parse them and handle the empty
 * case.
 */
package cn.com.valvivan.beans;

import java.io.Serializable;

/**
 * 机手资料（getDbUserInfo 的 infos，机手列表的一行）
 */
public class DriverInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String memberid = "";
	private String name = ""; // 姓名
	private String front_photo = ""; // 头像
	private String contact_phone = ""; // 联系电话
	/**
	 * Compare as strings ("1", "2", "-1", "0"); the empty default matches none of them.
	 */
	private String approval = ""; // 身份认证：1待审核 2已认证 -1未通过 0未认证
	private String rank_id = ""; // 等级
	private String aver = ""; // 平均评分
	private String comment_count = ""; // 好评数
	private String invitation_code = ""; // 邀请码
	private String distance = ""; // 距离（公里）
	private String introduce = ""; // 个人介绍

	public String getMemberid() {
		return memberid;
	}

	public String getName() {
		return name;
	}

	public String getFront_photo() {
		return front_photo;
	}

	public String getContact_phone() {
		return contact_phone;
	}

	public String getApproval() {
		return approval;
	}

	public String getRank_id() {
		return rank_id;
	}

	public String getAver() {
		return aver;
	}

	public String getComment_count() {
		return comment_count;
	}

	public String getInvitation_code() {
		return invitation_code;
	}

	public String getDistance() {
		return distance;
	}

	public String getIntroduce() {
		return introduce;
	}
}
