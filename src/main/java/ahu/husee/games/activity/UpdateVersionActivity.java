/*
 * Downloads the update APK from a fixed URL on a background thread, shows progress, and opens the
 * system installer once the download finishes. onCreate calls FileUtil.createFile before starting
 * the thread that writes to FileUtil.updateFile. The thread posts DOWN_ING messages in 5 percent
 * steps during the download, then DOWN_OK if the archive's signatures equal those of the installed
 * app, or DOWN_ERROR on any exception. The handler checks isDestroy and isfinish before touching
 * views or starting the install. Back presses are ignored, so the cancel button is the way to
 * leave.
 */
package ahu.husee.games.activity;

import ahu.husee.games.R;
import ahu.husee.games.util.FileUtil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateVersionActivity extends Activity {

	/**
	 * Message codes handled by the handler; any other value makes it finish the activity.
	 */
	private static final int DOWN_ERROR = 0; // 下载失败
	private static final int DOWN_OK = 1; // 下载完成
	private static final int DOWN_ING = 2; // 正在下载
	private Handler handler; // handler对象
	/**
	 * Carries the final DOWN_OK or DOWN_ERROR result; progress updates create their own messages.
	 */
	private Message message; // 消息对象

	private String app_name = "bigame"; // 文件名
	private String app_url = "http://apps.example/ashx/dataInter.ashx?method=DownApk";
	/**
	 * Ten seconds, applied to both connecting and reading.
	 */
	private static final int TIMEOUT = 10 * 1000;// 超时

	private TextView tv_state; // 下载状态
	private ProgressBar pb_update;
	/**
	 * Set by finish(); a download that completes after this point does not launch the installer.
	 */
	private boolean isfinish = false;
	// 下载进度
	private int downloadCount = 0;
	/**
	 * Displayed percentage, always a multiple of 5.
	 */
	private int updateCount = 0;

	/**
	 * Set in onDestroy so late handler messages skip view updates.
	 */
	private boolean isDestroy = false;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_update_version);
		initLayout();
		FileUtil.createFile(app_name);
		createThread();
	}

	/**
	 * 初始化控件
	 */
	private void initLayout() {
		tv_state = (TextView) findViewById(R.id.tv_updatestate);
		pb_update = (ProgressBar) findViewById(R.id.pb_update);

		findViewById(R.id.btn_nagative).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View arg0) {
						finish();
					}
				});
	}

	/*
	 * 记录已结束，下载完成后不再启动安装
	 */
	public void finish() {
		super.finish();
		// The flag is set even when the DOWN_OK branch itself calls finish, so the install cannot
		// be started twice.
		isfinish = true;
	}

	/**
	 * 线程
	 */
	@SuppressLint("HandlerLeak")
	private void createThread() {
		// 创建
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case DOWN_ERROR:
					if (!isDestroy) {
						tv_state.setText("下载失败！");// 下载失败
					}
					break;

				case DOWN_OK:
					if (!isDestroy && !isfinish) {

						// Sets "syssetfirstin" in "first_pref" before the installer starts.
						SharedPreferences sp = getSharedPreferences(
								"first_pref", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putBoolean("syssetfirstin", true);
						editor.commit();

						// 安装apk
						Uri data = Uri.fromFile(FileUtil.updateFile);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(data,
								"application/vnd.android.package-archive");
						// NEW_TASK lets the installer run on its own after this activity finishes.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);

						tv_state.setText("下载完毕，正在启动安装...");

						finish();
					}
					break;

				case DOWN_ING:
					if (!isDestroy) {
						tv_state.setText("下载中 ——— " + updateCount + "%");

						pb_update.setProgress(updateCount);
					}
					break;
				default:
					finish();
				}
			}
		};

		// 初始化消息
		message = new Message();

		// 线程的使用
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The result is reported only when bytes were received; an empty download
					// sends no message and the status text stays unchanged.
					if (downloadUpdateFile(app_url, FileUtil.updateFile.toString()) > 0) {
						// A signature mismatch is thrown so that it takes the same DOWN_ERROR path
						// as a network failure.
						if (!hasSameSignature(UpdateVersionActivity.this, FileUtil.updateFile.toString())) {
							throw new Exception("fail!");
						}
						message.what = DOWN_OK; // 消息编号
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					message.what = DOWN_ERROR; // 消息编号
					handler.sendMessage(message);
				}
			}
		}).start();
	}

	/**
	 * @Title: downloadUpdateFile
	 * @Description: 下载更新文件
	 * @param @param down_url 下载路径
	 * @param @param file 下载文件
	 * @param @return
	 * @param @throws Exception
	 * @return long
	 */
	private long downloadUpdateFile(String down_url, String file)
			throws Exception {

		// 初始化
		downloadCount = 0;
		updateCount = 0;

		// 步进量
		final int down_step = 5;

		URL url = new URL(down_url);

		HttpURLConnection httpURLConnection = (HttpURLConnection) url
				.openConnection();

		// 设置超时
		httpURLConnection.setConnectTimeout(TIMEOUT);
		httpURLConnection.setReadTimeout(TIMEOUT);

		// 得到大小
		final int totalSize = httpURLConnection.getContentLength();

		// A 404 is rejected explicitly; other error statuses surface when getInputStream throws.
		if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
			// 防止文件不存在
			throw new Exception("fail!");
		}

		InputStream inputStream = httpURLConnection.getInputStream();
		// append is false, so any earlier file at this path is overwritten.
		OutputStream outputStream = new FileOutputStream(file, false);// 文件存在则覆盖掉

		byte[] buffer = new byte[1024];
		int readsize = 0;

		try {
			while ((readsize = inputStream.read(buffer)) != -1) {
				// 在此处的read函数开始下载

				outputStream.write(buffer, 0, readsize);
				downloadCount += readsize;// 时时获取下载到的大小

				// 步进式更新
				if (updateCount == 0
						|| (downloadCount * 100L / totalSize - down_step) >= updateCount) {

					// Progress moves up only in 5-point steps, at most one step per chunk read.
					// For example, with totalSize 1,000,000 the first chunk sets 5, and the next
					// step to 10 comes once downloadCount reaches 150,000. 100L keeps the
					// multiplication in long, since an int would overflow past about 21 MB.
					updateCount += down_step;

					// 更新进度显示
					Message curmessage = new Message();
					curmessage.what = DOWN_ING; // 消息编号
					handler.sendMessage(curmessage);
				}
			}
		} finally {
			// Disconnects and closes both streams whether the copy finished or threw.
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}

			inputStream.close();
			outputStream.close();
		}

		// Returns the total bytes written, which the caller uses to decide whether to report a
		// result.
		return downloadCount;
	}

	/**
	 * 比较下载的安装包与当前应用的签名是否一致
	 */
	public static boolean hasSameSignature(Context context, String archivePath) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(archivePath,
					PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			// An archive that cannot be parsed or has no signatures fails the check.
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| installed.signatures == null) {
				return false;
			}
			// Compared as sets, so order does not matter but the signers must match exactly; an
			// archive with one extra signer fails.
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays
							.asList(installed.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package not being found also counts as a mismatch.
			return false;
		}
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Set after super.onDestroy; the handler checks it before touching views.
		isDestroy = true;
	}

}
