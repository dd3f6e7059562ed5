/*
 * Runs a listener's work off the UI thread and then hands it back. execute stores the item and
 * starts the thread. run calls listener.get() on that thread, then sends the item to a shared
 * Handler, which calls listener.update().
 */
package ahu.husee.games.other;

import android.os.Handler;
import android.os.Message;

/**
 *
 * 描述：真正启动一个线程.
 */
public class AdThread extends Thread {
	private static String TAG = "AbHttpThread";
	
	private static final boolean D = true;

	public AdTaskItem item = null;

	/**
	 * Static and built with the no-argument Handler constructor, so it is bound to the Looper of
	 * the thread that first loads AdThread; update() runs there.
	 */
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			AdTaskItem item = (AdTaskItem) msg.obj;
			item.listener.update();
		}
	};

	public void execute(AdTaskItem item) {
		this.item = item;
		this.start();
	}

	@Override
	public void run() {

		// With a null item or null listener, nothing runs and no message is sent.
		if (this.item != null) {

			if (item.listener != null) {
				item.listener.get();
				Message msg = handler.obtainMessage();
				msg.obj = item;
				handler.sendMessage(msg);

			}
		}

	}

}
