/*
 * Holds one review: the reviewer's name, the time and text of the review, the reviewer's score and
 * the store's average score. GoogleDetailService builds one per search_map block of server text.
 * It starts a new instance at each pinglunName line and fills the rest from the lines that follow.
 * toString prints every field for logging.
 */
package com.caldevel.SunShine.domain;

/**
 * 评论信息的实体类
 */
public class Criticism {
	// 用户名
	private String pinglunName;
	// 评论时间
	private String pinglunTime;
	// 评论内容
	private String pinglunContent;
	// 用户评分
	private float pinglunRatingbar;
	// 店家评分
	private float avgpinglunRatingBar;

	public String getPinglunName() {
		return pinglunName;
	}

	public void setPinglunName(String pinglunName) {
		this.pinglunName = pinglunName;
	}

	public String getPinglunTime() {
		return pinglunTime;
	}

	public void setPinglunTime(String pinglunTime) {
		this.pinglunTime = pinglunTime;
	}

	public String getPinglunContent() {
		return pinglunContent;
	}

	public void setPinglunContent(String pinglunContent) {
		this.pinglunContent = pinglunContent;
	}

	public float getPinglunRatingbar() {
		return pinglunRatingbar;
	}

	/**
	 * Set from Float.parseFloat of the pinglunRatingBar text; stays 0.0 when a block has no such
	 * line, and the same holds for the average score.
	 */
	public void setPinglunRatingbar(float pinglunRatingbar) {
		this.pinglunRatingbar = pinglunRatingbar;
	}

	public float getAvgpinglunRatingBar() {
		return avgpinglunRatingBar;
	}

	public void setAvgpinglunRatingBar(float avgpinglunRatingBar) {
		this.avgpinglunRatingBar = avgpinglunRatingBar;
	}

	@Override
	public String toString() {
		return "Criticism [avgpinglunRatingBar=" + avgpinglunRatingBar
				+ ", pinglunContent=" + pinglunContent + ", pinglunName="
				+ pinglunName + ", pinglunRatingbar=" + pinglunRatingbar
				+ ", pinglunTime=" + pinglunTime + "]";
	}

}
