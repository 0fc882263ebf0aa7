/*
 * Plain holder of one saved thread's four text fields (tid, title, message and url), each with a
 * getter and a setter. Nothing is checked, so any field may be null.
 */
package com.zalvitro.szzj.bean;

/**
 * 一条收藏：帖子tid、标题、摘要和图片地址，从收藏夹字符串里解析出来。
 */
public class ShoucangBean {
	private String tid;
	private String title;
	private String message;
	private String url;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
