package com.prinorio.net.datasource.startimage;

/**
 * 启动图信息
 */
public class StartImageInfo {
	public String mainImageDownloadUrl;
	public String actionUrl;
	/**
	 * Milliseconds since the epoch after which a new start image is fetched.
	 */
	public String endTime;

	public String getMainImageDownloadUrl() {
		return mainImageDownloadUrl;
	}

	public String getActionUrl() {
		return actionUrl;
	}

	public String getEndTime() {
		return endTime;
	}
}
