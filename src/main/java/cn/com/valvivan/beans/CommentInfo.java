/*
 * Describes a review an owner left for a driver: text, score, time and the reviewing owner.
 */
package cn.com.valvivan.beans;

/**
 * 机主对机手的评价
 */
public class CommentInfo {
	private String comment_content = ""; // 评价内容
	private String score = ""; // 评分 0-5
	private String comment_create_time = ""; // 评价时间
	/**
	 * Unlike the string fields, this has no default and no setter, so it stays null unless
	 * deserialization fills it; check it before use.
	 */
	private MasterInfo user_info; // 评价的机主

	public String getComment_content() {
		return comment_content;
	}

	public String getScore() {
		return score;
	}

	public String getComment_create_time() {
		return comment_create_time;
	}

	public MasterInfo getUser_info() {
		return user_info;
	}
}
