/*
 * Holds the share text, either supplied by the caller or a default built from the app's label.
 * toShare returns the Umeng controller for a fixed descriptor with that text set.
 */
package ahu.husee.games.util;

import android.app.Activity;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 友盟分享：取得分享控制器并设置分享内容
 */
public class ShareUtil {

	private static final String DESCRIPTOR = "com.umeng.share";

	private String shareText;

	/**
	 * 使用默认的分享内容（带上应用名称）
	 */
	public ShareUtil(Activity activity) {
		// The label is loaded from the manifest through the package manager, so the message names
		// the app as the launcher shows it.
		String appName = activity.getApplicationInfo()
				.loadLabel(activity.getPackageManager()).toString();
		this.shareText = "免流量下载游戏，像土豪一样任性，你懂的～搜索安装【" + appName
				+ "】下载地址：http://game-host.example";
	}

	/**
	 * The activity isn't used here, and the given text is shared as it is.
	 */
	public ShareUtil(Activity activity, String shareText) {
		this.shareText = shareText;
	}

	/**
	 * 返回已设置好分享内容的控制器，调用方再openShare
	 */
	public UMSocialService toShare() {
		UMSocialService mController = UMServiceFactory
				.getUMSocialService(DESCRIPTOR);
		mController.setShareContent(shareText);
		System.out.println("share:" + shareText);
		return mController;
	}
}
