/*
 * Builds a two-button confirm dialog from a layout resource, filling in message, optional title
 * and button labels when it is created. Each button closes the dialog first and then reports the
 * choice through OnAlterListener. A separate OnAfterDismissListener, if set, takes over the back
 * key. Listeners can be set before or after show(), because the click handlers read the field only
 * when a button is pressed.
 */
package ahu.husee.games.myview;

import ahu.husee.games.R;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class DefinedAlertDialog extends Dialog {

    private String titlecontent;
	private String[] button;
	private Button btn_nagative;
	private Button btn_positive;
	private OnAlterListener AlterListener;
	private OnAfterDismissListener mDismissListener;
    private String title;
	
	public OnAfterDismissListener getDismissListener() {
		return mDismissListener;
	}

	public void setDismissListener(OnAfterDismissListener mDismissListener) {
		this.mDismissListener = mDismissListener;
	}

	/**
	 * Without the title argument the field stays null, so the layout's own title text is kept.
	 */
	public DefinedAlertDialog(Context context, String titlecontent,String[] button,
			int theme) {
		super(context, theme);
		this.titlecontent = titlecontent;
		this.button = button;
	}
	
	public DefinedAlertDialog(Context context, String titlecontent,String title,String[] button,
			int theme) {
		super(context, theme);
		this.titlecontent = titlecontent;
		this.button = button;
		this.title = title;
	}

	/**
	 * Leaves the message null, so onCreate sets the layout but fills in no text, buttons or click
	 * handlers.
	 */
	public DefinedAlertDialog(Context context) {
		super(context);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * With a dismiss listener set, back calls it instead of the default handling, so the dialog
	 * stays open unless the listener closes it.
	 */
	@Override
	public void onBackPressed() {
		if(mDismissListener != null){
			mDismissListener.afterDismiss();
		}else{
			super.onBackPressed();
		}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_alert_dialog);
		// Every step below, including the button handlers and the outside-touch setting, runs only
		// when a message was supplied.
		if(titlecontent != null){
			TextView tv_title = (TextView) findViewById(R.id.title);
			// An empty title is treated like a missing one and leaves the layout's title text in
			// place.
			if(title != null&&!title.equals("")){
				tv_title.setText(title);
			}
			TextView tv_content = (TextView) findViewById(R.id.dialog_content);
			tv_content.setText(titlecontent);
			btn_positive = (Button) findViewById(R.id.btn_positive);
			// Labels are taken from the array only when it has exactly two entries, first for
			// positive and second for negative; any other length, or null, uses both default
			// string resources.
			if(button != null&&button.length == 2){
				btn_positive.setText(button[0]);
			}else{
				btn_positive.setText(getContext().getResources().getString(R.string.action_positive));
			}
			btn_positive.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Dismissing before the callback means the listener runs with the dialog
					// already closing.
					dismiss();
					if(AlterListener != null){
						AlterListener.positive();
					}
				}
			});
			btn_nagative = (Button) findViewById(R.id.btn_nagative);
			if(button != null&&button.length == 2){
				btn_nagative.setText(button[1]);
			}else{
				btn_nagative.setText(getContext().getResources().getString(R.string.action_negative));
			}
			btn_nagative.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
					if(AlterListener != null){
						AlterListener.nagative();
					}
				}
			});
			// Only a button press, back key or code can close it, not a tap outside.
			setCanceledOnTouchOutside(false);
		}
	}

	public void setAlterListener(OnAlterListener alterListener) {
		AlterListener = alterListener;
	}

	public OnAlterListener getAlterListener() {
		return AlterListener;
	}

	public interface OnAlterListener{
		public void positive();
		public void nagative();
	}
	
	public interface OnAfterDismissListener{
		public void afterDismiss();
	}
}
