/*
 * Plays the video whose URL arrives in the intent extra "gameVideoUrl" in a VideoView with
 * standard media controls. The playback position is read in onPause and written to the saved state
 * under "seekTo". On re-creation it comes back and is applied once the player is prepared.
 * Playback stops in onStop and again in onDestroy.
 */
package com.cytabex.ppc.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.uytioo.gamecenter.R;

public class GameDetailVideoActivity extends RootActivity {
	private VideoView videoView;
	private MediaController mController;
	private ProgressBar loadingPB;
	private String videoUrl;
	/**
	 * Milliseconds into the video; starts at 0 and is restored from saved state.
	 */
	private int currentPosition = 0;
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.i("getCurrentPosition",currentPosition+"");
		outState.putInt("seekTo", currentPosition);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_detail_video);
		loadingPB = (ProgressBar) findViewById(R.id.loading_pb);
		videoView = (VideoView) findViewById(R.id.video);
		
		if(savedInstanceState!=null){
			currentPosition = savedInstanceState.getInt("seekTo");
			Log.i("currentPosition", currentPosition+"");
		}
		Intent intent = getIntent();
		if(intent != null) {
			videoUrl = intent.getStringExtra("gameVideoUrl");
			
			mController = new MediaController(this);
			// A null or empty URL leaves no video set, so the loading bar stays visible.
			if(videoUrl !=null && !"".equals(videoUrl)){
				Uri uri = Uri.parse(videoUrl);
				if(uri != null){
					videoView.setVideoURI(uri);
				}
			}
			
			videoView.setMediaController(mController); 
			mController.setAnchorView(videoView);
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mp) {
					loadingPB.setVisibility(View.INVISIBLE);
					// Seeking waits for preparation, because the restored position can only be
					// applied once the media is ready.
					videoView.seekTo(currentPosition);
					videoView.start();
				}
			}); 
			videoView.setOnCompletionListener(new MyPlayerOnCompletionListener());
			
			videoView.requestFocus();
		} else {
			finish();
		}
		
		
	}
	
	

		
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// Captured here because onSaveInstanceState runs after onPause and saves this value.
		currentPosition = videoView.getCurrentPosition();
	}

	

	class MyPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {

		@Override
		public void onCompletion(MediaPlayer mp) {
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		videoView.stopPlayback();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		videoView.stopPlayback();
	}
	
	@Override
	public String getActivityName() {
		return "gameDetailViewPager";
	}

	@Override
	public void onBack(int what, int arg1, int arg2, Object obj) {

	}
	
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel for positive values: 10 dp at density 2.0 gives
		// 20.5, truncated to 20.
		return (int) (dpValue * scale + 0.5f);
	}
}
