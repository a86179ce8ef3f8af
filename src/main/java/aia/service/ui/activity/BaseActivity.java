/*
 * Gives every screen shared startup, title-bar, toast, dialog and back-key behaviour. Subclasses
 * call init(layoutId) after super.onCreate, which sets the layout, hides the soft keyboard, wires
 * the title bar, then runs setupView followed by setupData. onCreate registers the activity with
 * the application object, which onDestroy undoes, and builds one reusable Intent, Bundle and
 * progress dialog. The back key works differently by screen: the login screen needs a second press
 * within three seconds to exit. The main menu asks for confirmation and sends a cancel request
 * with the shared token.
 */
package aia.service.ui.activity;

import aia.service.R;
import aia.service.app.MyApplication;
import aia.service.utils.AiaJsonParser;
import aia.service.utils.AppContents;
import aia.service.utils.HttpUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

/**
 * Subclasses that override onClick should call super.onClick so the two title-bar buttons keep
 * working.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	protected Context mContext;

	protected ImageView topLeft;
	protected ImageView topRight;
	protected ImageView bottomLeft;
	protected ImageView bottomRight;
	protected TextView mTitle;
	
	protected Intent intent;
	protected Bundle bundle;
	protected Resources res;
	protected String error = null;
	/**
	 * These static fields are shared by every activity in the process; token is what the main-menu
	 * logout sends with its cancel request.
	 */
	public static String openStatus;
	public static String token;
	protected static String userCode;
	public static String userName;
	private Toast mToast;
	
	/**
	 * Counts back presses on the login screen; exitHandler sets it back to 0 three seconds after
	 * the first press.
	 */
	private int exitFlag = 0;
	private ProgressDialog mProgressDialog;
	private HttpUtils httpUtils;
	
	/**
	 * Created on the main thread with no looper argument, so its delayed messages run on the UI
	 * thread.
	 */
	private Handler exitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			exitFlag = 0;
		}
	};
	/**
	 * Receives the reply to the logout cancel request, decodes the JSON text into a map and keeps
	 * the status text in error.
	 */
	private Handler cancelHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			error = null;
			String data = msg.obj.toString();
			HashMap<String, Object> map = (HashMap<String, Object>) AiaJsonParser.decode(data);
			error = httpUtils.requestStatus(map);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getAppInstance().addActivity(this);// 将Activity添加至管理器
		intent = new Intent();
		bundle = new Bundle();
		res = getResources();
		// The progress dialog is built once here, so showProgressDialog and dismissProgressDialog
		// work any time after onCreate.
		this.initDialog();
	}

	@Override
	protected void onDestroy() {
		MyApplication.getAppInstance().removeActivity(this);// 将Activity从管理器移除
		super.onDestroy();
	}

	protected void init(int layoutId) {
		// Must be set before setupBaseView and onBackPressed, which both test the concrete class
		// through mContext.
		mContext = this;
		
		setContentView(layoutId);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setupBaseView();
		setupView();
		setupData();
	}

	protected abstract void setupView();

	protected abstract void setupData();

	/**
	 * Only changes the custom title text view; it does nothing if the layout has no tv_title_name.
	 */
	@Override
	public void setTitle(int strId) {
		if(mTitle != null){
			mTitle.setText(getString(strId));
		}
	}
	
	private void setupBaseView(){
		mTitle = (TextView)findViewById(R.id.tv_title_name);
		
		// Start and login screens, including their subclasses, get no title buttons. Every other
		// layout must contain both image views, because listeners are attached without a null
		// check.
		if((StartActivity.class.isAssignableFrom(mContext.getClass())) || (LoginActivity.class.isAssignableFrom(mContext.getClass()))){
			return;
		}else{
			topLeft = (ImageView) findViewById(R.id.iv_title_left);
			topRight = (ImageView) findViewById(R.id.iv_title_right);
			topLeft.setOnClickListener(this);
			topRight.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			// On the main menu the left button does nothing; elsewhere it clears
			// AppContents.isSell and closes the screen.
			if(!(MainMenuActivity.class.isAssignableFrom(mContext.getClass()))){
				AppContents.isSell = 0;
				this.finish();
			}
			break;
		case R.id.iv_title_right:
			// The right button jumps to the main menu and closes the current screen.
			startActivity(MainMenuActivity.class);
			finish();
			break;
		default:
			break;
		}
	}
	
	public void startActivity(Class<?> to) {
		// Reuses the shared intent, so extras added earlier through the Bundle overload are still
		// attached on later calls.
		intent.setClass(getApplicationContext(), to);
		startActivity(intent);
	}

	public void startActivity(Class<?> to, Bundle bundle) {
		intent.setClass(getApplicationContext(), to);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	public void showToast(int strID) {
		String msg = getString(strID);
		this.showToast(msg);
	}

	public void showToast(String msg) {
		// A single Toast is reused, so a new message replaces the shown text instead of queueing
		// behind it.
		if (mToast == null) {
			mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
				mToast.show();
			} else {
				mToast.setText(msg);
				mToast.show();
			}
	}
	
	protected void showMessage(String msg){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
      AlertDialog alert = builder.create();
      alert.show();
	}
	
	protected void showProgressDialog(String title, String msg){
		try {
			// Shows only when the dialog is not already showing; any exception, such as a window
			// that is already gone, is printed and swallowed.
			if (mProgressDialog != null && !mProgressDialog.isShowing()) {
				mProgressDialog.setTitle(title);
				mProgressDialog.setMessage(msg);
				mProgressDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	private void initDialog() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setIndeterminate(false);
		// The back key may cancel the dialog, but a touch outside it may not.
		mProgressDialog.setCancelable(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
	}
	
	protected void dismissProgressDialog(){
		try {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 返回键退出程序
	@Override
	public void onBackPressed() {
		// isSell is reset on every back press, whatever the screen.
		AppContents.isSell = 0;
		if(LoginActivity.class.isAssignableFrom(mContext.getClass())){
			exitFlag++;
			// First press: a toast appears and a reset is scheduled for 3000 ms later. A second
			// press inside that window makes the count 2, calls the application's onTerminate and
			// finishes. After the reset the count starts again from 1.
			if (exitFlag == 1) {
				showToast("再按一次返回退出示例助手！");
				exitHandler.sendEmptyMessageDelayed(0, 3000);
			} else if (exitFlag == 2) {
				MyApplication.getAppInstance().onTerminate();
				super.onBackPressed();
			}
		}else if(MainMenuActivity.class.isAssignableFrom(mContext.getClass())){
			// On the main menu, back opens a confirmation dialog instead of closing at once.
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("提醒");
			builder.setMessage("确认要退出本次登录？");
			builder.setPositiveButton("退出",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The cancel request is sent only when a token exists. The menu then
							// finishes without waiting for the reply that cancelHandler receives.
							httpUtils = new HttpUtils();
							if(token != null){
								httpUtils.cancel(token, cancelHandler);
							}
							dialog.dismiss();
							((MainMenuActivity)mContext).finish();
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			Dialog noticeDialog = builder.create();
			noticeDialog.setCanceledOnTouchOutside(false);
			noticeDialog.show();
		}else{
			// All other screens use the default back behaviour.
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
