/*
 * Server reply that wraps a list of game list items.
 */
package com.prinorio.net.datasource.base;

import com.prinorio.beans.GameListItemBean;

import java.util.ArrayList;

public class GameTypeData {
	public ArrayList<GameListItemBean> items;
}
