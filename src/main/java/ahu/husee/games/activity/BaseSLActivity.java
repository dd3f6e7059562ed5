/*
 * Base activity that gives screens a custom ActionBarSherlock header, a network check and an
 * analytics session. onCreate reports the push agent's start, builds the header, then creates a
 * two-button dialog and checks connectivity once, showing the dialog when offline. The dialog's
 * first button reruns the check and the second sends the user to the home screen. isdestroy is set
 * in onDestroy, and from then on it blocks toasts and makes the network check report false.
 */
package ahu.husee.games.activity;

import ahu.husee.games.R;
import ahu.husee.games.myview.DefinedAlertDialog;
import ahu.husee.games.util.SharedStore;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class BaseSLActivity extends SherlockActivity{
	/**
	 * Reset in onCreate and set true in onDestroy; Toast and isNetworkConnected read it so nothing
	 * is shown on a destroyed activity.
	 */
	protected boolean isdestroy=false;
	protected SharedStore mstore;
	protected TextView tv_right;
	private DefinedAlertDialog netDialog;
	private TextView tvTitle;
	private View headerView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();
		mstore =new SharedStore(this);
		isdestroy=false;
		initHeader();
		netDialog =new DefinedAlertDialog(BaseSLActivity.this,getResources().getString(R.string.nav_net_note), new String[]{"重试","退出"},R.style.FullDialog);
		netDialog.setAlterListener(new DefinedAlertDialog.OnAlterListener() {
			@Override
			public void positive() {
				netManage();
			}

			@Override
			public void nagative() {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				netDialog.dismiss();
			}
		});
		// Runs once per creation; the dialog's retry button is the only other caller of netManage
		// here.
		netManage();
	}

	private void initHeader() {
		// 设置导航条上自定义View进行文字菜单的设置
		final ActionBar.LayoutParams lp = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
		// Inflated without a parent because setCustomView attaches it with the MATCH_PARENT,
		// centred params built above.
		final View viewTitleBar = getLayoutInflater().inflate(R.layout.head_actionbar, null);
        getSupportActionBar().setCustomView(viewTitleBar, lp);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		tvTitle=(TextView)getSupportActionBar().getCustomView().findViewById(android.R.id.title);
		tv_right=(TextView)getSupportActionBar().getCustomView().findViewById(R.id.right_btn);
		setRightDrawable(tv_right);
		//退出
		getSupportActionBar().getCustomView().findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * Empty hook called from initHeader with the header's right button, so a subclass can change
	 * that view once the header exists.
	 */
	public void setRightDrawable(TextView tv_right) {
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	private void netManage() {     
		println("isNetworkConnected"+isNetworkConnected());
		if (!isNetworkConnected()) {
			netDialog.show();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isdestroy=true; 
		netDialog.dismiss();
	}
	
	protected void Toast(String toast){
	   if(!isdestroy){
		   Toast.makeText(BaseSLActivity.this, toast,Toast.LENGTH_SHORT).show();
	   }
	}
	
	protected void Toast(int toast){
		   if(!isdestroy){
			   Toast.makeText(BaseSLActivity.this, toast,Toast.LENGTH_SHORT).show();
		   }
		}
	
	public View getHeaderView() {
		return headerView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item is reported as handled by returning true, whatever its id; only the home item
		// finishes the activity.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}
	@Override
	public void finish() {
		super.finish();
		// Applied after every finish, including the header's left button, the home item and
		// onLowMemory.
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	}
	public void setTitles(String title){
		// Null or empty titles are ignored, leaving the current title on both the action bar and
		// the custom title view.
		if(title!=null && !title.equals("")){
			getSupportActionBar().setTitle(title);
			tvTitle.setText(title);
		}
	}
	
	public void setTitles(int title){
		// Zero is skipped because Android never assigns it as a resource id.
		if(title!=0){
			getSupportActionBar().setTitle(title);
			tvTitle.setText(title);
		}
	}
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Toast("系统内存不足，请关闭一些不必要的程序！");
	    //强行关闭当前的Activity
	    finish();
	}
	
	public void println(String note) {
		System.out.println(note);
	}

	
	/** 判断网络是否连接 */
	public boolean isNetworkConnected() {
		if(!isdestroy){
			ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			// No active network gives null, which counts as not connected; a destroyed activity
			// also reports false.
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
	
}
