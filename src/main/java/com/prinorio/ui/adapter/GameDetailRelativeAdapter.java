/*
 * Feeds a grid or list with one cell per game, each showing the icon, the name and a
 * ProgressButton bound to that game. setMyGameBeans swaps in a new list and triggers a redraw.
 * getView reuses recycled cells and sets every part of them again. onItemClick reports a click at
 * a position to MobclickAgent, together with the screen name given at construction.
 */
package com.prinorio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinorio.beans.GameBean;
import com.prinorio.picmgr.BitmapMgr;
import com.prinorio.ui.widget.ProgressButton;
import com.umeng.analytics.MobclickAgent;
import com.uytioo.gamecenter.R;

import java.util.ArrayList;

/**
 * 游戏列表：每个游戏一格，显示图标、名称与下载按钮
 */
public class GameDetailRelativeAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The screen showing the list, reported with each item click.
	 */
	private String from;
	/**
	 * Starts empty, so getCount is 0 until setMyGameBeans is first called.
	 */
	private ArrayList<GameBean> myGameBeans = new ArrayList<GameBean>();

	public GameDetailRelativeAdapter(Context context, String from) {
		this.context = context;
		this.from = from;
	}

	public void setMyGameBeans(ArrayList<GameBean> games) {
		// Keeps the caller's list object itself, so changes the caller makes to it later show on
		// the next redraw.
		myGameBeans = games;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return myGameBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return myGameBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled cell is reused as it is, so every view below is set again and no value
			// from its previous game remains.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_game, parent, false);
		}
		GameBean game = myGameBeans.get(position);
		BitmapMgr.loadBitmap((ImageView) convertView.findViewById(R.id.item_game_icon), game.gameIcon,
				R.drawable.prinorio_icon);
		((TextView) convertView.findViewById(R.id.item_game_name)).setText(game.gameName);
		final ProgressButton button = (ProgressButton) convertView.findViewById(R.id.item_game_btn);
		button.setGameInfo(game);
		// The listener is replaced on each bind, so a recycled cell's button acts for its new
		// game.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				button.onClick();
			}
		});
		return convertView;
	}

	public void onItemClick(int position) {
		// The event value joins the screen and the game code; for example, from "home" and code
		// "g2" give "home:g2".
		MobclickAgent.onEvent(context, "EVT_GAME_ITEM_CLICK", from + ":" + myGameBeans.get(position).gameCode);
	}
}
