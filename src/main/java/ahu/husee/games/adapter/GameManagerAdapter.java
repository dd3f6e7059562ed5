/*
 * Drives each row of a game-management list: getView works out which state the row is in from the
 * shared downloader map, the installed-package table and any downloaded APK on external storage,
 * and setState turns that state into the button's label, colours and click action. Clicks move a
 * row between states: download, update and continue call startDownload and switch to pause, while
 * pause calls pauseDownload and switches to continue. Downloaders live in a map keyed by game id
 * that comes from MyApplication, so a download and its progress view survive row recycling and are
 * shared with any other screen using that map.
 */
package ahu.husee.games.adapter;

import ahu.husee.games.R;
import ahu.husee.games.model.GameInfo;
import ahu.husee.games.model.MyGame;
import ahu.husee.games.other.DownLoader;
import ahu.husee.games.other.MyApplication;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressLint({ "HandlerLeak", "ResourceAsColor", "ShowToast" })
public class GameManagerAdapter extends ArrayAdapter<MyGame> {
	private LayoutInflater mInflater;
	private Activity mActivity;
	private PackageManager pm;
	// Replaced in the constructor by the application-wide map, so the HashMap created here only
	// exists until then; entries are keyed by f_GameId and nothing here removes them.
	private Map<String, DownLoader> downLoaders = new HashMap<String, DownLoader>();
	// Holds the last downloader looked up by getView or startDownload and is overwritten on every
	// call, so it does not belong to any particular row.
	private DownLoader downLoader;
	// Static, and rebuilt by every startDownload from the external storage root plus downloadDir.
	public static File updateDir = null;// 下载目录
	public static String downloadDir = "husee/games/";// 存放各种目录
	// Row states passed to setState; each one picks a single button label, style and click action.
	private final int STATE_UPDATE = 0;
	private final int STATE_DOWNLOAD = 1;
	private final int STATE_PAUSE = 2;
	private final int STATE_INSTALL = 3;
	private final int STATE_RUN = 4;
	private final int STATE_AGAIN = 5;

	public GameManagerAdapter(Activity context) {
		super(context, -1);
		mActivity = context;
		mInflater = LayoutInflater.from(context);
		downLoaders = MyApplication.getinstance().getdownLoaders();

	}

