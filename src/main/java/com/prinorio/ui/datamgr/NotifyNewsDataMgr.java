package com.prinorio.ui.datamgr;

import com.alibaba.fastjson.TypeReference;
import com.prinorio.net.NetClient;
import com.prinorio.net.NetSourceListener;
import com.prinorio.net.beans.PlatPushMsg;
import com.prinorio.picmgr.BitmapMgr;
import com.prinorio.util.DataStoreUtils;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 推送消息队列
 */
public class NotifyNewsDataMgr {
	private final LinkedList<PlatPushMsg> queue = new LinkedList<PlatPushMsg>();

	public void initNotifyNews() {
		queue.clear();
	}

	public boolean isEmpty() {
		return queue.isEmpty();
	}

	/**
	 * Replaces the queue with the server's messages newer than the stored last_notify_id and loads
	 * their icons into the image cache, where NewsNotification reads them.
	 */
	public void updateNotifyNews() {
		NetClient.request("push_msgs", DataStoreUtils.readLocalInfoForLong("last_notify_id"),
				new TypeReference<ArrayList<PlatPushMsg>>() {
				}.getType(), new NetSourceListener<ArrayList<PlatPushMsg>>() {
			@Override
			public void sendMessage(int what, ArrayList<PlatPushMsg> data) {
				if (data != null) {
					// Read again: a message shown while the request ran is not queued twice.
					long lastId = DataStoreUtils.readLocalInfoForLong("last_notify_id");
					queue.clear();
					for (PlatPushMsg msg : data) {
						if (msg.getId() != null && msg.getId() > lastId) {
							queue.add(msg);
							BitmapMgr.loadImageByUrl(msg.getIcon());
						}
					}
				}
			}
		});
	}

	public PlatPushMsg getNotifyNews() {
		return queue.poll();
	}
}
