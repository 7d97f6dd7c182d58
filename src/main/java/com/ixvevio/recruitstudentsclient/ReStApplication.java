/*
 * Keeps one process-wide application instance with flags that screens read and reset; getInstance
 * returns null until onCreate has run.
 */
package com.ixvevio.recruitstudentsclient;

import android.app.Application;

/**
 * 应用程序类，保存全局的查询状态
 */
public class ReStApplication extends Application {
	private static ReStApplication mApplication;
	// 首页是否需要请求公告
	public boolean isQuery = true;
	// 公告页是否需要请求公告
	public boolean isQueryNotice = true;
	public boolean isShowWelcome = true;

	@Override
	public void onCreate() {
		super.onCreate();
		mApplication = this;
	}

	public static ReStApplication getInstance() {
		return mApplication;
	}
}
