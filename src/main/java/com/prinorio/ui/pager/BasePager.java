/*
 * Base for the pages of a screen: subclasses build the view, load data and take results through
 * onBack, while getView creates the view on the first call only.
 */
package com.prinorio.ui.pager;

import android.content.Context;
import android.view.View;

import com.cytabex.ppc.activity.RootActivity;

/**
 * 分页基类：视图只创建一次
 */
public abstract class BasePager {
	protected RootActivity activity;
	protected Context ctx;
	private View view;

	public BasePager(RootActivity activity) {
		this.activity = activity;
		this.ctx = activity;
	}

	public View getView() {
		// Later calls return the same view, so onCreateView runs once per pager.
		if (view == null) {
			view = onCreateView();
		}
		return view;
	}

	public abstract View onCreateView();

	public abstract void loadData();

	public abstract void onActivityCreated();

	public abstract void onBack(int what, int arg1, int arg2, Object obj);

	public abstract String getPageName();

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
