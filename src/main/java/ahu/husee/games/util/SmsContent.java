/*
 * Queries a content URI for message bodies, newest first, and wraps each row in an SmsInfo.
 */
package ahu.husee.games.util;

import ahu.husee.games.model.SmsInfo;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取短信收件箱
 */
public class SmsContent {

	private Activity activity;
	private Uri uri;

	public SmsContent(Activity activity, Uri uri) {
		this.activity = activity;
		this.uri = uri;
	}

	/**
	 * 读取uri下的短信，最新的在前
	 */
	public List<SmsInfo> getSmsInfo() {
		List<SmsInfo> infos = new ArrayList<SmsInfo>();
		String[] projection = new String[] { "body" };
		// Asks only for the body column, sorted by date descending. The uri decides which message
		// box is read.
		Cursor cursor = activity.getContentResolver().query(uri, projection,
				null, null, "date desc");
		// ContentResolver.query can return null, for example when no provider answers. An empty
		// list is returned then.
		if (cursor == null) {
			return infos;
		}
		try {
			int bodyColumn = cursor.getColumnIndex("body");
			while (cursor.moveToNext()) {
				SmsInfo info = new SmsInfo();
				info.setSmsbody(cursor.getString(bodyColumn));
				infos.add(info);
			}
		} finally {
			// Closing in finally releases the cursor even if reading a row throws.
			cursor.close();
		}
		return infos;
	}
}
