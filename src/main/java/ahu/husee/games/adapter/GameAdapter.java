/*
 * Binds GameInfo entries into list rows. An entry with a non-empty note becomes a section header;
 * any other entry becomes a game row with an icon, rating, download count and one action button.
 * For each game row, getView picks a state from the downloader map, the installed-package check
 * and whether the apk file exists. setState then restyles the button and installs the click
 * listener that moves the row to its next state. startDownload and pauseDownload act on the
 * DownLoader kept per game id, whose progress view is placed inside the row, while Pause and
 * Resume forward to the image loader.
 */
package ahu.husee.games.adapter;

import ahu.husee.games.R;
import ahu.husee.games.activity.DetailsActivity;
import ahu.husee.games.localdata.DBHelper;
import ahu.husee.games.model.GameInfo;
import ahu.husee.games.other.DownLoader;
import ahu.husee.games.other.Interface;
import ahu.husee.games.other.MyApplication;
import ahu.husee.games.util.NetworkUtils;
import ahu.husee.games.util.SharedStore;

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
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressLint({ "HandlerLeak", "ResourceAsColor", "ShowToast" })
public class GameAdapter extends ArrayAdapter<GameInfo> implements
		Interface.ListLoadImageState {

	private Activity mActivity;

	private LayoutInflater mInflater;
	private PackageManager pm;

	// Keyed by f_GameId. The constructor replaces this empty map with the one MyApplication
	// returns, and startDownload adds each new DownLoader to it, so getView still finds
	// in-progress downloads after rows are recycled.
	private Map<String, DownLoader> downLoaders = new HashMap<String, DownLoader>();

	// Row states handled by setState. Each one sets the button text and colors, chooses whether
	// the description and rating or the progress area is visible, and sets what the next click
	// does.
	private static final int STATE_UPDATE = 0;
	private static final int STATE_DOWNLOAD = 1;
	private static final int STATE_PAUSE = 2;
	private static final int STATE_INSTALL = 3;
	private static final int STATE_RUN = 4;
	private static final int STATE_AGAIN = 5;

	private DBHelper mDbHelper;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	DisplayImageOptions options;

	// Relative to the external storage root. An apk path is root + "/" + downloadDir + "/" +
	// f_GameId + ".apk", so game id 42 maps to root/husee/games//42.apk.
	public static String downloadDir = "husee/games/";

	// Reassigned on every startDownload call to the download folder, which that call creates if it
	// is absent.
	public static File updateDir = null;

	public GameAdapter(Activity context) {
		// The -1 resource id is never inflated by ArrayAdapter, because getView is overridden and
		// inflates item_game itself.
		super(context, -1);
		mActivity = context;
		mInflater = LayoutInflater.from(context);
		downLoaders = MyApplication.getinstance().getdownLoaders();

		// Icons show pic_load while loading and pic_none when the URI is empty or loading fails;
		// they are cached both in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic_load)
				.showImageForEmptyUri(R.drawable.pic_none)
				.showImageOnFail(R.drawable.pic_none).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();
		mDbHelper = new DBHelper(context);

		mstore = new SharedStore(context);

	}

	protected SharedStore mstore;

	// Fades an icon in over 500 ms only the first time its URI finishes loading. Later loads of
	// the same URI, such as rebinds of recycled rows, show the bitmap without the animation.
	public static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so one list of already-shown URIs is shared by every listener instance and lasts
		 * as long as the class is loaded.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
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

	// Suspends the loader's image tasks until Resume is called.
	@Override
	public void Pause() {
		if (imageLoader != null) {
			imageLoader.pause();
		}
	}

	@Override
	public void Resume() {
		if (imageLoader != null) {
			imageLoader.resume();
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates item_game only when no recycled view is offered, caching the child views in a
		// ViewHolder tag. A recycled view reuses its holder, so every visibility, text and
		// listener below must be set again on each bind.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_game, parent, false);
			holder = new ViewHolder();
			holder.itemsIcon = (ImageView) convertView
					.findViewById(R.id.itemsIcon);

			holder.titleText = (TextView) convertView
					.findViewById(R.id.classify_title);
			holder.gameLayout = convertView
					.findViewById(R.id.game_layout);
			holder.itemsTitle = (TextView) convertView
					.findViewById(R.id.itemsTitle);
			holder.itemsDesc = (TextView) convertView
					.findViewById(R.id.itemsDesc);
			holder.operateBtn = (Button) convertView
					.findViewById(R.id.operateBtn);

			holder.received_progress_percent = (TextView) convertView
					.findViewById(R.id.received_progress_percent);
			holder.received_progress_number = (TextView) convertView
					.findViewById(R.id.received_progress_number);

			holder.received_progressBar = (RelativeLayout) convertView
					.findViewById(R.id.received_progressBar);

			// Keeping the icon and button non-focusable stops them from taking focus away from the
			// row, whose own click listener opens the details screen.
			holder.itemsIcon.setFocusable(false);
			holder.operateBtn.setFocusable(false);

			holder.game_level = (RatingBar) convertView
					.findViewById(R.id.game_level);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final GameInfo mGameInfo = getItem(position);
		final ViewHolder itemHolder = holder;

		// A row with a non-empty note is a section header. It shows only titleText, opens nothing
		// and returns before any game fields are bound.
		if (mGameInfo != null) {
			if (mGameInfo.note != null && !mGameInfo.note.equals("")) {
				holder.titleText.setText(mGameInfo.note);
				holder.titleText.setVisibility(View.VISIBLE);
				holder.gameLayout.setVisibility(View.GONE);
				// The view may be recycled from a game row, so its details listener is cleared
				// here.
				convertView.setOnClickListener(null);
				return convertView;

			} else {
				holder.titleText.setVisibility(View.GONE);
				holder.gameLayout.setVisibility(View.VISIBLE);
			}
			holder.itemsTitle.setText(mGameInfo.f_GameName);
			// Shows the download count, then two tabs, then the size with an M suffix; for
			// example, 1200 and 35 give "1200人下载\t\t35M".
			holder.itemsDesc.setText(mGameInfo.f_DownNum
					+ "人下载\t\t" + mGameInfo.f_Size + "M");

			holder.operateBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						Toast.makeText(getContext(), "内存不足", Toast.LENGTH_SHORT).show();
					} else {
						startDownload(itemHolder, mGameInfo, null);
						setState(STATE_DOWNLOAD, mGameInfo, itemHolder);
					}
				}
			});

		}

		// 标题-----图片view-----
		if (mGameInfo.f_PicUrl != null && mGameInfo.f_PicUrl.length() > 0) {
			// Only a non-empty f_PicUrl is loaded, resolved against the store's base address;
			// otherwise the icon view is left untouched.
			imageLoader.displayImage(
					"http://www.appstore.example/" + mGameInfo.f_PicUrl,
					holder.itemsIcon, options, animateFirstListener);
		}

		// f_GroomLevel must be a parseable float string; null or non-numeric text throws here.
		float ratingNum = Float.parseFloat(mGameInfo.f_GroomLevel);
		holder.game_level.setRating(ratingNum);

		// Opens DetailsActivity with f_GameId and f_Guid under the GAMEID and USERID extras.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, DetailsActivity.class);
				intent.putExtra("GAMEID", mGameInfo.f_GameId);
				intent.putExtra("USERID", mGameInfo.f_Guid);
				mActivity.startActivity(intent);
			}
		});

		// 设置游戏最终状态（未安装、已安装、），由此决定按钮状态
		DownLoader downLoader = downLoaders.get(mGameInfo.f_GameId);
		// Without a queued downloader, the state comes from the device: an installed package gives
		// RUN, otherwise an apk file on disk gives INSTALL, and otherwise DOWNLOAD.
		if (downLoader == null) {
			// Stored in the field because the RUN listener in setState uses it to build the launch
			// intent, and RUN is only reached after this assignment.
			pm = mActivity.getPackageManager();
			try {
				ApplicationInfo mApplicationInfo = pm
						.getApplicationInfo(
								mGameInfo.f_PackageName, 0);
				File mFile = new File(
						Environment.getExternalStorageDirectory() + "/"
								+ downloadDir + "/" + mGameInfo.f_GameId + ".apk");
				if (mApplicationInfo != null) {

					// When the delete_state preference is on, an installed game's leftover apk is
					// removed each time its row is bound.
					if (mstore.getBoolean("delete_state", false) == true) {
						// 删除（不包括安装）
						if (mFile.exists() == true) {
							System.out.println("delete");
							mFile.delete();
						}
					}

					setState(STATE_RUN, mGameInfo, holder);// 已安装
				} else if (mFile.exists()) {
					System.out.println("install");
					setState(STATE_INSTALL, mGameInfo, holder);// 未安装，已下载（有文件）
				} else {
					setState(STATE_DOWNLOAD, mGameInfo, holder);// 未安装，未下载（无文件）
				}
			} catch (PackageManager.NameNotFoundException e) {
				File mFile = new File(
						Environment.getExternalStorageDirectory() + "/"
								+ downloadDir + "/" + mGameInfo.f_GameId + ".apk");
				if (mFile.exists()) {
					System.out.println("install");
					setState(STATE_INSTALL, mGameInfo, holder);// 未安装，已下载（有文件）
				} else {
					setState(STATE_DOWNLOAD, mGameInfo, holder);// 未安装，未下载（无文件）
				}
			}

		} else {// 下载队列中
			// A queued downloader owns its progress view. The view is moved into this row's
			// container, replacing whatever a recycled row held, and isDownloading chooses PAUSE
			// (active, button pauses) or AGAIN (stopped, button resumes).
			View mprogress = downLoader.getrprogress();
			holder.received_progressBar.removeAllViews();
			holder.received_progressBar.addView(mprogress);
			if (downLoader.isDownloading()) {
				setState(STATE_PAUSE, mGameInfo, holder);// 正在下载
			} else {
				setState(STATE_AGAIN, mGameInfo, holder);// 暂停下载
			}
		}
		return convertView;
	}

	// 根据给出的状态值，设置按钮及界面状态值
	private void setState(int state, final GameInfo mGameInfo,
			final ViewHolder holder) {
		// Every case except default replaces the button's click listener, so a click always acts
		// on the game passed in the latest call. Clicks in UPDATE, DOWNLOAD and AGAIN first check
		// that external storage is mounted and show a toast if it isn't.
		switch (state) {
		case STATE_UPDATE:
			holder.operateBtn.setText("更新");
			holder.itemsDesc.setVisibility(View.VISIBLE);
			holder.game_level.setVisibility(View.VISIBLE);
			holder.received_progressBar.setVisibility(View.GONE);
			holder.operateBtn.setBackgroundResource(R.drawable.btn_blue);
			holder.operateBtn.setTextColor(mActivity.getResources()
					.getColor(R.color.text_btn_blue));

			holder.operateBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						Toast.makeText(getContext(), "内存不足", Toast.LENGTH_SHORT).show();
					} else {
						boolean connectWifi = NetworkUtils.isWIFI(mActivity);
						Log.e("GAMEADAPTER", "下载  connectWifi--->"
								+ connectWifi);
						// connectWifi travels as "true" or "false" text; any non-null value makes
						// startDownload use DownLoader's three-argument constructor.
						startDownload(holder, mGameInfo,
								"" + connectWifi);
						setState(STATE_PAUSE, mGameInfo, holder);
					}
				}
			});

			break;

		case STATE_DOWNLOAD:
			holder.operateBtn.setText("下载");
			holder.itemsDesc.setVisibility(View.VISIBLE);
			holder.game_level.setVisibility(View.VISIBLE);
			holder.received_progressBar.setVisibility(View.GONE);
			holder.operateBtn.setBackgroundResource(R.drawable.btn_blue);
			holder.operateBtn.setTextColor(mActivity.getResources()
					.getColor(R.color.text_btn_blue));

			holder.operateBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						Toast.makeText(getContext(), "内存不足", Toast.LENGTH_SHORT).show();
					} else {
						boolean connectWifi = NetworkUtils.isWIFI(mActivity);
						Log.e("GAMEADAPTER", "下载  connectWifi--->"
								+ connectWifi);

						startDownload(holder, mGameInfo,
								connectWifi + "");
						// The row switches to PAUSE immediately, without waiting for the
						// downloader to report any progress.
						setState(STATE_PAUSE, mGameInfo, holder);
					}
				}
			});
			break;

		case STATE_PAUSE:
			holder.itemsDesc.setVisibility(View.GONE);
			holder.game_level.setVisibility(View.GONE);
			holder.received_progressBar.setVisibility(View.VISIBLE);
			holder.operateBtn.setBackgroundResource(R.drawable.bg_btn_gray);
			holder.operateBtn.setTextColor(mActivity.getResources().getColor(
					R.color.text_btn_gray));
			holder.operateBtn.setText("暂停");

			holder.operateBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// pauseDownload does nothing when no downloader exists for the id, but the row
					// still moves to AGAIN.
					pauseDownload(mGameInfo);
					setState(STATE_AGAIN, mGameInfo, holder);
				}
			});
			break;

		case STATE_INSTALL: {
			holder.received_progressBar.setVisibility(View.GONE);
			holder.itemsDesc.setVisibility(View.VISIBLE);
			holder.game_level.setVisibility(View.VISIBLE);
			holder.operateBtn.setText("安装");
			holder.operateBtn.setBackgroundResource(R.drawable.bg_btn_orange);
			holder.operateBtn.setTextColor(mActivity.getResources().getColor(
					R.color.text_btn_orange));

			// The file is built when the state is set, and the click hands this game id's apk path
			// to the system package installer through a view intent.
			final File mFile = new File(Environment
					.getExternalStorageDirectory()
					+ "/"
					+ downloadDir + "/" + mGameInfo.f_GameId + ".apk");

			holder.operateBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(mFile),
							"application/vnd.android.package-archive");
					mActivity.startActivity(intent);
				}
			});

			break;
		}

		case STATE_RUN:// runBtn
			holder.received_progressBar.setVisibility(View.GONE);
			holder.itemsDesc.setVisibility(View.VISIBLE);
			holder.game_level.setVisibility(View.VISIBLE);

			holder.operateBtn.setBackgroundResource(R.drawable.btn_hollow_green);
			holder.operateBtn.setTextColor(mActivity.getResources().getColor(
					R.color.text_btn_green));
			holder.operateBtn.setText("启动");

			holder.operateBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The launch intent is null when the package has no launchable activity, in
					// which case the click does nothing.
					if (pm.getLaunchIntentForPackage(mGameInfo.f_PackageName) != null) {
						mActivity.startActivity(new Intent(pm
								.getLaunchIntentForPackage(mGameInfo.f_PackageName)));
					}
				}
			});

			break;

		case STATE_AGAIN:
			holder.operateBtn.setText("继续");
			holder.itemsDesc.setVisibility(View.GONE);
			holder.game_level.setVisibility(View.GONE);
			holder.received_progressBar.setVisibility(View.VISIBLE);

			holder.operateBtn.setBackgroundResource(R.drawable.bg_btn_orange);
			holder.operateBtn.setTextColor(mActivity.getResources().getColor(
					R.color.text_btn_orange));

			holder.operateBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						Toast.makeText(getContext(), "内存不足", Toast.LENGTH_SHORT).show();
					} else {
						// A null Wi-Fi flag means a new downloader, if one is needed, uses the
						// two-argument constructor; normally one already exists in this state and
						// is simply restarted.
						startDownload(holder, mGameInfo, null);
						setState(STATE_PAUSE, mGameInfo, holder);
					}
				}
			});

			break;

		default:
			break;
		}
	}

	/**
	 * 开始下载
	 */
	public void startDownload(final ViewHolder holder, GameInfo mGameInfo,
			String connectWifi) {
		System.out.println("startDownload");
		// The folder is recomputed on every call, and mkdirs creates any missing parent folders
		// along with it.
		updateDir = new File(Environment.getExternalStorageDirectory() + "/"
				+ downloadDir);

		// 判断是否有sdcard
		if (!updateDir.exists()) {
			updateDir.mkdirs();
		}

		System.out.println(downLoaders.size() + "");
		// The first call for a game id creates its DownLoader, registers it in the map and inserts
		// the game into the database with 0. Later calls reuse that instance and skip the insert.
		DownLoader downLoader = downLoaders.get(mGameInfo.f_GameId);
		if (downLoader == null) {
			Log.v("TAG", "startDownload------->downLoader==null");

			if (connectWifi != null) {
				downLoader = new DownLoader(mGameInfo, getContext(),
						connectWifi);
			} else {
				downLoader = new DownLoader(mGameInfo, getContext());
			}

			downLoaders.put(mGameInfo.f_GameId, downLoader);
			mDbHelper.insertGameDownLoad(mGameInfo, 0);

			System.out.println(downLoaders.size() + "");
		}

		// An already running downloader is left alone, so repeated clicks never start a second
		// transfer. Otherwise download info is fetched before download(), and the progress view is
		// moved into this row.
		if (!downLoader.isDownloading()) {
			downLoader.getDownloadInfo();
			downLoader.download();
			View mprogress = downLoader.getrprogress();
			holder.received_progressBar.removeAllViews();
			holder.received_progressBar.addView(mprogress);
		}
	}

	// 暂停下载
	public void pauseDownload(GameInfo mGameInfo) {
		String gameid = mGameInfo.f_GameId;
		// Looks up the game id again at call time, so pausing reaches whichever DownLoader the map
		// holds at the moment of the click.
		if (downLoaders.get(gameid) != null) {
			downLoaders.get(gameid).pause();
		}
	}

	// Child views of one item_game row, cached as the row's tag. titleText serves header rows,
	// while gameLayout wraps the game content and is hidden for headers.
	public class ViewHolder {
		public ImageView itemsIcon;
		public TextView itemsTitle;
		public TextView itemsDesc;
		public Button operateBtn;

		public RelativeLayout received_progressBar;
		public TextView received_progress_percent;
		public TextView received_progress_number;

		public RatingBar game_level;

		public TextView titleText;
		public View gameLayout;

	}

}
