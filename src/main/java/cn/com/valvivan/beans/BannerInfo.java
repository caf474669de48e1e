/*
 * Holds one home-page carousel entry, made of a title, an image and the page it opens, read
 * through getters only.
 */
package cn.com.valvivan.beans;

/**
 * 首页轮播图
 */
public class BannerInfo {
	private String title = ""; // 标题
	private String image = ""; // 图片
	private String url = ""; // 点开的网页

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	public String getUrl() {
		return url;
	}
}
