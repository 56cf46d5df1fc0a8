/*
 * One game list entry, holding only an image string.
 */
package com.prinorio.beans;

public class GameListItemBean {
	public String itemImg;
}
