/*
 * Sends a feedback text for one game to the server's feedback call and hands the result back to
 * the activity that created this manager.
 */
package com.prinorio.ui.datamgr;

import com.cytabex.ppc.activity.RootActivity;
import com.prinorio.net.NetClient;
import com.prinorio.net.NetSourceListener;

import java.util.HashMap;

/**
 * 游戏反馈
 */
public class FeedbackDataManager {
	private RootActivity caller;

	public FeedbackDataManager(RootActivity caller) {
		this.caller = caller;
	}

	public void sendFeedBack(String content, String gameCode) {
		HashMap<String, String> body = new HashMap<String, String>();
		body.put("content", content);
		body.put("gameCode", gameCode);
		NetClient.request("feedback", body, Object.class, new NetSourceListener<Object>() {
			@Override
			public void sendMessage(int what, Object data) {
				// Passes the result code and the reply straight on; the two int arguments are
				// always 0 here.
				caller.onBack(what, 0, 0, data);
			}
		});
	}
}
