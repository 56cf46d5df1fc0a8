/*
 * A button bound to one game whose label and fill follow that game's state in AppManagerCenter.
 * Each invalidate reads the state again and sets the label. onDraw fills the left part with the
 * download progress. onClick picks its action from the same state, so callers only need
 * setGameInfo and then an invalidate whenever the download moves.
 */
package com.prinorio.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

import com.prinorio.beans.GameBean;
import com.prinorio.download.AppManagerCenter;
import com.uytioo.gamecenter.R;

/**
 * 下载按钮：显示游戏的状态与下载进度，点击时按状态下载、暂停、继续、安装或打开
 */
public class ProgressButton extends Button {
	private GameBean game;
	private final Paint progressPaint = new Paint();

	public ProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The top byte 0x80 is the alpha, so the progress fill stays partly see-through under the
		// label.
		progressPaint.setColor(0x8000C853);
	}

	public void setGameInfo(GameBean game) {
		this.game = game;
		invalidate();
	}

	private int getState() {
		return AppManagerCenter.getGameAppState(game.gamePkgName, game.gameCode, game.gameVersionCode);
	}

	/**
	 * Also brings the label up to the game's state.
	 */
	@Override
	public void invalidate() {
		// invalidate can run before setGameInfo, and with no game there is no state to read, so
		// only the plain invalidate runs.
		if (game != null) {
			String label;
			switch (getState()) {
			case AppManagerCenter.APP_STATE_DOWNLOADING:
				label = AppManagerCenter.getProgress(game.gameCode) + "%";
				break;
			case AppManagerCenter.APP_STATE_PAUSED:
				label = getContext().getString(R.string.state_continue);
				break;
			case AppManagerCenter.APP_STATE_ERROR:
				label = getContext().getString(R.string.state_retry);
				break;
			case AppManagerCenter.APP_STATE_DOWNLOADED:
				label = getContext().getString(R.string.state_install);
				break;
			case AppManagerCenter.APP_STATE_INSTALLED:
				label = getContext().getString(R.string.state_open);
				break;
			default:
				label = getContext().getString(R.string.state_download);
			}
			// setText can itself lead back into invalidate; setting the label only on a change
			// lets that second pass end without another setText.
			if (!label.contentEquals(getText())) {
				setText(label);
			}
		}
		super.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (game != null && (getState() == AppManagerCenter.APP_STATE_DOWNLOADING
				|| getState() == AppManagerCenter.APP_STATE_PAUSED)) {
			// The fill width is the progress share of the width; for example, 40 on a 200 px
			// button gives 80 px. It is drawn before super.onDraw so the label paints on top of
			// it.
			canvas.drawRect(0, 0, getWidth() * AppManagerCenter.getProgress(game.gameCode) / 100f, getHeight(),
					progressPaint);
		}
		super.onDraw(canvas);
	}

	public void onClick() {
		if (game == null) {
			return;
		}
		switch (getState()) {
		case AppManagerCenter.APP_STATE_DOWNLOADING:
			AppManagerCenter.pauseDownload(game.gameCode);
			break;
		case AppManagerCenter.APP_STATE_DOWNLOADED:
			AppManagerCenter.installApk(getContext(), game.gameCode);
			break;
		case AppManagerCenter.APP_STATE_INSTALLED:
			Intent launch = getContext().getPackageManager().getLaunchIntentForPackage(game.gamePkgName);
			if (launch != null) {
				getContext().startActivity(launch);
			}
			break;
		// Paused, failed and not-yet-downloaded games all start again through startDownload.
		default:
			AppManagerCenter.startDownload(game);
		}
	}
}
