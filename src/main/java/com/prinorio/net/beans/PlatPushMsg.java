/*
 * One pushed message parsed from the server, with its id, display type, target URI, icon, title
 * and text, each exposed through a plain getter.
 */
package com.prinorio.net.beans;

/**
 * 推送消息
 */
public class PlatPushMsg {
	public Long id;
	/**
	 * 1 or missing: icon and title; any other: big image.
	 */
	public Integer displayType;
	public String uri;
	public String icon;
	public String title;
	public String content;

	public Long getId() {
		return id;
	}

	public Integer getDisplayType() {
		return displayType;
	}

	public String getUri() {
		return uri;
	}

	public String getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
