/*
 * Splash screen that shows a start image, runs startup work and then counts down to MainActivity.
 * A stored expiry time decides the start image. If it has passed, a network request fetches a new
 * image URL and action URL and stores them. Otherwise the stored URLs are used, with the bundled
 * drawable as fallback. The Handler drives both the countdown, message 0 repeating every 1200 ms,
 * and the late image swap, UPDATE_SPLASH_IMAGE. The update-check callbacks from UpdateActivity
 * start that countdown. Tapping the image opens its action URL and skips the countdown.
 */
package com.cytabex.ppc.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.prinorio.beans.GameListItemBean;
import com.prinorio.local.cache.AbstractCache;
import com.prinorio.net.NetSourceListener;
import com.prinorio.net.datasource.base.GameTypeData;
import com.prinorio.net.datasource.startimage.StartImageInfo;
import com.prinorio.net.datasource.startimage.UpdateStartImageNet;
import com.prinorio.picmgr.BitmapMgr;
import com.prinorio.ui.datamgr.LocalAllAppsManagerUtil;
import com.prinorio.ui.datamgr.PlatBasicDataManager;
import com.prinorio.ui.util.ToastUtils;
import com.prinorio.ui.util.UIUtils;
import com.prinorio.util.DataStoreUtils;
import com.prinorio.util.FileUtils;
import com.prinorio.util.JLog;
import com.prinorio.util.ShortcutUtil;
import com.cytabex.ppc.MainApplication;
import com.cytabex.ppc.PlayPlusClientActivity;
import com.cytabex.ppc.service.NotificationService;
import com.umeng.analytics.MobclickAgent;
import com.uytioo.gamecenter.R;

import java.util.ArrayList;

public class FrontCoverActivity extends UpdateActivity {
	
	private TextView secondTV;
	private String secondStr;
	
	private ImageView frontCover;
	private String mainImageUrl;
	private String mainImgActionUrl;
	/**
	 * Countdown ticks left before leaving the splash; onCreate resets it to 3 when the image has
	 * no action URL.
	 */
	private int stayTime = 4;
	private Bitmap frontCoverBitmap = null;
	private PlatBasicDataManager platBasicDataManager = null;
	
	/**
	 * Delay in milliseconds between countdown ticks, and also the longest first delay
	 * gotoMainActivity allows.
	 */
	private static final int TICK_DELAY_MS = 1200;
	private static final int UPDATE_SPLASH_IMAGE = 100;
	
