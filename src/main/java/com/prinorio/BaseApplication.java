package com.prinorio;

import android.app.Application;
import android.content.Context;

import com.prinorio.beans.ClientInfo;
import com.prinorio.beans.UserBean;

public class BaseApplication extends Application {
	public static Context appContext;
	/**
	 * The application context until an activity sets itself in RootActivity.
	 */
	public static Context curActivityContext;
	/**
	 * The signed-in user, set by the account service; null while nobody is signed in.
	 */
	public static UserBean curUser;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		curActivityContext = appContext;
	}

	public static UserBean getCurUser() {
		return curUser;
	}

	/**
	 * 初始化基础库：客户端信息与当前网络类型
	 */
	public static void initBaseApp() {
		ClientInfo.getInstance();
		ClientInfo.getAPNType(appContext);
	}
}
