/*
 * Dialog that collects a star rating and a free-text comment and hands both to OnAlterListener
 * when the positive button is pressed. The rating is tracked in a field as the bar changes, and
 * the text is read only at click time. The negative button closes the dialog and then notifies the
 * listener. Unlike the negative path, the positive handler does not dismiss the dialog itself, so
 * closing it is left to the listener or the caller.
 */
package ahu.husee.games.myview;

import ahu.husee.games.R;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

@SuppressLint("CutPasteId")
public class RatingBarAlertDialog extends Dialog {

	private String[] button;
	private Button btn_nagative;
	private Button btn_positive;
	private OnAlterListener AlterListener;
    private EditText tv_content;
    /**
     * Starts at 0 and holds the last rating truncated to an int, so 3.5 stars gives 3.
     */
    private int rat;
    private String title;
	public RatingBarAlertDialog(Context context, String[] button,
			int theme) {
		super(context, theme);
		this.button = button;
	}
	
	public RatingBarAlertDialog(Context context, String title,String[] button,
			int theme) {
		super(context, theme);
		this.button = button;
		this.title = title;
	}

	public RatingBarAlertDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_ratingbar_alert_dialog);
		
		TextView tv_title = (TextView) findViewById(R.id.title);
        // A null or empty title keeps the layout's own title text.
        if(title != null && !title.equals("")){
        	tv_title.setText(title);
        }
		tv_content = (EditText) findViewById(R.id.ev_dialog_content);
		
		btn_positive = (Button) findViewById(R.id.btn_positive);
		// The array is used only with exactly two entries; otherwise both buttons fall back to the
		// default string resources.
		if(button != null&&button.length == 2){
			btn_positive.setText(button[0]);
		}else{
			btn_positive.setText(getContext().getResources().getString(R.string.action_positive));
		}
		
		  RatingBar ratingbar2 = (RatingBar) findViewById(R.id.ratingbar2);
		  ratingbar2.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override  
			public void onRatingChanged(RatingBar ratingBar, float rating,
		 			boolean fromUser) {
		 	
				// The cast drops the fraction rather than rounding, so a half-star setting is
				// reported as the lower whole number.
				rat = (int)rating;
			 			}	
				});
		btn_positive.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// With no listener set, pressing positive does nothing at all, and the dialog
				// stays open.
				if(AlterListener != null){
					
					// Reads the text at press time, so the listener gets whatever is typed then,
					// possibly an empty string.
					String content = tv_content.getText().toString();
					AlterListener.positive(rat,content);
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
				// Closes before the callback, so the listener runs with the dialog already
				// closing.
				dismiss();
				if(AlterListener != null){
					AlterListener.nagative();
				}
			}
		});
		setCanceledOnTouchOutside(false);
	}

	public void setAlterListener(OnAlterListener alterListener) {
		AlterListener = alterListener;
	}

	public OnAlterListener getAlterListener() {
		return AlterListener;
	}

	public interface OnAlterListener{
		public void positive(int rating,String content);
		public void nagative();
	}
}
