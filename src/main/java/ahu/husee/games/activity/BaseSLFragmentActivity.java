/*
 * Base fragment activity with the same custom header, analytics session and offline dialog as the
 * plain base activity, plus logo and back-button controls. Unlike that class, the connectivity
 * check runs in onStart, so the dialog can appear each time the screen becomes visible, not just
 * on creation. The header's left button starts hidden. setback shows or hides it, and setHomeLogo
 * and setTitleLogo switch the action bar between an icon-and-home mode and an up-arrow mode.
 * isdestroy, set in onDestroy, silences toasts and makes the network check return false.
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
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class BaseSLFragmentActivity extends SherlockFragmentActivity {
	/**
	 * Unlike in the plain base class, onCreate does not reset this; it starts false and is set
	 * only in onDestroy.
	 */
	protected boolean isdestroy = false;
	protected SharedStore mstore;
	private View headerView;
	private TextView tvTitle;
	protected TextView tv_right;
	protected TextView tv_right2;
	private DefinedAlertDialog netDialog;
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
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    PushAgent.getInstance(this).onAppStart();
	    mstore =new SharedStore(this);
	    initHeader();
		// Turns the standard title back on after initHeader limited the display options to the
		// custom view only.
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		netDialog =new DefinedAlertDialog(BaseSLFragmentActivity.this,getResources().getString(R.string.nav_net_note), new String[]{"重试","退出"},R.style.FullDialog);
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
	}
	private void initHeader() {
		// 设置导航条上自定义View进行文字菜单的设置
		final ActionBar.LayoutParams lp = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
		final View viewTitleBar = getLayoutInflater().inflate(R.layout.head_actionbar, null);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setCustomView(viewTitleBar, lp);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		tvTitle=(TextView)getSupportActionBar().getCustomView().findViewById(android.R.id.title);
		tv_right=(TextView)getSupportActionBar().getCustomView().findViewById(R.id.right_btn);
		tv_right2=(TextView)getSupportActionBar().getCustomView().findViewById(R.id.right_btn2);
		// Hidden by default; the click handler below only takes effect once setback makes the
		// button visible.
		getSupportActionBar().getCustomView().findViewById(R.id.left_btn).setVisibility(View.GONE);
		
		//退出
		getSupportActionBar().getCustomView().findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * A zero drawable falls back to R.color.none as the icon; in both cases the home area and logo
	 * are shown and the title is hidden.
	 */
	public void setHomeLogo(int drawable){
		if(drawable!=0){
			getSupportActionBar().setIcon(drawable);
		}else{
			getSupportActionBar().setIcon(R.color.none);
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
	}
	
	//设置返回状态
	public void setback(int visible){
		// Only 0 hides the left button; any other value, including negatives, makes it visible.
		if (visible==0) {//不可见
			getSupportActionBar().getCustomView().findViewById(R.id.left_btn).setVisibility(View.GONE);
		}else{//可见
			getSupportActionBar().getCustomView().findViewById(R.id.left_btn).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Uses the same zero fallback as setHomeLogo, but hides the home area and turns on the up
	 * arrow instead.
	 */
	public void setTitleLogo(int drawable){
		if(drawable!=0){
			getSupportActionBar().setIcon(drawable);
		}else{
			getSupportActionBar().setIcon(R.color.none);
		}
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Checking here rather than in onCreate repeats the check every time the activity starts,
		// so the dialog is shown again whenever the screen returns while offline.
		netManage();
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isdestroy = true; 
		// Dismissed here so the dialog does not outlive the activity's window.
		netDialog.dismiss();
	}
	protected void Toast(String toast) {
		if (!isdestroy) {
			Toast.makeText(BaseSLFragmentActivity.this, toast, Toast.LENGTH_SHORT).show();
		}
	}

	public View getHeaderView() {
		return headerView;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Toast("系统内存不足，请关闭一些不必要的程序！");
	    //强行关闭当前的Activity
	    finish();
	}
	public void setTitles(String title){
		if(title!=null && !title.equals("")){
			getSupportActionBar().setTitle(title);
			tvTitle.setText(title);
		}
	}
	public void setTitles(int title){
		if(title!=0){
			getSupportActionBar().setTitle(title);
			tvTitle.setText(title);
		}
	}
	@Override
	 public boolean onOptionsItemSelected(MenuItem item) {
	  // All menu items are consumed by returning true; only the home item finishes the activity.
	  if (item.getItemId() == android.R.id.home) {
	   finish();
	  } 
	  return true;
	 }
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	}
	public void println(String note) {
		System.out.println(note);
	}

	
	private void netManage() {
		println("isNetworkConnected"+isNetworkConnected());
		if (!isNetworkConnected()) {
			netDialog.show();
		}
	}
	/** 判断网络是否连接 */
	public boolean isNetworkConnected() {
		if (!isdestroy) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			// A null active network means offline, which makes netManage show the dialog.
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	//监听器
	public interface OnTabChangedListener {
		public void OnSelected();
	}
}
