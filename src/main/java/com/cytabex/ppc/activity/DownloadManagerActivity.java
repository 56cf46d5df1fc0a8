/*
 * Lists the games in AppManagerCenter's downloads in a ListView built in code, with the adapter
 * given the list from getDownloadGames. A refresh handle registered with AppManagerCenter redraws
 * the list on each state or progress change. It is removed in onDestroy, so the center stops
 * calling into a destroyed screen.
 */
package com.cytabex.ppc.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.prinorio.download.AppManagerCenter;
import com.prinorio.download.UIDownLoadListener;
import com.prinorio.ui.adapter.GameDetailRelativeAdapter;

/**
 * 下载管理：当前的下载，每个显示名称与下载按钮
 */
public class DownloadManagerActivity extends RootActivity {
	private GameDetailRelativeAdapter adapter;
	private UIDownLoadListener refreshHandle = new UIDownLoadListener() {
		@Override
		public void onRefreshUI(String pkgName) {
			// The package name is ignored: any change redraws every row.
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = new ListView(this);
		adapter = new GameDetailRelativeAdapter(this, getActivityName());
		adapter.setMyGameBeans(AppManagerCenter.getDownloadGames());
		listView.setAdapter(adapter);
		setContentView(listView);
		AppManagerCenter.setDownloadRefreshHandle(refreshHandle);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManagerCenter.removeDownloadRefreshHandle(refreshHandle);
	}

	@Override
	public String getActivityName() {
		return "DownloadManagerActivity";
	}

	@Override
	public void onBack(int what, int arg1, int arg2, Object obj) {

	}
}
