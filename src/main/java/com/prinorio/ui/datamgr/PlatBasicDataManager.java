/*
 * Fetches the platform's basic info, stores its three link entries locally by key, then notifies
 * the calling activity.
 */
package com.prinorio.ui.datamgr;

import com.alibaba.fastjson.JSONObject;
import com.cytabex.ppc.activity.RootActivity;
import com.prinorio.net.NetClient;
import com.prinorio.net.NetSourceListener;
import com.prinorio.util.DataStoreUtils;

/**
 * 平台基础信息：官方微博、微信与论坛
 */
public class PlatBasicDataManager {
	private static final String[] KEYS = { "gc_weibo", "gc_weixin", "gc_bbs" };
	private RootActivity caller;

	public PlatBasicDataManager(RootActivity caller) {
		this.caller = caller;
	}

	public void getBasicInfo() {
		NetClient.request("basic_info", null, JSONObject.class, new NetSourceListener<JSONObject>() {
			@Override
			public void sendMessage(int what, JSONObject data) {
				// On a null reply nothing is stored, but onBack below still runs, so the caller
				// always hears back.
				if (data != null) {
					for (String key : KEYS) {
						DataStoreUtils.saveLocalInfo(key, data.getString(key));
					}
				}
				caller.onBack(what, 0, 0, data);
			}
		});
	}
}
