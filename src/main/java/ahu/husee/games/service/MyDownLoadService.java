/*
 * Background service that owns a DownLoadManger built with its own downloader map and answers
 * requests over broadcasts. A request on "husee.game.download.manager" whose type_download is "1"
 * or "2" is answered by broadcasting the manager on "husee.game.download.get" or
 * "husee.game.download.get.manager". A second receiver listens on "husee.game.download.da". Both
 * receivers are registered in onCreate and unregistered in onDestroy.
 */
package ahu.husee.games.service;

import ahu.husee.games.model.DownLoadManger;
import ahu.husee.games.other.DownLoader;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class MyDownLoadService extends Service {
	private DownLoadManger mDownLoadManger;
	DownLoadReceiver dl;
	DownLoadaddAndDelReceiver dlad;
	private Map<String, DownLoader> downLoaders = new HashMap<String, DownLoader>();

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients can only start this service; they cannot bind to it.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("DownLoadService-----onCreate");
		mDownLoadManger = new DownLoadManger();
		mDownLoadManger.setDownLoaders(downLoaders);
		dl = new DownLoadReceiver();
		IntentFilter intentFilter_dl = new IntentFilter();
		intentFilter_dl
				.addAction("husee.game.download.manager");
		registerReceiver(dl, intentFilter_dl);
		dlad = new DownLoadaddAndDelReceiver();
		IntentFilter intentFilter_dlad = new IntentFilter();
		intentFilter_dlad.addAction("husee.game.download.da");
		registerReceiver(dlad, intentFilter_dlad);
	}

	@Override
	public void onDestroy() {
		// Each receiver registered in onCreate is released here, so no registration outlives the
		// service.
		unregisterReceiver(dl);
		unregisterReceiver(dlad);
		super.onDestroy();
	}

	private void getManagerDownLoad() {
		Intent intent = new Intent("husee.game.download.get.manager");
		// setPackage limits delivery to receivers in this app's own package, and the manager
		// travels as the "key_download" extra.
		intent.setPackage(getPackageName());
		intent.putExtra("key_download", mDownLoadManger);
		sendBroadcast(intent);
	}

	private void getDownLoad() {
		Intent intent = new Intent("husee.game.download.get");
		intent.setPackage(getPackageName());
		intent.putExtra("key_download", mDownLoadManger);
		sendBroadcast(intent);
	}

	public class DownLoadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context ctx, Intent intent) {
			String type = intent.getStringExtra("type_download");
			System.out.println("---------------DownLoadManger");
			// Any type_download value other than "1" or "2" is ignored.
			if (type.equals("1")) {
				System.out.println("-------------DownLoadget");
				getDownLoad();
			} else if (type.equals("2")) {
				System.out.println("-------------getManagerDownLoad");
				getManagerDownLoad();
			}
		}
	}

	public class DownLoadaddAndDelReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context ctx, Intent intent) {
			System.out.println("-------mDownLoaderDA put");
			 DownLoader mDownLoaderDA = (DownLoader) intent
					.getSerializableExtra("key_download_da");
		}
	}
}
