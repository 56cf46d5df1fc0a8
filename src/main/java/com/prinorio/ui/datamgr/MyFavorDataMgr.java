/*
 * Loads the favorite games from the JSON array stored under "my_favor" into a static list of
 * GameBean.
 */
package com.prinorio.ui.datamgr;

import com.alibaba.fastjson.JSON;
import com.prinorio.beans.GameBean;
import com.prinorio.util.DataStoreUtils;

import java.util.List;

/**
 * 收藏的游戏
 */
public class MyFavorDataMgr {
	private static List<GameBean> favorGames;

	public static void initMyFavorDataMgr() {
		favorGames = JSON.parseArray(DataStoreUtils.readLocalInfo("my_favor"), GameBean.class);
	}
}
