/*
 * Holds an owner's profile from a user-info reply: ids, names, photo, phone, approval state, rank
 * and invitation code. All fields are read-only strings with empty defaults, and the class is
 * serializable under a fixed version id.
 */
package cn.com.valvivan.beans;

import java.io.Serializable;

/**
 * 机主资料（getDbUserInfo 的 infos）
 */
public class MasterInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String memberid = "";
	private String nickname = ""; // 昵称
	private String name = ""; // 真实姓名
	private String selfphoto = ""; // 头像
	private String contact_phone = ""; // 联系电话
	private String approval = ""; // 认证状态
	private String rank_id = ""; // 等级
	private String invitation_code = ""; // 邀请码

	public String getMemberid() {
		return memberid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getName() {
		return name;
	}

	public String getSelfphoto() {
		return selfphoto;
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

	public String getInvitation_code() {
		return invitation_code;
	}
}
