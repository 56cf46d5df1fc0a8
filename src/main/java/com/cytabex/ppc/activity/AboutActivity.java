/*
 * Shows the About screen, filling the WeChat text and the Weibo and forum buttons from locally
 * stored values and hiding each one whose value is missing. It also shows the app version name.
 * The app icon holds a hidden gesture: a run of quick taps on it opens ApkAboutActivity. The tap
 * count and the time of the last tap live in fields that keep their values between clicks.
 */
package com.cytabex.ppc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prinorio.beans.ClientInfo;
import com.prinorio.ui.actionBar.ActionBarActivity;
import com.prinorio.ui.util.UIUtils;
import com.prinorio.util.DataStoreUtils;
import com.prinorio.util.JLog;
import com.uytioo.gamecenter.R;

public class AboutActivity extends ActionBarActivity {
	private static final String TAG = "AboutActivity";
	/**
	 * Link values read in onCreate; the click listeners read these fields when tapped.
	 */
	private String weibo;
	private String weiXin;
	private String BBS;
	/**
	 * Time of the previous icon tap in milliseconds. It starts at 0, so the first tap always
	 * counts as slow.
	 */
	private long lastTapTime = 0;
	/**
	 * Count of taps in the current fast run.
	 */
	private int quickTapCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setTitle(R.string.set_about);

		weibo = DataStoreUtils.readLocalInfo("gc_weibo");
		weiXin = DataStoreUtils.readLocalInfo("gc_weixin");
		BBS = DataStoreUtils.readLocalInfo("gc_bbs");

		JLog.i(TAG, "weibo,weixin,bbs" + weibo + ", " + weiXin + ", " + BBS);

		TextView weixinTV = (TextView) findViewById(R.id.weixin_tv);
		// A null or empty value hides the view entirely instead of showing an empty label or a
		// dead button.
		if (weiXin == null || weiXin.length() < 1) {
			weixinTV.setVisibility(View.GONE);
		} else
			weixinTV.setText(getString(R.string.set_weixin, weiXin));

		Button weiboBtn = (Button) findViewById(R.id.weibo_btn);
		if (weibo == null || weibo.length() < 1) {
			weiboBtn.setVisibility(View.GONE);
		} else
			weiboBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UIUtils.gotoWeb(weibo);
				}
			});
		Button BBSBtn = (Button) findViewById(R.id.bbs_btn);
		if (BBS == null || BBS.length() < 1) {
			BBSBtn.setVisibility(View.GONE);
		} else
			BBSBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UIUtils.gotoWeb(BBS);
				}
			});

		TextView about = (TextView) findViewById(R.id.setting_about);
		about.setText(getString(R.string.set_about_jolo,
				ClientInfo.getInstance().apkVerName));

		findViewById(R.id.app_icon_iv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						long curt = System.currentTimeMillis();
						String format = String.format("再点击%s次进入apk详情界面",
								String.valueOf(4 - quickTapCount));
						// A tap within one second of the previous one extends the run, and a
						// slower tap resets it to 0. Tap 1 resets to 0, and taps 2 to 5, each
						// under a second apart, raise it to 1, 2, 3 and 4, so the fifth quick tap
						// opens the screen.
						if ((curt - lastTapTime) < 1000) {// 1000为1秒
							quickTapCount++;
						} else {
							quickTapCount = 0;
						}
						// Only the exact value 4 opens the screen. Further quick taps push the
						// count past 4, and nothing reopens until a pause resets it.
						if (quickTapCount == 4) {
							startActivity(new Intent(AboutActivity.this,
									ApkAboutActivity.class));
						}
						// The time is stored after the check, so the next tap is measured against
						// this one.
						lastTapTime = curt;
					}
				});
	}

	@Override
	public void onBack(int what, int arg1, int arg2, Object obj) {

	}

	@Override
	public String getActivityName() {
		return "AboutActivity";
	}
}
