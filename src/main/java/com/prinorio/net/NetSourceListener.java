package com.prinorio.net;

public interface NetSourceListener<T> {
	/**
	 * @param what NetClient.SUCCESS, or NetClient.FAILURE with null data
	 */
	void sendMessage(int what, T data);
}
