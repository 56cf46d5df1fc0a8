/*
 * Runs the intro walkthrough: a ViewPager shows one AppIntroducePage per image resource. The "go"
 * view appears only while the last page is selected. goToMain records the current version name and
 * leaves for the main screen.
 */
package com.cytabex.ppc.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.prinorio.beans.ClientInfo;
import com.prinorio.ui.util.UIUtils;
import com.prinorio.util.DataStoreUtils;
import com.uytioo.gamecenter.R;

import java.util.ArrayList;

/**
 * 应用介绍页
 * 
 */
public class AppIntroduceActivity extends RootActivity {
	
	private View goView;

	/**
	 * The page count comes from this array's length, and the last-page check compares against it
	 * too.
	 */
	private int[] intrImgResIds = { R.drawable.front_cover, R.drawable.front_cover,
			R.drawable.front_cover};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_app_introduce);
		
		ViewPager viewPager = (ViewPager) findViewById(R.id.pager);

		BigImgViewAdapter viewAdapter = new BigImgViewAdapter(
				initBigImgPages());
		viewPager.setAdapter(viewAdapter);
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// This fires only after a page change, so goView is assigned by the time it runs.
				// With three images, only index 2 shows the view.
				if (arg0+1 == intrImgResIds.length) {
					goView.setVisibility(View.VISIBLE);
				} else {
					goView.setVisibility(View.INVISIBLE);
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});

		goView = findViewById(R.id.goto_view);
		// The view starts hidden because the first page is not the last one when there are several
		// images.
		goView.setVisibility(View.INVISIBLE);

	}
	
	public void goToMain(View v){
		// Saves the current version name under "version" before leaving this screen.
		DataStoreUtils.saveLocalInfo("version",
				ClientInfo.getInstance().apkVerName);
		UIUtils.gotoMainActivity(0);
		finish();
	}

	private ArrayList<AppIntroducePage> initBigImgPages() {
		ArrayList<AppIntroducePage> pages = new ArrayList<AppIntroducePage>();
		int size = intrImgResIds.length;
		for (int i = 0; i < size; i++) {
			AppIntroducePage page = new AppIntroducePage(this,
					intrImgResIds[i]);
			pages.add(page);
		}

		return pages;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	class BigImgViewAdapter extends PagerAdapter {
		private ArrayList<AppIntroducePage> pages;

		public BigImgViewAdapter(ArrayList<AppIntroducePage> inPages) {
			pages = inPages;
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key, so matching by identity is
			// enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			AppIntroducePage page = pages.get(position);
			View view = page.getView();
			// The page's view may still be attached to an earlier container. Adding a view that
			// already has a parent throws, so it is detached first.
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
			container.addView(view);

			return view;
		}
	}

	@Override
	public String getActivityName() {
		return "BigImgViewPage";
	}

	@Override
	public void onBack(int what, int arg1, int arg2, Object obj) {

	}
}
