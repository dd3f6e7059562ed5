/*
 * Downloads an install package on a worker thread and then, on the main thread, either opens the
 * system installer or shows a failure toast, then stops itself. onStartCommand uses isDownloading
 * to run only one download at a time. createThread writes the file through downloadUpdateFile and
 * counts it a success only if bytes arrived and the signature check passes. It sends the outcome
 * to handler, which clears the flag and stops the service in both cases.
 */
package ahu.husee.games.service;

import ahu.husee.games.activity.UpdateVersionActivity;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载新版本安装包（保存到Config.saveFileName），
 * 与当前应用签名一致时打开安装界面。
 * 由ActionUtil的“立即更新”启动，不带参数。
 */
public class UpdateService extends Service {

	/**
	 * These are the what codes the worker thread sends to handler.
	 */
	private static final int DOWN_ERROR = 0; // 下载失败
	private static final int DOWN_OK = 1; // 下载完成

	private static final String app_url = "http://apps.example/ashx/dataInter.ashx?method=DownApk";
	private static final int TIMEOUT = 10 * 1000;// 超时

	/**
	 * Read and written only on the main thread, where both onStartCommand and handleMessage run.
	 */
	private boolean isDownloading = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 已经在下载时不重复下载
		if (!isDownloading) {
			isDownloading = true;
			Toast.makeText(this, "正在后台下载新版本...", Toast.LENGTH_SHORT).show();
			createThread();
		}
		// If the process is killed mid-download, the system doesn't recreate the service, so the
		// download doesn't resume.
		return START_NOT_STICKY;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_OK:
				// 安装apk
				Uri data = Uri.fromFile(new File(Config.saveFileName));
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(data,
						"application/vnd.android.package-archive");
				// 从Service启动安装界面需要新的任务栈
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;
			case DOWN_ERROR:
				Toast.makeText(UpdateService.this, "下载失败！",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// Cleared for both outcomes so that a later start can download again. stopSelf then
			// ends the service.
			isDownloading = false;
			stopSelf();
		}
	};

	/**
	 * 在线程中下载，签名不一致按下载失败处理
	 */
	private void createThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The message is bound to handler, so the sendMessage below delivers it on the
				// main thread.
				Message message = handler.obtainMessage();
				try {
					File dir = new File(Config.savePath);
					// If the directory still can't be made, the FileOutputStream in
					// downloadUpdateFile throws, and the catch turns that into DOWN_ERROR.
					if (!dir.exists()) {
						dir.mkdirs();
					}
					// && short-circuits, so the signature is checked only after a non-empty file
					// was written. An empty body counts as a failure.
					if (downloadUpdateFile(app_url, Config.saveFileName) > 0
							&& UpdateVersionActivity.hasSameSignature(UpdateService.this, Config.saveFileName)) {
						message.what = DOWN_OK;
					} else {
						message.what = DOWN_ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					message.what = DOWN_ERROR;
				}
				handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * 下载更新文件，返回下载的字节数
	 */
	private long downloadUpdateFile(String down_url, String file)
			throws Exception {
		long downloadCount = 0;
		URL url = new URL(down_url);
		HttpURLConnection httpURLConnection = (HttpURLConnection) url
				.openConnection();
		// 设置超时
		httpURLConnection.setConnectTimeout(TIMEOUT);
		httpURLConnection.setReadTimeout(TIMEOUT);

		// Only 404 is checked here. For other codes of 400 and above, getInputStream throws an
		// IOException, which also ends as DOWN_ERROR.
		if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
			// 防止文件不存在
			throw new Exception("fail!");
		}

		InputStream inputStream = httpURLConnection.getInputStream();
		OutputStream outputStream = new FileOutputStream(file, false);// 文件存在则覆盖掉
		try {
			byte[] buffer = new byte[1024];
			int readsize = 0;
			while ((readsize = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, readsize);
				downloadCount += readsize;
			}
		} finally {
			// Runs whether the copy finished or failed, and any exception still reaches
			// createThread.
			inputStream.close();
			outputStream.close();
			httpURLConnection.disconnect();
		}
		System.out.println("UpdateService download:" + downloadCount);
		return downloadCount;
	}
}
