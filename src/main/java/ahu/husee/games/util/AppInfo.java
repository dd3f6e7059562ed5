/*
 * Holds the details of one installed app as plain fields with getters and setters. Only the last
 * update time is changed on the way out, from epoch milliseconds to a date string.
 */
package ahu.husee.games.util;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 一个已安装应用的信息
 */
public class AppInfo {

	private Drawable icon;			//图标
	private String appName;			//应用名称
	private String packageName;		//包名
	private Intent intent;			//启动Intent
	private int versionCode;		//版本号
	private String versionName;		//版本名称
	private long lastUpdateTime;	//最后更新时间（毫秒）

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	/**
	 * 最后更新时间，格式 yyyy-MM-dd
	 */
	public String getLastUpdateTime() {
		// A new SimpleDateFormat is made per call, so no formatter instance is shared between
		// threads. The day comes out in the device's default time zone, so the same millisecond
		// value can print a different day on a device in another zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(new Date(lastUpdateTime));
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
}
