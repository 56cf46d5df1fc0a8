/*
 * Shows one gallery image. It asks BitmapMgr for the large image, and if that is not ready, it
 * shows the small image behind a progress bar. When the large image arrives, the callback swaps it
 * in and hides the progress bar.
 */
package com.cytabex.ppc.activity;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.prinorio.picmgr.BitmapMgr;
import com.prinorio.ui.pager.BasePager;
import com.uytioo.gamecenter.R;

/**
 * 图片详情预览分页
 * 
 */
public class BigImgViewPage extends BasePager {
	private ImageView bigImgView;
	private String smallImgUrl;
	private String bigImgUrl;
	private ProgressBar loadingPB;

	public BigImgViewPage(RootActivity activity, String inSmallImgUrl,
			String inBigImgUrl) {
		super(activity);
		this.smallImgUrl = inSmallImgUrl;
		this.bigImgUrl = inBigImgUrl;
	}

	@Override
	public View onCreateView() {
		View pageView = LayoutInflater.from(ctx).inflate(
				R.layout.page_bigimg, null);
		bigImgView = (ImageView) pageView.findViewById(R.id.big_img);
		loadingPB = (ProgressBar) pageView.findViewById(R.id.loading_pb);
		BitmapMgr.ImageCallback callback = new BitmapMgr.ImageCallback() {

			@Override
			public void onLoad(Drawable drawable, String url) {
				setBigImageDrawable(drawable);
			}
		};
		// A non-null result is an image available at once. Null means the large image comes later
		// through the callback.
		Drawable drawable = BitmapMgr.load(bigImgUrl, callback, false);
		if (drawable == null) {
			// The small image serves as a placeholder, and the progress bar stays visible until
			// the large image's callback runs.
			BitmapMgr.loadBitmap(bigImgView, smallImgUrl, 0);
		} else {
			setBigImageDrawable(drawable);
		}

		return pageView;
	}

	private void setBigImageDrawable(Drawable drawable) {
		// Hiding the progress bar here covers both the immediate case and the callback case.
		loadingPB.setVisibility(View.INVISIBLE);
		bigImgView.setImageDrawable(drawable);
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onActivityCreated() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onBack(int what, int arg1, int arg2, Object obj) {
		
	}

	@Override
	public void loadData() {

	}

	@Override
	public String getPageName() {
		return null;
	}
}
