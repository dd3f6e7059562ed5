/*
 * Asks the launcher to add a home-screen shortcut with the app's name and icon. The shortcut
 * starts the given activity's class as a launcher entry.
 */
package ahu.husee.games.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

/**
 * 桌面快捷方式
 */
public class ShortCutUtil {

	/**
	 * The request is a broadcast with this action. A launcher that doesn't handle it adds nothing,
	 * and sendBroadcast doesn't report whether one did.
	 */
	private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

	/**
	 * 发送创建桌面快捷方式的广播，快捷方式打开传入的Activity
	 */
	public static void initShortCut(Activity activity) {
		ApplicationInfo appInfo = activity.getApplicationInfo();
		String name = appInfo.loadLabel(activity.getPackageManager())
				.toString();

		// 点击快捷方式时启动的Intent
		Intent launchIntent = new Intent(Intent.ACTION_MAIN);
		launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Targets the concrete class of the activity passed in, so calling this from another
		// screen makes the shortcut open that screen.
		launchIntent.setClassName(activity, activity.getClass().getName());

		Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		shortcut.putExtra("duplicate", false);// 不重复创建
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(activity, appInfo.icon));
		activity.sendBroadcast(shortcut);
		System.out.println("initShortCut:" + name);
	}
}
