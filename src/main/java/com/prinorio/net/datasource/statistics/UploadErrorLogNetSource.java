/*
 * Posts a crash log and its type as one JSON object to error_log, in the background, ignoring the
 * reply.
 */
package com.prinorio.net.datasource.statistics;

import com.prinorio.net.NetClient;

import java.util.HashMap;

/**
 * 上传崩溃日志
 */
public class UploadErrorLogNetSource {

	public static void sendErrorLog(String errorLog, Integer type) {
		HashMap<String, Object> body = new HashMap<String, Object>();
		body.put("log", errorLog);
		body.put("type", type);
		NetClient.request("error_log", body, Object.class, null);
	}
}
