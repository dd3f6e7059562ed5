/*
 * Groups callbacks for pausing and resuming list image loading, returning game lists, delivering a
 * loaded bitmap, reporting a clicked index and passing a model back.
 */
package ahu.husee.games.other;

import ahu.husee.games.model.BaseModel;
import ahu.husee.games.model.GameInfo;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class Interface {
	public interface ListLoadImageState {
		void Pause();

		void Resume();
	}

	public interface setBackGameInfoListener {
		public void onBackGameInfo(ArrayList<GameInfo> info);
	}

	public interface setOnGetImageListener {
		public void onImageTask(Bitmap bitmap);
	}

	public interface OnClickButtonListener {
		public void onClickIndex(int index);
	}

	public interface OnPassBackListener {
		public void passBack(BaseModel model);
	}
}
