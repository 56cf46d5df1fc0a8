/*
 * Base of every screen: it records itself as BaseApplication.curActivityContext and reports page
 * start and end to MobclickAgent under its getActivityName.
 */
package com.cytabex.ppc.activity;

import android.app.Activity;
import android.os.Bundle;

import com.prinorio.BaseApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 所有界面的基类：记录当前界面，按界面名称统计页面
 */
public abstract class RootActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.curActivityContext = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set again on resume because another screen may have taken the slot while this one was
		// paused.
		BaseApplication.curActivityContext = this;
		MobclickAgent.onPageStart(getActivityName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getActivityName());
	}

	public abstract String getActivityName();

	/**
	 * The data managers hand their results back through this.
	 */
	public abstract void onBack(int what, int arg1, int arg2, Object obj);
}
