/*
 * Binds game evaluations to rows showing avatar, nickname, date, text and a star rating, keeping
 * each row's looked-up views in a holder stored as its tag.
 */
package ahu.husee.games.adapter;

import ahu.husee.games.R;
import ahu.husee.games.model.GameEvalInfo;
import ahu.husee.games.util.ImageUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

public class EvaluateAdapter extends ArrayAdapter<GameEvalInfo> {

	private LayoutInflater mInflater;
	private Context context;

	public EvaluateAdapter(Context context) {
		super(context, -1);
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder mHolder;
		if (view == null) {
			mHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.item_evaluations, parent, false);
			mHolder.evalImage = (ImageView) view
					.findViewById(R.id.eval_head_image);
			mHolder.nicknameText = (TextView) view
					.findViewById(R.id.eval_nickname_text);
			mHolder.timeText = (TextView) view
					.findViewById(R.id.eval_time_text);
			mHolder.contentText = (TextView) view
					.findViewById(R.id.eval_content_text);
			mHolder.evalLevel = (RatingBar) view
					.findViewById(R.id.eval_game_level);
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}
		GameEvalInfo item = getItem(position);
		String f_Pic = item.f_Pic;
		String f_NickName = item.f_NickName;
		String f_EvalTime = item.f_EvalTime;
		String f_EvalInfo = item.f_EvalInfo;
		String f_Evallevel = item.f_Evallevel;

		// The level must parse as a float; a null or non-numeric value throws and aborts binding
		// of the row.
		float level = Float.parseFloat(f_Evallevel);
		// Both branches set the image, so a recycled row never keeps the previous reviewer's
		// avatar; a non-empty f_Pic is decoded from its string form by ImageUtil.
		if (!TextUtils.isEmpty(f_Pic)) {
			Bitmap bitmap = ImageUtil.stringtoBitmap(f_Pic);
			mHolder.evalImage.setImageBitmap(bitmap);
		} else {
			mHolder.evalImage.setImageResource(R.drawable.pic_none);
		}
		mHolder.nicknameText.setText(f_NickName);
		// Only the first ten characters of the time are shown, so the value must be at least ten
		// characters long or substring throws; a 19-character timestamp shows just its first 10.
		mHolder.timeText.setText(f_EvalTime.substring(0, 10));
		mHolder.contentText.setText(f_EvalInfo);
		mHolder.evalLevel.setRating(level);
		return view;
	}

	class ViewHolder {
		ImageView evalImage;
		TextView nicknameText;
		TextView timeText;
		TextView contentText;
		RatingBar evalLevel;
	}
}
