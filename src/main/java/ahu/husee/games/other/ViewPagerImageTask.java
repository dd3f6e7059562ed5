/*
 * Loads one image off the UI thread. doInBackground fetches the URL in params[0] with an HTTP GET
 * through HttpUtil and decodes the bytes into a Bitmap. onPostExecute then runs on the UI thread
 * and passes a non-null result to the listener, so a null URL, a failed fetch or undecodable data
 * leaves the listener uncalled.
 */
package ahu.husee.games.other;

import ahu.husee.games.util.HttpUtil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

public class ViewPagerImageTask extends AsyncTask<String, Void, Bitmap> {

	private Interface.setOnGetImageListener getImageListener;

	public ViewPagerImageTask(Interface.setOnGetImageListener getImageListener) {
		this.getImageListener = getImageListener;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		Bitmap bitmap = null;
		if (params[0] != null) {
			byte[] image = HttpUtil.getHttpData(params[0], "get");
			if (image != null) {
				bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
			}
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		if (result != null) {
			getImageListener.onImageTask(result);
		}
	}
}
