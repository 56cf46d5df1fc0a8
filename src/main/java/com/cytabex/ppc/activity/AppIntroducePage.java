/*
 * Builds one intro page whose layout holds a single image set from the given drawable resource.
 */
package com.cytabex.ppc.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.prinorio.ui.pager.BasePager;
import com.uytioo.gamecenter.R;

/**
 * 应用介绍分页
 * 
 */
public class AppIntroducePage extends BasePager {

	private int resId;

	public AppIntroducePage(RootActivity activity, int resId) {
		super(activity);
		this.resId = resId;
	}

	@Override
	public View onCreateView() {
		// The layout is inflated with the application context and no parent. Sizing and attachment
		// happen when the adapter adds the view to the pager.
		View pageView = LayoutInflater.from(activity.getApplicationContext())
				.inflate(R.layout.page_app_introduce, null);
		ImageView bigImgView = (ImageView) pageView.findViewById(R.id.img_iv);
		bigImgView.setImageResource(resId);
		return pageView;
	}

	@Override
	public void loadData() {

	}

	@Override
	public void onActivityCreated() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The activity reference is cleared after the base cleanup, so the page keeps no hold on
		// the activity after destruction.
		activity = null;
	}

	@Override
	public void onBack(int what, int arg1, int arg2, Object obj) {

	}

	@Override
	public String getPageName() {
		return "AppIntroducePage";
	}
}
