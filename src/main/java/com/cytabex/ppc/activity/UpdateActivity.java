package com.cytabex.ppc.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.prinorio.beans.ClientInfo;
import com.prinorio.beans.GameBean;
import com.prinorio.download.AppManagerCenter;
import com.prinorio.net.NetClient;
import com.prinorio.net.NetSourceListener;
import com.prinorio.ui.actionBar.ActionBarActivity;
import com.uytioo.gamecenter.R;

/**
 * 客户端版本检查：服务器上有更新的版本时询问用户是否更新
 */
public abstract class UpdateActivity extends ActionBarActivity {

	/**
	 * Asks the server for the newest client: when it is newer, a dialog offers the update,
	 * otherwise, or when the server doesn't answer, doNotUpdate runs. The flags are the callers'
	 * own; the splash's (false, true, false, false) is the only call and needs none of them.
	 */
	protected void checkClientVersion(boolean flag1, boolean flag2, boolean flag3, boolean flag4) {
		NetClient.request("client_version", ClientInfo.getInstance().apkVerCode, GameBean.class,
				new NetSourceListener<GameBean>() {
					@Override
					public void sendMessage(int what, final GameBean client) {
						if (isFinishing() || isDestroyed()) {
							return;
						}
						if (client == null || client.gameVersionCode <= ClientInfo.getInstance().apkVerCode) {
							doNotUpdate();
							return;
						}
						new AlertDialog.Builder(UpdateActivity.this).setTitle(R.string.update_title)
								.setMessage(client.gameName).setCancelable(false)
								.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										AppManagerCenter.startDownload(client);
										userDoUpate();
									}
								}).setNegativeButton(R.string.update_later, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										userDoNotUpate();
									}
								}).show();
					}
				});
	}

	/**
	 * Called by the splash before its layout; the app gives it nothing to do.
	 */
	protected void invalidateAdmin() {
	}

	protected abstract void doNotUpdate();

	protected abstract void userDoUpate();

	protected abstract void userDoNotUpate();

	@Override
	public void onBack(int what, int arg1, int arg2, Object obj) {

	}
}
