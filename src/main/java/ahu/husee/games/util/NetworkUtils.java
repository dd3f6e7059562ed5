/*
 * Reports whether the active network is a connected Wi-Fi link. No network, a disconnected one, or
 * any other type gives false.
 */
package ahu.husee.games.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtils {

	/**
	 * 当前连接的网络是否是WIFI
	 */
	public static boolean isWIFI(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