	// Rows are recycled through convertView, but a new ViewHolder is built on each call, so the
	// holder captured by click listeners always points at the views this call bound.
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_game_manager, parent,
					false);
		}
		final ViewHolder holder = new ViewHolder();
		holder.itemsIcon = (ImageView) convertView.findViewById(R.id.itemsIcon);
		holder.itemsTitle = (TextView) convertView
				.findViewById(R.id.itemsTitle);
		holder.itemsnote = (TextView) convertView.findViewById(R.id.itemsnote);
		holder.itemsDesc = (TextView) convertView.findViewById(R.id.itemsDesc);
		holder.operateBtn = (Button) convertView.findViewById(R.id.operateBtn);
		holder.received_progressBar = (RelativeLayout) convertView
				.findViewById(R.id.received_progressBar);
		holder.itemsIcon.setFocusable(false);
		holder.operateBtn.setFocusable(false);

		// 设置数据
		final MyGame mGameInfo = getItem(position);
		if (mGameInfo != null) {
			// 设置图标

			holder.itemsIcon.setImageDrawable(mGameInfo.getIcon());
			// 设置标题
			holder.itemsTitle.setText(mGameInfo.f_GameName);
			// 设置日期versionName

			if (mGameInfo.isIsdown()) {
				// For example, local code 1.0, edition 1.2 and size 15 give "V 1.0->\tV1.215M",
				// because edition and size are concatenated with nothing between them.
				holder.itemsDesc.setText("V "
						+ mGameInfo.getLocalCode()
						+ "->\tV"
						+ mGameInfo.getEdition()
						+ mGameInfo.f_Size
						+ "M");
				holder.operateBtn.setText("更新");
				holder.itemsnote.setText("最近使用过，用重大更新。");
				// STATE_DOWNLOAD replaces the label set just above with its own, and the block
				// that follows always calls setState again to decide the final state.
				setState(STATE_DOWNLOAD, mGameInfo, holder);
			} else {
				holder.itemsDesc.setText("V " + mGameInfo.getLocalCode());
				holder.itemsnote.setText("最后更新时间："
						+ mGameInfo.getLastUpdateTime());
				setState(STATE_RUN, mGameInfo, holder);
			}
		}
		// With no downloader for this game, nothing has started, so the state comes from the
		// system: installed packages first, then a finished APK file.
		downLoader = downLoaders.get(mGameInfo.f_GameId);
		if (downLoader == null) {
			// This is also the PackageManager that the launch button set up by STATE_RUN reads
			// when it is clicked.
			pm = mActivity.getPackageManager();
			try {
				ApplicationInfo mApplicationInfo = pm.getApplicationInfo(
						mGameInfo.f_PackageName, 0);
				if (mApplicationInfo != null) {
					// An installed game offers an update when isdown is set; otherwise it offers
					// launch.
					setState(mGameInfo.isIsdown() ? STATE_UPDATE : STATE_RUN, mGameInfo, holder);
				} else {
					// With game id 42, this path is the external storage root followed by
					// /husee/games//42.apk, the same file that STATE_INSTALL opens.
					File mFile = new File(
							Environment.getExternalStorageDirectory() + "/"
									+ downloadDir + "/" + mGameInfo.f_GameId
									+ ".apk");
					if (mFile.exists()) {
						System.out.println("install");
						setState(STATE_INSTALL, mGameInfo, holder);
					} else {
						setState(STATE_DOWNLOAD, mGameInfo, holder);
					}

				}
			} catch (PackageManager.NameNotFoundException e) {
				// An unknown package name ends up here, so the not-installed case is decided by
				// whether the APK is already on storage.
				File mFile = new File(Environment.getExternalStorageDirectory()
						+ "/" + downloadDir + "/" + mGameInfo.f_GameId + ".apk");
				if (mFile.exists()) {
					System.out.println("install");
					setState(STATE_INSTALL, mGameInfo, holder);
				} else {
					setState(STATE_DOWNLOAD, mGameInfo, holder);
				}

				e.printStackTrace();
			}
		} else {
			// 复用的行换上这个游戏的进度条
			holder.received_progressBar.removeAllViews();
			holder.received_progressBar.addView(downLoader.getrprogress());
			// A running download shows the pause button, and a stopped one shows continue.
			if (downLoader.isDownloading()) {
				setState(STATE_PAUSE, mGameInfo, holder);
			} else {
				setState(STATE_AGAIN, mGameInfo, holder);
			}
		}

		return convertView;
	}

	public class ViewHolder {
		/** 图标 */
		public ImageView itemsIcon;
		/** 标题 */
		public TextView itemsTitle;
		/** 备注 */
		public TextView itemsnote;
		public TextView itemsDesc;
		public Button operateBtn;
		public RelativeLayout received_progressBar;
	}

	// Sets up the row's button for one state; the listeners capture holder and mGameInfo, so a
	// click acts on this row's game even after other rows have been drawn.
	private void setState(int state, final GameInfo mGameInfo,
			final ViewHolder holder) {
		switch (state) {
		// Update and download share one flow: show a toast when external storage isn't mounted,
		// otherwise start the download and switch the button to pause at once.
		case STATE_UPDATE:
			holder.operateBtn.setText("更新");
			holder.operateBtn.setBackgroundResource(R.drawable.btn_blue);
			holder.operateBtn.setTextColor(mActivity.getResources().getColor(
					R.color.text_btn_blue));
			holder.operateBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						Toast.makeText(getContext(), "内存不足", Toast.LENGTH_SHORT).show();
					} else {
						startDownload(holder, mGameInfo);
						setState(STATE_PAUSE, mGameInfo, holder);
					}
				}

			});
			break;
		case STATE_DOWNLOAD:
			holder.operateBtn.setText("下载");
			holder.operateBtn.setBackgroundResource(R.drawable.btn_blue);
			holder.operateBtn.setTextColor(mActivity.getResources().getColor(
					R.color.text_btn_blue));
			holder.operateBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						Toast.makeText(getContext(), "内存不足", Toast.LENGTH_SHORT).show();
					} else {
						startDownload(holder, mGameInfo);
						setState(STATE_PAUSE, mGameInfo, holder);
					}
				}
			});
			break;
		// Only pause, install and run change visibility: pause swaps the description for the
		// progress area, while update, download and continue leave whatever the previous state
		// showed.
		case STATE_PAUSE:
			holder.itemsDesc.setVisibility(View.GONE);
			holder.received_progressBar.setVisibility(View.VISIBLE);
			holder.operateBtn
					.setBackgroundResource(R.drawable.bg_btn_gray);
			holder.operateBtn.setTextColor(mActivity.getResources().getColor(
					R.color.text_btn_gray));
			holder.operateBtn.setText("暂停");

			holder.operateBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Pausing keeps the downloader in the map, so continue reuses it.
					pauseDownload(mGameInfo);
					setState(STATE_AGAIN, mGameInfo, holder);
				}
			});
			break;

		case STATE_AGAIN:
			holder.operateBtn.setText("继续");
			holder.operateBtn
					.setBackgroundResource(R.drawable.bg_btn_orange);
			holder.operateBtn.setTextColor(mActivity.getResources().getColor(
					R.color.text_btn_orange));
			holder.operateBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						Toast.makeText(getContext(), "内存不足", Toast.LENGTH_SHORT).show();
					} else {
						// Continue goes through startDownload, which finds the existing downloader
						// by game id instead of creating a new one.
						startDownload(holder, mGameInfo);
						setState(STATE_PAUSE, mGameInfo, holder);
					}
				}

			});
			break;

		case STATE_INSTALL:
			holder.received_progressBar.setVisibility(View.GONE);
			holder.itemsDesc.setVisibility(View.VISIBLE);
			holder.operateBtn.setText("安装");
			holder.operateBtn.setBackgroundResource(R.drawable.bg_btn_orange);
			holder.operateBtn.setTextColor(mActivity.getResources().getColor(
					R.color.text_btn_orange));
			// Uses the same APK path as getView; the ACTION_VIEW intent with the package-archive
			// type hands the file to the system installer, and FLAG_ACTIVITY_NEW_TASK lets it
			// start in a new task.
			final File mFile = new File(Environment.getExternalStorageDirectory() + "/" + downloadDir + "/" + mGameInfo.f_GameId + ".apk");
			holder.operateBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(mFile),
							"application/vnd.android.package-archive");
					mActivity.startActivity(intent);

				}
			});
			break;
		case STATE_RUN:
			// launch
			holder.received_progressBar.setVisibility(View.GONE);
			holder.itemsDesc.setVisibility(View.VISIBLE);
			holder.operateBtn
					.setBackgroundResource(R.drawable.btn_hollow_green);
			holder.operateBtn.setTextColor(mActivity.getResources().getColor(
					R.color.text_btn_green));
			holder.operateBtn.setText("启动");
			holder.operateBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Does nothing when the package has no launch intent.
					if (pm.getLaunchIntentForPackage(mGameInfo.f_PackageName) != null) {
						mActivity.startActivity(new Intent(pm
								.getLaunchIntentForPackage(mGameInfo.f_PackageName)));
					}
				}
			});
			break;
		}
	}

	/**
	 * 开始下载
	 */
	public void startDownload(final ViewHolder holder, GameInfo mGameInfo) {
		System.out.println("startDownload");
		// The download directory is created on every call so the downloader has somewhere to
		// write.
		updateDir = new File(Environment.getExternalStorageDirectory() + "/"
				+ downloadDir);
		if (!updateDir.exists()) {
			updateDir.mkdirs();
		}
		System.out.println("" + downLoaders.size());
		// 取当前游戏的下载器，而非最后绘制的一行的
		downLoader = downLoaders.get(mGameInfo.f_GameId);
		// On the first start for this game, the new downloader goes into the shared map so later
		// rows, pause and continue can find it.
		if (downLoader == null) {
			Log.v("TAG", "startDownload------->downLoader==null");
			downLoader = new DownLoader(mGameInfo, getContext());
			downLoaders.put(mGameInfo.f_GameId, downLoader);
			System.out.println("" + downLoaders.size());

		}
		// Skipped while a download is running, so repeated taps don't start a second transfer;
		// otherwise getDownloadInfo runs before download, which returns the progress view.
		if (!downLoader.isDownloading()) {
			downLoader.getDownloadInfo();
			View view = downLoader.download();
			holder.received_progressBar.removeAllViews();
			// 进度条可能还在另一行（或“我的”页）中
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			// A View can have only one parent, so detaching it first avoids the exception addView
			// would throw.
			holder.received_progressBar.addView(view);
		}
	}

	/**
	 * 暂停下载
	 */
	public void pauseDownload(GameInfo mGameInfo) {

		// A game with no downloader is ignored.
		String gameid = mGameInfo.f_GameId;
		if (downLoaders.get(gameid) != null) {
			downLoaders.get(gameid).pause();
		}
	}

	// Fades an image in over 500 ms the first time its URI finishes loading; the static
	// synchronized list records shown URIs for the whole process, so later loads of the same URI,
	// from any list, appear without animation.
	public static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A failed load is not recorded, so the image can still fade in on a later successful
			// load.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
