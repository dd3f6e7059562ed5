/*
 * Content observer that, on every change, waits 800 ms, reads the SMS inbox through SmsContent and
 * posts the body of the first returned message to the handler given at construction.
 */
package ahu.husee.games.other;

import ahu.husee.games.model.SmsInfo;
import ahu.husee.games.util.SmsContent;

import android.app.Activity;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 这是关于短信接收的监听器
 */

public class SmsReceiverCS extends ContentObserver {

	private Activity activity;
	private Handler handler;
	private List<SmsInfo> infos;

	public SmsReceiverCS(Handler handler, Activity activity) {
		super(handler);
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		// 读取收件箱中的短信
		Uri uri = Uri.parse("content://sms/inbox");
		final SmsContent smscontent = new SmsContent(activity, uri);
		// A new one-shot Timer is created for each change, and the task cancels it after running
		// so its thread ends.
		final Timer mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				infos = smscontent.getSmsInfo();

				if (infos.size() > 0) {
						System.out.println(infos.size()+"--"+infos.get(0).getSmsbody());
						// Posts what=1, arg1=1, arg2=1 with the body as obj; nothing is posted
						// when the read returns an empty list.
						Message m = handler
								.obtainMessage(1, 1, 1,
										infos.get(0).getSmsbody());
						handler.sendMessage(m);
				}
				mTimer.cancel();
			}
		}, 800);
		super.onChange(selfChange);
	}
}
