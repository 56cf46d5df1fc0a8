/*
 * Callback for download and install changes, given the affected package name or null.
 */
package com.prinorio.download;

public interface UIDownLoadListener {
	void onRefreshUI(String pkgName);
}
