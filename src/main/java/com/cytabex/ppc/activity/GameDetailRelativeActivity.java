/*
 * Shows a game's related games in a grid, with a download button for the main game. The caller
 * fills the static gameBean and relativeGames before starting the activity. The activity finishes
 * whenever either is missing or the list is empty. Two download listeners are registered with
 * AppManagerCenter: one redraws the button and one refreshes the grid. onDestroy unregisters both
 * and clears the statics, so each launch needs fresh values.
 */
package com.cytabex.ppc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.prinorio.beans.GameBean;
import com.prinorio.download.AppManagerCenter;
import com.prinorio.download.UIDownLoadListener;
import com.prinorio.ui.adapter.GameDetailRelativeAdapter;
import com.prinorio.ui.widget.ProgressButton;
import com.uytioo.gamecenter.R;

import java.util.ArrayList;

public class GameDetailRelativeActivity extends RootActivity {
	
	/**
	 * Static hand-off from the caller; read in onCreate and onResume and set to null in onDestroy.
	 */
	public static GameBean gameBean;
	public static ArrayList<GameBean> relativeGames;
	
	private GridView gridView;
	private ImageView closeImg;
	private ProgressButton downloadBtn;
	
	private GameDetailRelativeAdapter adapter;
	private UIDownLoadListener listener = new UIDownLoadListener() {
		@Override
		public void onRefreshUI(String pkgName) {
			downloadBtn.invalidate();
		}
	};
	
	private UIDownLoadListener refreshHanle = new UIDownLoadListener() {
		
		@Override
		public void onRefreshUI(String pkgName) {
			if ( adapter != null ) {
				adapter.notifyDataSetChanged();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gamedetail_relative);
		
		// The check runs after setContentView, so a missing game closes the screen before any view
		// is bound.
		if ( gameBean == null || relativeGames == null || relativeGames.isEmpty() ) {
			finish();
			return ;
		} 
		
		initView();
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rechecked on resume in case the statics were cleared while the activity was in the
		// background.
		if ( gameBean == null || relativeGames == null || relativeGames.isEmpty() ) {
			finish();
			return ;
		} 
	}
	
	
	private void initView() {
		closeImg = (ImageView) findViewById(R.id.gamedetail_relative_close);
		closeImg.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		gridView = (GridView) findViewById(R.id.gamedetail_relative_grid);
		
		downloadBtn = (ProgressButton) findViewById(R.id.gamedetail_relative_download_btn);
		downloadBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				downloadBtn.onClick();
			}
		});
		
		// This replaces the earlier click listener on the same view, so a tap on the close image
		// calls finish() directly and gets the slide-down animation.
		closeImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new GameDetailRelativeAdapter(this, "");
		adapter.setMyGameBeans(relativeGames);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.onItemClick(position);
			}
		});
	}
	
	private void initData() {
		downloadBtn.setGameInfo(gameBean);
		// Both handles must be removed in onDestroy, or AppManagerCenter would keep calling into
		// views of a destroyed activity.
		AppManagerCenter.setDownloadRefreshHandle(listener);
		AppManagerCenter.setDownloadRefreshHandle(refreshHanle);
	}
    
	@Override
	public void onBack(int what, int arg1, int arg2, Object obj) {
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManagerCenter.removeDownloadRefreshHandle(listener);
		AppManagerCenter.removeDownloadRefreshHandle(refreshHanle);
		gameBean = null;
		relativeGames = null;
	}

	@Override
	public void finish() {
		super.finish();
		// The transition is applied after super.finish() so it replaces the default closing
		// animation.
		overridePendingTransition(R.anim.slide_up_in,R.anim.slide_down_out);
	}

	@Override
	public String getActivityName() {
		return "GameDetailRelativeActivity";
	}
}