	private static final String APP_SHORT_CUT = "a_s_c";
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 is one countdown tick: from stayTime 3 the label shows 2, then 1, and the
			// third tick reaches 0 and opens MainActivity.
			switch (msg.what) {
			case 0:
				stayTime--;
				if (stayTime < 0 ) {
					stayTime = 0;
				}
				if (stayTime == 0) {
					UIUtils.gotoActivity(MainActivity.class);
					finish();
				}else {
					secondTV.setText(stayTime + secondStr);
					handler.sendEmptyMessageDelayed(0, TICK_DELAY_MS );
				}
				break;
				
			case UPDATE_SPLASH_IMAGE:
				// A fetched image arriving when fewer than 2 ticks remain is replaced by the
				// bundled cover, so the screen doesn't switch images just before leaving.
				if (mainImageUrl == null || stayTime < 2) {
					Glide.with(FrontCoverActivity.this).load(R.drawable.front_cover).into(frontCover);
				} else {
					Glide.with(FrontCoverActivity.this).load(mainImageUrl)
						.crossFade(R.anim.image_fade_in, 300)
						.into(frontCover);
				}
				break;
			}
		};
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		invalidateAdmin();
		setContentView(R.layout.activity_frontcover);
		frontCover = (ImageView) findViewById(R.id.start_iv);
		long endTime = DataStoreUtils.readLocalInfoForLong("end_time");
		long currentTime = System.currentTimeMillis();
		// A stored expiry earlier than now, or never stored, triggers a fresh fetch; in that
		// branch mainImgActionUrl stays null here, so the skip button is hidden below.
		if (currentTime > endTime) {
			updateStartSplashImage(); 
		} else {
			initMainImageInfo();
			frontCoverBitmap  = BitmapMgr.getBitmapFromFile(mainImageUrl);
			// If the cached file can't be decoded, the action URL is cleared, so tapping the image
			// does nothing and the skip button is hidden.
			if (frontCoverBitmap == null) {
				mainImgActionUrl = null;
				if (mainImageUrl == null) {
					frontCover.setImageResource(R.drawable.front_cover);
				} else {
					Glide.with(this).load(mainImageUrl).into(frontCover);
				}
			} else	{
				frontCover.setImageBitmap(frontCoverBitmap);
			}
		}
		
		
		frontCover.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MainApplication.curActivityContext, "EVT_MAIN_PAGE_CLICK", "mainImgActionUrl");
				if (!TextUtils.isEmpty(mainImgActionUrl)) {
					UIUtils.jumptoActivity(mainImgActionUrl, "START_PAGE", null);
					// Pending countdown ticks are dropped so MainActivity isn't opened on top of
					// the action target.
					handler.removeMessages(0);
					finish();
				}
			}
		});
		
		Button skipBtn = (Button) findViewById(R.id.skip_btn);
		// Without an action URL the countdown is shortened to 3 and the tip area gets no click
		// handler.
		if (TextUtils.isEmpty(mainImgActionUrl)) {
			skipBtn.setVisibility(View.GONE);
			stayTime = 3;
		} else {
			findViewById(R.id.tip_ll ).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Queued ticks are dropped, and setting 1 makes the next tick, 200 ms later,
					// drop the count to 0 and open MainActivity.
					handler.removeMessages(0);
					stayTime = 1;
					gotoMainActivity(200);
				}
			});
		}
		
		secondTV = (TextView) findViewById(R.id.second_tip_tv);
		secondStr = getString(R.string.second);
		secondTV.setText(stayTime + secondStr);
		
		findViewById(R.id.action_bar_rl).setVisibility(View.GONE);
		// Startup work runs on every launch; checkClientVersion leads to the update callbacks
		// below, which start the countdown.
		continueExecute();
		NotificationService.startNotification(getApplicationContext(), NotificationService.ACTION_REMIND_USER);
		NotificationService.startNotification(getApplicationContext(), NotificationService.ACTION_NOTIFY_NEWS);
	}
	
	private void initMainImageInfo() {
		mainImageUrl = DataStoreUtils.readLocalInfo("m_img_url");
		mainImgActionUrl = DataStoreUtils.readLocalInfo("m_img_a_url");
		JLog.d("MainImg", "FrontCover mainImageUrl = " + mainImageUrl + ", mainImgActionUrl = " +mainImgActionUrl );
		MobclickAgent.onEvent(MainApplication.curActivityContext, "EVT_MAIN_PAGE_SHOW", "mainImgActionUrl");
	}
	
	@Override
	protected void initActionBar() {

	}
	
	private void continueExecute() {
		UIUtils.creatMygamesShortCut(false);
		
		preLoadImage();
		platBasicDataManager = new PlatBasicDataManager(this);
		
		//获取基础信息
		platBasicDataManager.getBasicInfo();
		checkClientVersion(false, true, false,false);
		LocalAllAppsManagerUtil.uploadAppInfo();
		createAPPShortCut();
	}
	


	@Override
	protected void doNotUpdate() {
		gotoMainActivity(TICK_DELAY_MS);
	}
	
	/**
	 * Left empty so the back key can't leave the splash before the countdown or a tap does.
	 */
	@Override
	public void onBackPressed() {}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	public static void createAPPShortCut() {
		String isAdd = DataStoreUtils.readLocalInfo(APP_SHORT_CUT);
		// The "1" flag is saved only on the pre-26 path, so on API 26 and above the shortcut check
		// repeats on each launch until a shortcut exists.
		if (!"1".equals(isAdd)) {
			String appName = MainApplication.curActivityContext.getString(R.string.app_name);
			if (!ShortcutUtil.hasShortcut(MainApplication.curActivityContext,appName)) {
				if (Build.VERSION.SDK_INT >= 26) {
					UIUtils.creatMygamesShortCut(false);
				} else {
					ShortcutUtil.createShortCut(MainApplication.curActivityContext.getApplicationContext(), R.drawable.prinorio_icon, appName, PlayPlusClientActivity.class, null);
					DataStoreUtils.saveLocalInfo(APP_SHORT_CUT, "1");
					ToastUtils.showToast(R.string.set_new_shortcut);
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// The decoded cover bitmap belongs only to this activity, so it is recycled here.
		if (frontCoverBitmap != null) {
			frontCoverBitmap.recycle();
		}
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		handler = null;
	}

	@Override
	protected void userDoUpate() {
		userDoNotUpate();
	}

	@Override
	protected void userDoNotUpate() {
		gotoMainActivity(TICK_DELAY_MS);
	}
	
	private void gotoMainActivity(int ms) {
		// The first tick is delayed by ms, capped at 1200: 200 gives 200 ms, while 5000 gives 1200
		// ms.
		if (ms < TICK_DELAY_MS) {
			handler.sendEmptyMessageDelayed(0, ms);
		} else {
			handler.sendEmptyMessageDelayed(0, TICK_DELAY_MS );
		}
	}

	@Override
	public void finish() {
		super.finish();
	}
	@Override
	public String getActivityName() {
		return "FrontCoverActivity";
	}
	
	private void updateStartSplashImage() {
		UpdateStartImageNet updateStartImgNet = new UpdateStartImageNet();
		NetSourceListener<StartImageInfo> listener=new NetSourceListener<StartImageInfo>() {

			@Override
			public void sendMessage(int what, StartImageInfo data) {
				// No URL in the response means nothing is stored and the current image stays.
				if (data == null || data.getMainImageDownloadUrl() == null) {
					return ;
				}
				String imageUrl = data.getMainImageDownloadUrl();
				String actionUrl = data.getActionUrl();
				String preUrl = DataStoreUtils.readLocalInfo("m_img_url");
				String preActionUrl = DataStoreUtils.readLocalInfo("m_img_a_url");
				JLog.d("MainImg", "updateStartImage mainImageUrl = " + imageUrl + ", actionUrl = " + actionUrl);
				// Unchanged URLs keep the cached file and stored expiry; otherwise the old cached
				// image file is deleted and the new URLs and end time are saved before the
				// download starts.
				if (preUrl.equals(imageUrl)  && preActionUrl.equals(actionUrl)) {
					JLog.d("MainImg", "preUrl == imageUrl and preActionUrl ==actionUrl");
				} else {
					String preStartName = FileUtils.getImageCacheFileName(preUrl);
					FileUtils.deleteFile(preStartName);
					DataStoreUtils.saveLocalInfo("m_img_url", imageUrl);
					DataStoreUtils.saveLocalInfo("m_img_a_url", actionUrl);
					DataStoreUtils.saveLocalInfo("end_time", data.getEndTime());
					Log.i("MainImg", "updateStartImage mainImageUrl = " + imageUrl + ", actionUrl = " + actionUrl   + ", endTime = " + data.getEndTime());
					BitmapMgr.loadImageByUrl(imageUrl);
				}
				// The swap message is posted in both cases, so the image view is reloaded even
				// when nothing changed.
				if (handler != null) {
					handler.sendEmptyMessage(UPDATE_SPLASH_IMAGE);
				}
				mainImageUrl = imageUrl;
				mainImgActionUrl = actionUrl;
			}
		
		};
		updateStartImgNet.setListener(listener);
		updateStartImgNet.doRequest();
	}
	
	
	
	private void preLoadImage() {
		//预加载图片
		AbstractCache filecache = new AbstractCache() {
			@Override
			protected void parserCacheData(String key, String data) {
				if (key.equals("home_notice")) {
					if(!TextUtils.isEmpty(data)) {
						try{
							GameTypeData cacheData = JSON.parseObject(data, GameTypeData.class);
							ArrayList<GameListItemBean> items = cacheData.items;
							for(GameListItemBean bean:items){
								if(bean!=null){
									BitmapMgr.loadBitmapToCacheSync(bean.itemImg, false);
								}
							}
						}catch (Exception e) {}
					}
				} else if (key.equals("home_recommand")) {
					if(!TextUtils.isEmpty(data)) {
						try{
							GameTypeData cacheData = JSON.parseObject(data, GameTypeData.class);
							ArrayList<GameListItemBean> items = cacheData.items;
							for(GameListItemBean bean:items){
								if(bean!=null){
									BitmapMgr.loadBitmapToCacheSync(bean.itemImg, false);
								}
							}
						}catch (Exception e) {}
					}
				}
				
			}
		};
		filecache.readCache("home_notice");
		filecache.readCache("home_recommand");
		
	}
}
