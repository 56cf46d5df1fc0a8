/*
 * Shows a swipeable full-screen gallery. The launching intent supplies parallel lists of large and
 * small image URLs plus a starting index. Each URL pair becomes a BigImgViewPage, and an adapter
 * hands the pages' views to the ViewPager. A circle indicator is bound to the pager and tracks the
 * selected index in currentItem.
 */
package com.cytabex.ppc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.uytioo.gamecenter.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class BigImgViewActivity extends RootActivity {
	private int currentItem;
	private ArrayList<String> urlBig;
	private ArrayList<String> urlSmall;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viewbigimg);
		Intent intent = getIntent();
		if (intent != null) {
			// Both lists are required: small_url must have at least as many entries as big_url,
			// because pages are built by index over big_url.
			currentItem = intent.getIntExtra("currentItem", 0);
			urlBig = intent.getStringArrayListExtra("big_url");
			urlSmall = intent.getStringArrayListExtra("small_url");

			ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
			// The offscreen limit is set to the image count so every page stays alive once built.
			// An empty list falls back to 5.
			viewPager.setOffscreenPageLimit(
					urlBig.size()>0?urlBig.size():5);
			final CirclePageIndicator circlePageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

			BigImgViewAdapter viewAdapter = new BigImgViewAdapter(
					initBigImgPages());
			viewPager.setAdapter(viewAdapter);
			// The indicator is bound before the start index and the listener are set, because both
			// act through the bound pager.
			circlePageIndicator.setViewPager(viewPager);

			circlePageIndicator.setCurrentItem(currentItem);
			circlePageIndicator.setRadius(8);
			circlePageIndicator
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageSelected(int arg0) {
							currentItem = circlePageIndicator
									.getCurrentItem();
						}

						@Override
						public void onPageScrolled(int arg0, float arg1,
								int arg2) {

						}

						@Override
						public void onPageScrollStateChanged(int arg0) {

						}
					});
		} else {
			// With no intent there is nothing to show, so the activity closes at once.
			finish();
		}
	}

	private ArrayList<BigImgViewPage> initBigImgPages() {
		ArrayList<BigImgViewPage> pages = new ArrayList<BigImgViewPage>();
		int size = urlBig.size();
		for (int i = 0; i < size; i++) {
			// Index i pairs the i-th small URL with the i-th large URL, so the two lists must
			// share the same order.
			BigImgViewPage page = new BigImgViewPage(this, urlSmall.get(i),
					urlBig.get(i));
			pages.add(page);
		}

		return pages;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	class BigImgViewAdapter extends PagerAdapter {
		private ArrayList<BigImgViewPage> pages;

		public BigImgViewAdapter(ArrayList<BigImgViewPage> inPages) {
			pages = inPages;
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A page may be built again after the pager removed it, so an existing parent is
			// detached before adding.
			BigImgViewPage page = pages.get(position);
			View view = page.getView();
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
