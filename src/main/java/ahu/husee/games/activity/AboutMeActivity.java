/*
 * Shows the app's about screen: it reads the installed version name into a text view and, when the
 * new-version button is tapped, hands this activity and its ActionUtil to
 * SetMeActivity.getApkInfo.
 */
package ahu.husee.games.activity;

import ahu.husee.games.R;
import ahu.husee.games.net.ActionUtil;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class AboutMeActivity extends BaseSLActivity {
	private ActionUtil actionUtil;
	private Button btn_newversion;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_me);  
		// Kept in a field so that every click on the new-version button passes the same ActionUtil
		// instance.
		actionUtil = new ActionUtil(this);
		initLayout();  
		
	}

	/***
	 * 初始化布局
	 * 
	 */

	private void initLayout() {
		// Stays empty if the package manager cannot find this package, so the version label then
		// shows nothing.
		String Version = "";
	    try {  
	    	 PackageInfo packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);  
	    	 Version=packageInfo.versionName;  
	    } catch (PackageManager.NameNotFoundException e) { 
	    	e.printStackTrace();  
	    }
		setTitles(R.string.nav_set_aboutus);
		TextView tv_version = (TextView) findViewById(R.id.version);
		tv_version.setText(Version);
		btn_newversion =(Button) findViewById(R.id.btn_newversion);
		btn_newversion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetMeActivity.getApkInfo(AboutMeActivity.this, actionUtil);
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
