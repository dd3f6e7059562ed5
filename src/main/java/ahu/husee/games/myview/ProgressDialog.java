/*
 * Builds a loading dialog entirely in code, in the theme the caller passes. It is a padded
 * horizontal row on a colored background, holding a 32dp spinner and a 16sp label. It is set as
 * the content view and ignores taps outside it.
 */
package ahu.husee.games.myview;

import ahu.husee.games.R;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 登录、注册、获取验证码时显示的加载框：转圈和“加载中...”
 */
public class ProgressDialog extends Dialog {

	public ProgressDialog(Context context, int theme) {
		super(context, theme);
		// Dp sizes become pixels by multiplying by density. On a screen with density 2.0 the
		// padding is 32px and the spinner is 64px square.
		float density = context.getResources().getDisplayMetrics().density;
		int padding = (int) (16 * density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		layout.setBackgroundColor(context.getResources().getColor(R.color.progress_dialog_bg));
		ProgressBar bar = new ProgressBar(context);
		layout.addView(bar, new LinearLayout.LayoutParams((int) (32 * density), (int) (32 * density)));
		TextView text = new TextView(context);
		text.setText(R.string.progress_loading);
		text.setTextColor(context.getResources().getColor(R.color.progress_dialog_text));
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		text.setPadding(padding, 0, 0, 0);
		layout.addView(text);
		setContentView(layout);
		// Only taps outside the dialog are ignored. The back key can still cancel it, since Dialog
		// is cancelable by default.
		setCanceledOnTouchOutside(false);
	}
}
