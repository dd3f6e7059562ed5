/*
 * Downloads one game's package over HTTP into a .tmp file on external storage and resumes from
 * byte ranges saved through DownloadDao. getDownloadInfo must run before download(): it either
 * recreates the file with one saved range or reloads the saved ranges and done count. download()
 * then starts a DownloadThread per range. Worker threads add to the shared counters mcompleteSize
 * and length, while a Timer posts a tick every TIME ms that the handler turns into speed and
 * percent text. When a stream ends, the file becomes .apk, its ranges are deleted and the
 * installer opens.
 */
package ahu.husee.games.other;

import ahu.husee.games.R;
import ahu.husee.games.download.DownloadDao;
import ahu.husee.games.localdata.DBHelper;
import ahu.husee.games.model.DownloadInfo;
import ahu.husee.games.model.GameInfo;
import ahu.husee.games.model.ThreadDownloadInfo;
import ahu.husee.games.net.ActionUtil;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DownLoader implements Serializable {
	private static final long serialVersionUID = 1L;
	private DownloadDao dao;
	private DBHelper mDbHelper;
	private Context context;
	/**
	 * Path below the external storage root; the constructors add "/", the game id and a .tmp
	 * suffix.
	 */
	public static String downloadDir = "husee/games/";
	private View progressLayout;
	private ProgressBar mProgressBar;
	private ProgressBar mProgressBar2;
	private ProgressBar mProgressBar3;
	private ProgressBar mProgressBar4;
	/**
	 * downloadOver replaces this with the application's shared map, so downloadOver_next removes
	 * this game from that map, not from this empty one.
	 */
	private Map<String, DownLoader> downLoaders = new HashMap<String, DownLoader>();
	private int fileSize;// 字节
	private String gameid;// 游戏ID
	private String urlString;// 下载地址
	private File localFile;
	private List<ThreadDownloadInfo> infos;
	private GameInfo mGameInfo;

	public DownLoader() {
		super();
	}

	private String connectWifi;

	public DownLoader(GameInfo mGameInfo, Context context) {
		super();
		this.mGameInfo = mGameInfo;
		String urlString = mGameInfo.getUrlString();
		File localFile = new File(Environment.getExternalStorageDirectory()
				+ "/" + downloadDir + "/" + mGameInfo.f_GameId + ".tmp");
		// f_Size is megabytes as text; e.g. "2.5" gives 2.5 * 1024 * 1024 = 2621440 bytes,
		// truncated to int, used as bar maximum and percent divisor.
		int fileSize = (int) (Double.parseDouble(mGameInfo.f_Size) * 1024 * 1024);
		String gameid = mGameInfo.f_GameId;
		this.urlString = urlString;
		this.localFile = localFile;
		this.fileSize = fileSize;
		this.gameid = gameid;
		this.dao = new DownloadDao(context);
		this.mDbHelper = new DBHelper(context);
		this.context = context;
		progressLayout = LayoutInflater.from(context).inflate(
				R.layout.view_download_progress, null);
		// setView reads fileSize and assigns mProgressBar, so it must follow the assignments above
		// and come before setMax.
		setView(progressLayout);

		mProgressBar.setMax(fileSize);
	}

	/**
	 * Same as the two-argument constructor but keeps connectWifi; later "true" becomes is3G "0",
	 * "false" becomes "1", and anything else, null included, an empty value.
	 */
	public DownLoader(GameInfo mGameInfo, Context context, String connectWifi) {
		super();
		this.connectWifi = connectWifi;
		this.mGameInfo = mGameInfo;
		String urlString = mGameInfo.getUrlString();
		File localFile = new File(Environment.getExternalStorageDirectory()
				+ "/" + downloadDir + "/" + mGameInfo.f_GameId + ".tmp");
		int fileSize = (int) (Double.parseDouble(mGameInfo.f_Size) * 1024 * 1024);
		String gameid = mGameInfo.f_GameId;
		this.urlString = urlString;
		this.localFile = localFile;
		this.fileSize = fileSize;
		this.gameid = gameid;
		this.dao = new DownloadDao(context);
		this.mDbHelper = new DBHelper(context);
		this.context = context;
		progressLayout = LayoutInflater.from(context).inflate(
				R.layout.view_download_progress, null);
		setView(progressLayout);

		mProgressBar.setMax(fileSize);
	}

	private TextView quick;
	private TextView quick2;
	private TextView quick3;
	private TextView percent;
	private TextView percent2;
	private TextView percent3;

	private void setView(View v) {
		mProgressBar = (ProgressBar) v.findViewById(R.id.received_progress);
		quick = (TextView) v.findViewById(R.id.received_progress_number);
		percent = (TextView) v.findViewById(R.id.received_progress_percent);
		TextView received_size = (TextView) v.findViewById(R.id.received_size);
		// Integer division truncates: 2621440 bytes shows "2MB", and anything under 1 MB shows
		// "0MB".
		received_size.setText(fileSize / 1024 / 1024 + "MB");
	}

	/**
	 * Set by download and pause and by worker threads on failure; threads read it after each chunk
	 * to decide whether to stop.
	 */
	private int state = INIT;
	public final static int INIT = 1;// 定义三种下载的状态：初始化状态，正在下载状态，暂停状态
	public final static int DOWNLOADING = 2;
	public final static int PAUSE = 3;

	public View download() {
		// A cancelled TimerTask cannot be scheduled again, so each call makes a fresh task and
		// schedules it at once and then every TIME ms.
		task.cancel();
		task = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};
		timer.schedule(task, 0, TIME);
		// infos is filled only by getDownloadInfo; without that call ticks run but no thread
		// starts.
		if (infos != null) {
			Log.v("TAG", "download()------->infos != null");
			// Returning while DOWNLOADING keeps a second call from starting duplicate threads over
			// the same ranges; INIT and PAUSE fall through and restart each range from its saved
			// completeSize.
			if (this.state == DOWNLOADING) {
				return progressLayout;
			}
			state = DOWNLOADING;
			for (ThreadDownloadInfo info : infos) {
				System.out.println(info.toString());
				new DownloadThread(info.getThreadId(), info.getStartPos(),
						info.getEndPos(), info.getCompleteSize(),
						info.getUrlString()).start();
			}
		}
		return progressLayout;
	}

	public boolean isDownloading() {
		return state == DOWNLOADING;
	}

	public DownloadInfo getDownloadInfo() {
		// First time: recreate an empty file, save one range built from 0, 0, fileSize, 0, and
		// report nothing done; otherwise totals come from the saved ranges.
		if (isFirst(gameid)) {
			System.out.println("isFirst");
			init();
			infos = new ArrayList<ThreadDownloadInfo>();
			ThreadDownloadInfo info = new ThreadDownloadInfo(0, 0, fileSize, 0,
					urlString, gameid);
			infos.add(info);

			dao.saveInfos(infos);
			mProgressBar.setProgress(0);
			mcompleteSize = 0;
			return new DownloadInfo(fileSize, 0, urlString);
		} else {
			infos = dao.getInfos(gameid);
			int size = 0;
			int completeSize = 0;
			for (ThreadDownloadInfo info : infos) {
				System.out.println("getCompleteSize" + info.getCompleteSize());
				completeSize += info.getCompleteSize();
				// Each range counts endPos - startPos + 1 bytes, so start 0 and end 99 count 100.
				size += info.getEndPos() - info.getStartPos() + 1;
			}
			// Seeds the shared counter so percent text and later bars start from the bytes already
			// on disk.
			mcompleteSize = completeSize;
			mProgressBar.setProgress(completeSize);
			System.out.println("notFirst:completeSize" + completeSize + "size:"
					+ size);
			return new DownloadInfo(size, completeSize, urlString);
		}
	}

	public void deleteDownloadInfo() {
		dao.deleteInfos(gameid);
	}

	private void init() { // 初始化存在本地的文件
		try {
			System.out.println("init:start");
			RandomAccessFile rFile;
			// Deleting first drops partial data from an earlier attempt; opening in "rwd" and
			// closing leaves an empty file, and any failure is only printed.
			if (localFile.exists()) {
				localFile.delete();
			}
			localFile.createNewFile();
			rFile = new RandomAccessFile(localFile, "rwd");
			rFile.close();
		} catch (Exception e) {
			System.out.println("init:error");
			e.printStackTrace();
		}
	}

	Timer timer = new Timer();
	/**
	 * Tick interval in milliseconds for the speed and percent refresh.
	 */
	private int TIME = 1200;

	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};

	/**
	 * No-argument Handler, so it runs on the Looper of the thread that builds this DownLoader; the
	 * timer and download threads only send or post to it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// length holds bytes received since the previous tick; e.g. 245760 bytes shows
				// "240KB/s".
				long lenthtext = length / 1024;
				if (quick != null) {
					quick.setText(lenthtext + "KB/s");
				}
				if (quick2 != null) {
					quick2.setText(lenthtext + "KB/s");
				}
				if (quick3 != null) {
					quick3.setText(lenthtext + "KB/s");
				}
				// e.g. 1310720 of 2621440 bytes gives 50; capped at 100 because received bytes can
				// exceed fileSize, which comes from a truncated megabyte figure.
				long percentext = mcompleteSize * 100 / fileSize;
				if (percentext > 100) {
					percentext = 100;
				}
				if (percent != null) {
					percent.setText(percentext + "%");
				}
				if (percent2 != null) {
					percent2.setText(percentext + "%");
				}
				if (percent3 != null) {
					percent3.setText(percentext + "%");
				}
				// Reset so the next tick shows only bytes that arrive after this one.
				length = 0;
			}

		}
	};

	private boolean isFirst(String gameid) {
		return dao.unhasInfo(gameid);
	}

	/**
	 * Threads see PAUSE after their current chunk and leave the loop; each chunk is already saved
	 * by dao.updateInfo, so getDownloadInfo and download later resume there. The game is marked 0
	 * in DBHelper.
	 */
	public void pause() {
		state = PAUSE;
		task.cancel();
		mDbHelper.updateDownLoadState(mGameInfo.f_GameId, 0);
	}

	/**
	 * Marks the game 1 in DBHelper, where pause marks it 0.
	 */
	public void downloadOver_next() {
		downLoaders.remove(gameid);
		new DBHelper(context).updateDownLoadState(gameid, 1);
	}

	public String getDid() {
		return mGameInfo.f_GameId;
	}

	public void deleteInfo(String gameid) {
		dao.deleteInfos(gameid);
		closeDB();
	}

	public GameInfo getmGameInfo() {
		return mGameInfo;
	}

	public void closeDB() {
		dao.closeDB();
	}

	/**
	 * Each call inflates a new layout and rebinds the second bar and labels, seeded with the
	 * current bytes and percent; ticks and threads update whichever view was bound last.
	 */
	public View getprogress() {
		View progressLayout = LayoutInflater.from(context).inflate(
				R.layout.view_download_progress, null);
		mProgressBar2 = (ProgressBar) progressLayout
				.findViewById(R.id.received_progress);
		quick2 = (TextView) progressLayout
				.findViewById(R.id.received_progress_number);
		percent2 = (TextView) progressLayout
				.findViewById(R.id.received_progress_percent);
		TextView received_size = (TextView) progressLayout
				.findViewById(R.id.received_size);
		received_size.setText(fileSize / 1024 / 1024 + "MB");
		mProgressBar2.setMax(fileSize);
		System.out.println(mcompleteSize);
		mProgressBar2.setProgress((int) mcompleteSize);
		percent2.setText(mcompleteSize * 100 / fileSize + "%");
		return progressLayout;
	}

	/**
	 * Like getprogress but for the third set, without the size label; its percent text first
	 * appears on the next tick.
	 */
	public View getrprogress() {
		View progressLayout = LayoutInflater.from(context).inflate(
				R.layout.view_download_progress, null);
		mProgressBar3 = (ProgressBar) progressLayout
				.findViewById(R.id.received_progress);
		quick3 = (TextView) progressLayout
				.findViewById(R.id.received_progress_number);
		percent3 = (TextView) progressLayout
				.findViewById(R.id.received_progress_percent);
		mProgressBar3.setMax(fileSize);
		System.out.println(mcompleteSize);
		mProgressBar3.setProgress((int) mcompleteSize);
		return progressLayout;
	}

	/**
	 * Binds an outside bar as the fourth one that the threads advance by each chunk.
	 */
	public void setDetailProigress(ProgressBar progress) {
		mProgressBar4 = progress;
		mProgressBar4.setMax(fileSize);
		System.out.println(mcompleteSize);
		mProgressBar4.setProgress((int) mcompleteSize);
	}

	/**
	 * Streams one saved range into localFile from its resume offset, saving its completeSize after
	 * every write.
	 */
	private class DownloadThread extends Thread {
		private int threadId;
		private int startPos;
		private int endPos;
		private long completeSize;
		private String urlString;

		public DownloadThread(int threadId, int startPos, int endPos,
				int completeSize, String urlString) {
			this.threadId = threadId;
			this.startPos = startPos;
			this.endPos = endPos;
			this.completeSize = completeSize;
			this.urlString = urlString;
		}

		@Override
		public void run() {
			HttpURLConnection conn = null;
			RandomAccessFile rFile = null;
			InputStream is = null;
			try {
				String is3G = "";
				if (connectWifi != null && connectWifi.equals("true")) {
					is3G = "0";
				} else if (connectWifi != null && connectWifi.equals("false")) {
					is3G = "1";
				}

				// The resume offset is sent as the Range parameter and used as the seek target, so
				// bytes land where the range stopped; e.g. start 0 with 1048576 done requests and
				// writes from 1048576.
				String download = urlString + "&Range="
						+ (startPos + completeSize) + "&userid="
						+ mDbHelper.getuid() + "&is3G=" + is3G;
				println("下载连接download=" + download);
				URL url = new URL(download);
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				conn.setAllowUserInteraction(true);
				conn.setConnectTimeout(4000); // 设置超时时间
				// Only 404 is treated as failure here; any exception jumps to the catch, which
				// sets PAUSE so a later download() can start again.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND)
					throw new Exception("fail!");

				rFile = new RandomAccessFile(localFile, "rwd");
				rFile.seek(startPos + completeSize);
				is = conn.getInputStream();
				byte[] buffer = new byte[1024 * 10];
				while (true) {
					int len = is.read(buffer);
					// End of stream means the range is done; the stream, file and connection are
					// closed before downloadOver renames the file.
					if (len == -1) {
						println(is.read(buffer) + "");
						is.close();
						rFile.close();
						conn.disconnect();

						downloadOver();

						break;
					}
					// Each chunk updates this thread's count, the shared total, the per-tick
					// bytes, the saved record and every bound bar.
					rFile.write(buffer, 0, len);
					completeSize += len;
					mcompleteSize += len;
					length += len;
					dao.updateInfo(threadId, completeSize, gameid);
					mProgressBar.incrementProgressBy(len);
					if (mProgressBar2 != null) {
						mProgressBar2.incrementProgressBy(len);
					}
					if (mProgressBar3 != null) {
						mProgressBar3.incrementProgressBy(len);
					}
					if (mProgressBar4 != null) {
						mProgressBar4.incrementProgressBy(len);
					}

					if (state == PAUSE) {
						println("PAUSE");
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// 下载失败：可以暂停后重新开始
				state = PAUSE;
			} finally {
				try {
					if (is != null) is.close();
					if (rFile != null) rFile.close();
					if (conn != null) conn.disconnect();
					// Runs whether the thread finished, paused or failed, and also closes the
					// DAO's database each time.
					dao.closeDB();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * The report and record deletion come first, so the next getDownloadInfo for this game
		 * starts fresh; the timer stops for good; then .tmp becomes .apk and the installer view
		 * opens with FLAG_ACTIVITY_NEW_TASK, which starting an activity from a non-activity
		 * context needs. The toast is posted to the handler because this runs on the download
		 * thread.
		 */
		private void downloadOver() {
			println("-----------download over");
			Log.e("downloadOver", "开始安装--->" + connectWifi + "\nf_GameId--->"
					+ mGameInfo.f_GameId + "\nf_Guid--->" + mDbHelper.getuid()
					+ connectWifi);
			afterDown();
			deleteDownloadInfo();
			timer.cancel();
			downLoaders = MyApplication.getinstance().getdownLoaders();
			downloadOver_next();

			String newFile = localFile.getPath().replace(".tmp", ".apk");
			println("-----------localFile.getPath()" + localFile.getPath());
			println("-----------newFile.getPath()" + newFile);
			localFile.renameTo(new File(newFile));
			File f = new File(newFile);
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(f),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
			handler.post(new Runnable() {
				public void run() {
					Toast.makeText(context, "下载完成，您已获得10点积分！", Toast.LENGTH_SHORT)
							.show();
				}
			});
		}
	}

	/**
	 * Reports the finished download through ActionUtil with the game id, the user id from DBHelper
	 * and the same is3G mapping as DownloadThread.
	 */
	private void afterDown() {
		String is3G = "";
		if (connectWifi != null && connectWifi.equals("true")) {
			is3G = "0";
		} else if (connectWifi != null && connectWifi.equals("false")) {
			is3G = "1";
		}

		ActionUtil mActionUtil = new ActionUtil();
		mActionUtil
				.getAfterDown(mGameInfo.f_GameId, mDbHelper.getuid(), is3G);
	}

	/**
	 * Total bytes on disk, seeded by getDownloadInfo and raised by every thread; length counts
	 * bytes since the last tick.
	 */
	private long mcompleteSize;
	private long length = 0;

	private void println(String info) {
		System.out.println(info);
	}
}
