/*
 * Backs the download-manager list, where each item is a DownLoader whose GameInfo decides how its
 * row looks. A row with a non-empty note is drawn as a section title; any other row shows the game
 * icon, name, progress view and one action button. For state "1" the row checks whether the
 * package is installed and whether its APK file exists; for other states it asks the loader
 * whether it is downloading. setState then labels the button and binds its click handler, and
 * clicks move the row between download, pause, continue, install and run. A delete button confirms
 * in a dialog, then removes the task's database record, list item and local files.
 */
package ahu.husee.games.adapter;

import ahu.husee.games.R;
import ahu.husee.games.localdata.DBHelper;
import ahu.husee.games.model.GameInfo;
import ahu.husee.games.myview.DefinedAlertDialog;
import ahu.husee.games.other.DownLoader;
import ahu.husee.games.other.Interface;
import ahu.husee.games.other.MyApplication;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

@SuppressLint({ "HandlerLeak", "ResourceAsColor" })
public class DownLoadMangerAdapter extends ArrayAdapter<DownLoader> implements
		Interface.ListLoadImageState {

	public static File updateDir = null;
	// Relative to the external storage root; every APK and temp path below is built as root + "/"
	// + this + "/" + game id + extension, so game id 42 maps to <root>/husee/games//42.apk.
	public static String downloadDir = "husee/games/";
	// Button states for setState: UPDATE and DOWNLOAD start a download, PAUSE stops it, INSTALL
	// opens the APK with the package installer, RUN launches the installed app and AGAIN resumes a
	// stopped download.
	private final int STATE_UPDATE = 0, STATE_DOWNLOAD = 1, STATE_PAUSE = 2,
			STATE_INSTALL = 3, STATE_RUN = 4, STATE_AGAIN = 5;
	private LayoutInflater mInflater;
	private Activity mActivity;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.pic_load)
			.showImageForEmptyUri(R.drawable.pic_none)
			.showImageOnFail(R.drawable.pic_none).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(true).build();

	// Replaced in the constructor by the map from MyApplication; the delete handler for rows not
	// in state "1" removes the game's entry from it by game id.
	private Map<String, DownLoader> downLoaders = new HashMap<String, DownLoader>();
	private DBHelper mDbHelper;
	private PackageManager pm;

	public DownLoadMangerAdapter(Activity context) {
		// The -1 resource id is never inflated because getView inflates item_down itself.
		super(context, -1);

		mInflater = LayoutInflater.from(context);
		mActivity = context;
		mDbHelper = new DBHelper(mActivity);
		downLoaders = MyApplication.getinstance().getdownLoaders();

		// Used for the installed-package check in getView and for the launch intent in the RUN
		// state.
		pm = mActivity.getPackageManager();
	}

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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// inflate a new row from the item_down layout
			convertView = mInflater.inflate(R.layout.item_down, parent, false);
		}

		// A fresh holder is built on every call and never stored as a tag, so each row's views are
		// looked up again each time it is bound.
		ViewHolder holder = new ViewHolder();
		holder.itemsIcon = (ImageView) convertView
				.findViewById(R.id.itemsIcon);
		holder.itemsTitle = (TextView) convertView
				.findViewById(R.id.itemsTitle);
		holder.titleText = (TextView) convertView
				.findViewById(R.id.classify_title);
		holder.gameLayout = convertView.findViewById(R.id.game_layout);
		holder.itemsnote = (TextView) convertView
				.findViewById(R.id.received_note);
		holder.operateBtn = (Button) convertView
				.findViewById(R.id.operateBtn);
		holder.down_delete = (ImageButton) convertView
				.findViewById(R.id.down_delete);

		// Keeping the icon and button unfocusable leaves the list row itself able to take item
		// clicks.
		holder.itemsIcon.setFocusable(false);
		holder.operateBtn.setFocusable(false);

		holder.progressLayout = (LinearLayout) convertView
				.findViewById(R.id.received_progressBar);
		// Clears any progress view left by the item this recycled row showed before, so only the
		// current loader's progress view is attached.
		holder.progressLayout.removeAllViews();
		final DownLoader mDownLoader = getItem(position);
		if (mDownLoader != null) {
			final GameInfo mGameInfo = mDownLoader.getmGameInfo();
			if (mGameInfo != null) {
				// A non-empty note marks a title row: only the title text is shown, and neither
				// the operate button nor the delete button gets a new listener.
				if (mGameInfo.note != null && !mGameInfo.note.equals("")) {
					System.out.println("===============" + holder == null);
					holder.titleText.setText(mGameInfo.note);
					holder.titleText.setVisibility(View.VISIBLE);
					holder.gameLayout.setVisibility(View.GONE);
				} else {
					holder.titleText.setVisibility(View.GONE);
					holder.gameLayout.setVisibility(View.VISIBLE);
					// A reused row may still show the last game's installed note with no progress.
					holder.itemsnote.setVisibility(View.GONE);
					holder.progressLayout.setVisibility(View.VISIBLE);
					final View mProgressBar = mDownLoader.getprogress();
					holder.progressLayout.addView(mProgressBar);
					holder.itemsTitle
					.setText(mGameInfo.f_GameName);
					if (mGameInfo.f_PicUrl != null
							&& mGameInfo.f_PicUrl.length() > 0) {
						imageLoader.displayImage(
								"http://www.game-host.example/"
										+mGameInfo.f_PicUrl,
								holder.itemsIcon, options,
								animateFirstListener);
					}

					// State "1" rows are resolved from the device: an installed package gives RUN,
					// otherwise an existing APK gives INSTALL, otherwise DOWNLOAD; any other state
					// gives PAUSE while the loader reports downloading and AGAIN otherwise.
					if (mGameInfo.state.equals("1")) {
						try {
							// getApplicationInfo throws NameNotFoundException for a package that
							// is not installed, so the catch block repeats the same APK-file check
							// as the branch below.
							ApplicationInfo mApplicationInfo = pm
									.getApplicationInfo(
											mGameInfo.f_PackageName, 0);
							if (mApplicationInfo != null) {
								setState(STATE_RUN, holder, mDownLoader);
								holder.itemsnote.setVisibility(View.VISIBLE);
								holder.progressLayout
										.setVisibility(View.GONE);
								holder.itemsnote.setText("已安装");
							} else {
								File mFile = new File(Environment
										.getExternalStorageDirectory() + "/"
										+ downloadDir + "/"
										+mGameInfo.f_GameId + ".apk");
								if (mFile.exists()) {
									System.out.println("install");
									setState(STATE_INSTALL, holder,
											mDownLoader);
									holder.itemsnote
											.setVisibility(View.VISIBLE);
									holder.progressLayout
											.setVisibility(View.GONE);
									holder.itemsnote.setText("待安装");
								} else {
									setState(STATE_DOWNLOAD, holder,
											mDownLoader);
								}
							}
						} catch (PackageManager.NameNotFoundException e) {
							File mFile = new File(Environment
									.getExternalStorageDirectory()
									+ "/"
									+ downloadDir
									+ "/"
									+mGameInfo.f_GameId + ".apk");
							if (mFile.exists()) {
								System.out.println("install");
								setState(STATE_INSTALL, holder, mDownLoader);
								holder.itemsnote.setVisibility(View.VISIBLE);
								holder.progressLayout.setVisibility(View.GONE);
								holder.itemsnote.setText("待安装");
							} else {
								setState(STATE_DOWNLOAD, holder, mDownLoader);
							}
						}

						// For state "1" rows, confirming drops the database record, the list item
						// and the APK and temp files; the loader is neither paused nor removed
						// from the downLoaders map.
						holder.down_delete
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										final DefinedAlertDialog mAlertDialog = new DefinedAlertDialog(
												mActivity,
												"确认删除任务和已下载的本地文件吗？",
												"删除任务", new String[] { "确认",
														"取消" },
												R.style.FullDialog);
										mAlertDialog
												.setAlterListener(new DefinedAlertDialog.OnAlterListener() {
													@Override
													public void positive() {
														mDbHelper
																.deleteDownLoadState(mGameInfo.f_GameId);
														// ArrayAdapter.remove notifies the list by default,
														// so the row disappears as soon as the dialog is
														// confirmed.
														remove(mDownLoader);
														// Both the finished .apk and the partial .tmp file
														// for this game id are deleted when they exist; a
														// missing file is simply skipped.
														File apkFile = new File(
																Environment
																		.getExternalStorageDirectory()
																		+ "/"
																		+ downloadDir
																		+ "/"
																		+ mDownLoader
																				.getmGameInfo().f_GameId
																		+ ".apk");
														File tmpFile = new File(
																Environment
																		.getExternalStorageDirectory()
																		+ "/"
																		+ downloadDir
																		+ "/"
																		+ mDownLoader
																				.getmGameInfo().f_GameId
																		+ ".tmp");
														if (apkFile.exists()) {
															apkFile.delete();
														}
														if (tmpFile
																.exists()) {
															tmpFile
																	.delete();
														}
														mAlertDialog.dismiss();
													}

													@Override
													public void nagative() {
														mAlertDialog.dismiss();
													}
												});
										mAlertDialog.show();
									}
								});
					} else {
						if (mDownLoader.isDownloading()) {
							setState(STATE_PAUSE, holder, mDownLoader);
						} else {
							setState(STATE_AGAIN, holder, mDownLoader);
						}

						holder.down_delete
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										final DefinedAlertDialog mAlertDialog = new DefinedAlertDialog(
												mActivity,
												"确认删除任务和已下载的本地文件吗？",
												"提示", new String[] { "确认",
														"取消" },
												R.style.FullDialog);
										mAlertDialog
												.setAlterListener(new DefinedAlertDialog.OnAlterListener() {

													@Override
													public void positive() {
														// Here the loader is paused and its download info
														// deleted first, then its entry is removed from the
														// map by game id, before the record, list item and
														// files are removed.
														mDownLoader.pause();
														mDownLoader
																.deleteDownloadInfo();
														downLoaders
																.remove(mGameInfo.f_GameId);
														mDbHelper
																.deleteDownLoadState(mGameInfo.f_GameId);
														remove(mDownLoader);
														File apkFile = new File(
																Environment
																		.getExternalStorageDirectory()
																		+ "/"
																		+ downloadDir
																		+ "/"
																		+ mDownLoader
																				.getmGameInfo().f_GameId
																		+ ".apk");
														File tmpFile = new File(
																Environment
																		.getExternalStorageDirectory()
																		+ "/"
																		+ downloadDir
																		+ "/"
																		+ mDownLoader
																				.getmGameInfo().f_GameId
																		+ ".tmp");
														if (apkFile.exists()) {
															apkFile.delete();
														}
														if (tmpFile
																.exists()) {
															tmpFile
																	.delete();
														}
														mAlertDialog.dismiss();
													}

													@Override
													public void nagative() {
														mAlertDialog.dismiss();
													}
												});
										mAlertDialog.show();
									}
								});
					}
				}
			}
		}
		return convertView;
	}

	// Each call replaces the button's text, colours and click listener, so the button acts on the
	// state set last; start clicks call back into setState to switch to PAUSE, and a pause click
	// switches to AGAIN, all on this holder only and without notifying the adapter.
	private void setState(int state, final ViewHolder holder,
			final DownLoader mDownLoader) {
		switch (state) {
		case STATE_UPDATE:
			holder.operateBtn.setText("更新");
			holder.operateBtn.setBackgroundResource(R.drawable.btn_blue);
			holder.operateBtn
					.setTextColor(mActivity.getResources().getColor(
							R.color.text_btn_blue));
			holder.operateBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A download starts only when external storage is mounted; otherwise a short
					// toast is shown and the button keeps its current state.
					if (!Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						Toast.makeText(getContext(), "内存不足", Toast.LENGTH_SHORT)
								.show();
					} else {
						// In all three start paths getDownloadInfo runs before download, and the
						// button switches to PAUSE right away without waiting for any progress.
						mDownLoader.getDownloadInfo();
						mDownLoader.download();
						setState(STATE_PAUSE, holder, mDownLoader);
					}
				}
			});
			break;
		case STATE_DOWNLOAD:
			holder.operateBtn.setText("下载");
			holder.operateBtn.setBackgroundResource(R.drawable.btn_blue);
			holder.operateBtn
					.setTextColor(mActivity.getResources().getColor(
							R.color.text_btn_blue));
			holder.operateBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						Toast.makeText(getContext(), "内存不足", Toast.LENGTH_SHORT)
							.show();
					} else {
						mDownLoader.getDownloadInfo();
						mDownLoader.download();
						setState(STATE_PAUSE, holder, mDownLoader);
					}
				}
			});
			break;
		case STATE_PAUSE:
			holder.operateBtn.setBackgroundResource(R.drawable.bg_btn_gray);
			holder.operateBtn.setTextColor(mActivity.getResources().getColor(
					R.color.text_btn_gray));
			holder.operateBtn.setText("暂停");
			holder.operateBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Pausing has no storage check; it stops the loader and moves straight to
					// AGAIN, whose click starts it again.
					mDownLoader.pause();
					setState(STATE_AGAIN, holder, mDownLoader);
				}
			});
			break;
		case STATE_INSTALL:
			// The path is built when the state is set, so the install click opens the APK for the
			// game id this row was bound to.
			File apkFile = new File(Environment.getExternalStorageDirectory()
					+ "/" + downloadDir + "/"
					+mDownLoader.getmGameInfo().f_GameId
					+ ".apk");
			holder.operateBtn.setText("安装");
			holder.operateBtn.setBackgroundResource(R.drawable.bg_btn_orange);
			holder.operateBtn.setTextColor(mActivity.getResources().getColor(
					R.color.text_btn_orange));

			holder.operateBtn.setOnClickListener(new View.OnClickListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					// NEW_TASK with ACTION_VIEW and the package-archive MIME type hands the file
					// URI to the package installer.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(apkFile),
							"application/vnd.android.package-archive");
					mActivity.startActivity(intent);
				}
			});
			break;

		case STATE_RUN:
			holder.operateBtn
					.setBackgroundResource(R.drawable.btn_hollow_green);
			holder.operateBtn.setTextColor(mActivity.getResources().getColor(
					R.color.text_btn_green));
			holder.operateBtn.setText("启动");
			holder.operateBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
						// A package with no launch intent (or uninstalled since) opens nothing.
						if (pm.getLaunchIntentForPackage(mDownLoader.getmGameInfo().f_PackageName) != null) {
							mActivity
									.startActivity(new Intent(pm
											.getLaunchIntentForPackage(mDownLoader
													.getmGameInfo().f_PackageName)));
						}
				}
			});
			break;
		case STATE_AGAIN:
			holder.operateBtn.setText("继续");
			holder.operateBtn.setBackgroundResource(R.drawable.bg_btn_orange);
			holder.operateBtn.setTextColor(mActivity.getResources().getColor(
					R.color.text_btn_orange));
			holder.operateBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						Toast.makeText(getContext(), "内存不足", Toast.LENGTH_SHORT)
								.show();
					} else {
						mDownLoader.getDownloadInfo();
						mDownLoader.download();
						setState(STATE_PAUSE, holder, mDownLoader);
					}
				}
			});
			break;
		}
	}

	// Holds one row's views; getView fills it and passes it to setState so the click handlers can
	// restyle the same button later.
	public class ViewHolder {
		public ImageView itemsIcon;
		public TextView itemsTitle;
		public View gameLayout;
		public TextView itemsnote;
		public Button operateBtn;
		public LinearLayout progressLayout;
		public ImageButton down_delete;
		public TextView titleText;
	}

	// Works like the listener in BannerFragment, but its static list is separate, so a URI already
	// faded in there still fades the first time here.
	public static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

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

}
