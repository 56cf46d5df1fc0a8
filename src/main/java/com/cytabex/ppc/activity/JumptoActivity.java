/*
 * Handles an incoming link Intent: it logs an analytics event from the "from" and "params" extras,
 * then dispatches on the data URI's scheme. http and https URLs load into a WebViewPanel that
 * becomes this screen's content and keeps it open. A prinorio URI becomes an explicit Intent for
 * the activity in this package named by the host, and every other case, including no URI, finishes
 * at once.
 */
package com.cytabex.ppc.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.prinorio.ui.widget.WebViewPanel;
import com.umeng.analytics.MobclickAgent;

/**
 * 链接跳转：http(s)链接在本界面的网页面板中打开，prinorio://NAME?k=v 打开界面NAME，参数作为字符串extra
 */
public class JumptoActivity extends RootActivity {
	private WebViewPanel webViewPanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		MobclickAgent.onEvent(this, intent.getStringExtra("from"), intent.getStringExtra("params"));
		Uri uri = intent.getData();
		String scheme = uri == null ? null : uri.getScheme();
		if ("http".equals(scheme) || "https".equals(scheme)) {
			webViewPanel = new WebViewPanel(this);
			webViewPanel.setParentActivity(this);
			webViewPanel.setDownloadRefreshHandle();
			setContentView(webViewPanel);
			webViewPanel.loadUrl(uri.toString());
			return;
		}
		if ("prinorio".equals(scheme)) {
			Intent target = new Intent().setClassName(this, "com.cytabex.ppc.activity." + uri.getHost());
			for (String key : uri.getQueryParameterNames()) {
				target.putExtra(key, uri.getQueryParameter(key));
			}
			// resolveActivity returns null when no such activity is declared, so an unknown host
			// just closes this screen instead of throwing ActivityNotFoundException.
			if (getPackageManager().resolveActivity(target, 0) != null) {
				startActivity(target);
			}
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The panel exists only on the web path; this undoes the setDownloadRefreshHandle call
		// from onCreate.
		if (webViewPanel != null) {
			webViewPanel.removeDownloadRefreshHandle();
		}
	}

	@Override
	public String getActivityName() {
		return "JumptoActivity";
	}

	@Override
	public void onBack(int what, int arg1, int arg2, Object obj) {

	}
}
