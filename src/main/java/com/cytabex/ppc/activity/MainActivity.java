/*
 * Main screen, with only RootActivity's tracking, reported as "MainActivity".
 */
package com.cytabex.ppc.activity;

/**
 * 主界面
 */
public class MainActivity extends RootActivity {

	@Override
	public String getActivityName() {
		return "MainActivity";
	}

	@Override
	public void onBack(int what, int arg1, int arg2, Object obj) {

	}
}
