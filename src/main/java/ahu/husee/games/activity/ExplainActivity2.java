/*
 * Shows the same explanation layout as a page that also has a submit button. Pressing it shows a
 * loading overlay, disables the button, and sends the user number stored in the database. The
 * result listener is registered before any click can happen. Error code "0" updates the database
 * flag and closes the screen. Any other code is shown as a message.
 */
package ahu.husee.games.activity;

import ahu.husee.games.R;
import ahu.husee.games.localdata.DBHelper;
import ahu.husee.games.model.BaseModel;
import ahu.husee.games.net.ActionUtil;
import ahu.husee.games.other.Interface;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

public class ExplainActivity2 extends BaseSLActivity {

	private ActionUtil mActionUtil;
	private DBHelper mDbHelper;
	private Button btn_submit;
	private RelativeLayout explain_loading;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_explain);
		setTitles(R.string.set_explain2);
		mActionUtil = new ActionUtil(this);
		mDbHelper = new DBHelper(this);
		initLayout();
	}

	private void initLayout() {
		explain_loading = (RelativeLayout) findViewById(R.id.explain_loading);
		// The listener refers to btn_submit, which is assigned below. It only runs after a click,
		// so the field is set by then.
		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {
			
			@Override
			public void passBack(BaseModel model) {
				explain_loading.setVisibility(View.GONE);
				if (model!=null) {
					if (model.errorCode.equals("0")) {
						mDbHelper.updateIsAddNewFlow("0");
						Toast("办理成功！");
						finish();
					}else {
						// A non-zero code leaves the button disabled and shows the code itself as
						// the message.
						btn_submit.setClickable(false);
						Toast(model.errorCode);
					}
				}else {
					// No answer: the button is enabled again for the retry the message asks for.
					btn_submit.setClickable(true);
					Toast("办理失败，请重试！");
				}
			}
		});
		btn_submit = (Button) findViewById(R.id.btn_submit);
		// The submit area is hidden in the shared layout and shown only on this screen.
		findViewById(R.id.ly_submit).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				explain_loading.setVisibility(View.VISIBLE);
				btn_submit.setClickable(false);
				// The user number comes from the local database, not from input on this screen.
				String phoneString = mDbHelper.getUserNum();
				mActionUtil.DredgeFlow(phoneString);
			}
		});
	}
	
}
