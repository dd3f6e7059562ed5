/*
 * Fetches an image on a background thread and shows it in the given ImageView. doInBackground gets
 * bytes for the first parameter through HttpUtil and decodes them; onPostExecute runs on the UI
 * thread.
 */
package ahu.husee.games.other;

import ahu.husee.games.util.HttpUtil;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

@SuppressLint("DefaultLocale")
public class LoadImageTask extends AsyncTask<String, Void, Bitmap> {

	private ImageView ivImg;

	public LoadImageTask(ImageView ivImg) {
		this.ivImg = ivImg;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		Bitmap bitmap = null;

		byte[] array = HttpUtil.getHttpData(params[0], "get");
		if (array != null) {
			bitmap = BitmapFactory.decodeByteArray(array, 0, array.length);
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		// The background is cleared either way; with a null bitmap (no bytes, or bytes that do not
		// decode) the view keeps its current image.
		if (result != null) {
			ivImg.setBackground(null);
			ivImg.setImageBitmap(result);
		} else {
			ivImg.setBackground(null);
		}
	}

}
