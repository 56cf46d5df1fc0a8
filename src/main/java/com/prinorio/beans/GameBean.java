/*
 * Game data shared by server replies, download tasks and the update check.
 */
package com.prinorio.beans;

public class GameBean {
	public String gameCode;
	public String gameName;
	public String gamePkgName;
	public int gameVersionCode;
	public String downloadUrl;
	public String gameIcon;
}
