/*
 * Holds one message sender's details for a list row: sender id, shown name, title, picture
 * address, count and send time as plain strings, plus the decoded head picture. The getters and
 * setters store and return values with no checks or conversion.
 */
package com.fenrimex.general;

import android.graphics.Bitmap;

/**
 * 消息发送者
 */
public class MsgUser {
	private String senduser;
	private String showname;
	private String title;
	private String pichttp;
	private String icount;
	private String sendtime;
	/**
	 * The head picture kept in memory once loaded; null until setHeadmap is called.
	 */
	private Bitmap headmap;

	public String getSenduser() {
		return senduser;
	}

	public void setSenduser(String senduser) {
		this.senduser = senduser;
	}

	public String getShowname() {
		return showname;
	}

	public void setShowname(String showname) {
		this.showname = showname;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPichttp() {
		return pichttp;
	}

	public void setPichttp(String pichttp) {
		this.pichttp = pichttp;
	}

	public String getIcount() {
		return icount;
	}

	public void setIcount(String icount) {
		this.icount = icount;
	}

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public Bitmap getHeadmap() {
		return headmap;
	}

	public void setHeadmap(Bitmap headmap) {
		this.headmap = headmap;
	}
}
