/*
 * Process-wide entry point: on startup it launches the download service and configures the shared
 * image loader, and it keeps one static reference to itself so other code can reach the shared
 * downloader map and the game manager. A private routine collects the installed non-system
 * packages and sends their names to the server through ActionUtil. When the reply arrives, it
 * sorts each matching game into an update list or a no-update list, and both lists are stored in
 * the game manager.
 */
package ahu.husee.games.other;

import ahu.husee.games.model.ArrayModel;
import ahu.husee.games.model.BaseModel;
import ahu.husee.games.model.GameManager;
import ahu.husee.games.model.MyGame;
import ahu.husee.games.net.ActionUtil;
import ahu.husee.games.service.MyDownLoadService;
import ahu.husee.games.util.AppInfo;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyApplication extends Application {
	/**
	 * Set in onCreate, so getinstance returns null until the framework has created the application
	 * object.
	 */
	private static MyApplication instance;
	/**
	 * Static, so every caller of getdownLoaders shares this one map for the life of the process.
	 */
	private static Map<String, DownLoader> downLoaders = new HashMap<String, DownLoader>();
	Intent mDownLoadService;
	private GameManager manager = new GameManager();

	@Override
	public void onCreate() {
		System.out.println("start app");
		this.instance = this;
		mDownLoadService = new Intent(this, MyDownLoadService.class);
		// The service is started, not bound, so it runs on its own and is not tied to any
		// activity.
		startService(mDownLoadService);
		System.out.println("start DownLoadService");
		initImageLoader(getApplicationContext());
	}



	private void getAutonomouslyApps(PackageManager pm) {
		StringBuffer applist = new StringBuffer();
		final Map<String, AppInfo> appMap = new HashMap<String, AppInfo>();
		final ArrayList<MyGame> downgameList = new ArrayList<MyGame>();
		final ArrayList<MyGame> nodowngameList = new ArrayList<MyGame>();
		List<PackageInfo> packages = getPackageManager()
				.getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			// Only packages without FLAG_SYSTEM are kept; the bitwise test is zero exactly when
			// that flag is absent.
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				// 第三方应用
				AppInfo appInfo = new AppInfo();

				// If the lookup throws NameNotFoundException, icon and name stay unset, but the
				// package is still recorded below.
				try {
					ApplicationInfo mApplicationInfo = pm.getApplicationInfo(
							packageInfo.packageName, 0);
					appInfo.setIcon(mApplicationInfo.loadIcon(pm));
					appInfo.setAppName(mApplicationInfo.loadLabel(pm)
							.toString());
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				appInfo.setPackageName(packageInfo.packageName);
				// getLaunchIntentForPackage returns null for a package that has no launcher
				// activity.
				appInfo.setIntent(pm.getLaunchIntentForPackage(appInfo
						.getPackageName()));
				appInfo.setVersionCode(packageInfo.versionCode);
				appInfo.setVersionName(packageInfo.versionName);
				appInfo.setLastUpdateTime(packageInfo.lastUpdateTime);
				appMap.put(packageInfo.packageName, appInfo);
				applist.append(packageInfo.packageName + ",");
			}
		}

		// Replaces the trailing comma with a space, e.g. "a.b,c.d," becomes "a.b,c.d ".
		applist.setCharAt(applist.length() - 1, ' ');
		final ActionUtil mActionUtil = new ActionUtil();
		mActionUtil
				.setOnPassBackListener(new Interface.OnPassBackListener() {

					@Override
					public void passBack(BaseModel model) {
						ArrayModel gameArray = (ArrayModel) model;
						if (gameArray != null && gameArray.arraylist != null) {
							ArrayList<MyGame> gameList = (ArrayList<MyGame>) gameArray.arraylist;
							for (MyGame game : gameList) {
								AppInfo mAppInfo = appMap
										.get(game.f_PackageName);
								if (mAppInfo != null) {
									game.f_GameName = mAppInfo.getAppName();
									game.setIcon(mAppInfo.getIcon());
									game.setLastUpdateTime(mAppInfo
											.getLastUpdateTime());
									game.setLocalCode(mAppInfo.getVersionName());

									// The server version code arrives as a string and is compared
									// with the installed code, e.g. server "12" against installed
									// 10 goes to the download list, while 10 or lower goes to the
									// no-update list.
									int newversion = Integer.parseInt(game
											.getVersionCode());
									if (newversion > mAppInfo.getVersionCode()) {
										game.setIsdown(true);
										downgameList.add(game);
									} else {
										game.setIsdown(false);
										nodowngameList.add(game);
									}
								}
							}
							// Both lists are handed to the shared manager only after the whole
							// reply has been processed.
							manager.setDowngameList(downgameList);
							manager.setNodowngameList(nodowngameList);

						}
					}

				});
		mActionUtil.getGameNewedition(applist.toString());
	}

	public static MyApplication getinstance() {
		return instance;
	}

	public Map<String, DownLoader> getdownLoaders() {
		return downLoaders;
	}
	
	public GameManager getGameManager(){
		return manager;
	}
	
	public static void initImageLoader(Context context) {
		// Loader threads run at NORM_PRIORITY - 2, i.e. 3. Disk cache files are named by an MD5
		// hash of the image URI, only one size of each image is kept in memory, and the newest
		// queued request is served first (LIFO).
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs().build();
		// ImageLoader must be initialized once before any display call, and onCreate does this at
		// startup.
		ImageLoader.getInstance().init(config);
	}
	
	 public void onLowMemory() {  
	        super.onLowMemory();  
	    }  
	
}
