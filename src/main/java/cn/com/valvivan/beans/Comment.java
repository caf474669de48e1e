/*
 * Carries one review of an order: its text and its score, both kept as strings and empty by
 * default, in a class serializable under a fixed version id.
 */
package cn.com.valvivan.beans;

import java.io.Serializable;

/**
 * 订单的评价
 */
public class Comment implements Serializable {
	private static final long serialVersionUID = 1L;
	private String comment_content = ""; // 评价内容
	private String score = ""; // 评分 0-5

	public String getComment_content() {
		return comment_content;
	}

	public String getScore() {
		return score;
	}
}
