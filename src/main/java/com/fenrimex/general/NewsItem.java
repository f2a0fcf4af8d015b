/*
 * One news list entry: title, subject, update time as display text, and an already decoded
 * picture, all read by NewsAdapter through plain getters and setters.
 */
package com.fenrimex.general;

import android.graphics.Bitmap;

/**
 * 新闻列表项
 */
public class NewsItem {
	private String title;
	private String subject;
	private String uptime;
	private Bitmap pic;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getUptime() {
		return uptime;
	}

	public void setUptime(String uptime) {
		this.uptime = uptime;
	}

	public Bitmap getPic() {
		return pic;
	}

	public void setPic(Bitmap pic) {
		this.pic = pic;
	}
}
