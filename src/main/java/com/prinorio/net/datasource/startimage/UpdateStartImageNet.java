/*
 * Requests the start image with a null body; the listener set beforehand receives the parsed info
 * or FAILURE with null, and without a listener the reply is dropped.
 */
package com.prinorio.net.datasource.startimage;

import com.prinorio.net.NetClient;
import com.prinorio.net.NetSourceListener;

/**
 * 获取启动图
 */
public class UpdateStartImageNet {
	private NetSourceListener<StartImageInfo> listener;

	public void setListener(NetSourceListener<StartImageInfo> listener) {
		this.listener = listener;
	}

	public void doRequest() {
		NetClient.request("start_image", null, StartImageInfo.class, listener);
	}
}
