/*
 * Shows the main menu after login and routes its four image buttons to the contract, service
 * center, online service and account screens. setupData uses the inherited token to ask for an
 * expiry notice; loadHandler shows the bottom bar with the server message only when the reply has
 * flag "1", and hides it otherwise or on error. The title view with id iv_title_left opens a
 * confirm dialog whose exit button sends a cancel for the token through a second HttpUtils and
 * finishes the activity without waiting for the reply.
 */
package aia.service.ui.activity;

import aia.service.R;
import aia.service.utils.AiaJsonParser;
import aia.service.utils.AppContents;
import aia.service.utils.HttpUtils;
import aia.service.utils.StringUtils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

/**
 * 主界面
 * 
 */
public class MainMenuActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * http is built with this activity and serves the expiry request and requestStatus; httpUtil
	 * is built without one and only sends the logout cancel.
	 */
	private HttpUtils http,httpUtil;
	private LinearLayout llMenuBottom;
	private TextView tvExpirePrompt;
	
	private ImageView ivContractQuery,ivServiceCenter,iv_ServiceOnline,ivMyaccount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_main_menu);
	}

	@Override
	protected void setupView() {
		setTitle(R.string.strMainMenuTitle);
		ivContractQuery = (ImageView)findViewById(R.id.ivContractQuery);
		ivServiceCenter = (ImageView)findViewById(R.id.iv_service_center);
		iv_ServiceOnline=(ImageView) findViewById(R.id.iv_ServiceOnline);
		ivMyaccount = (ImageView)findViewById(R.id.ivMyAccount);
		llMenuBottom  = (LinearLayout)findViewById(R.id.llMenuBottom);
		tvExpirePrompt = (TextView)findViewById(R.id.tvExpirePrompt);
		ivContractQuery.setOnClickListener(this);
		ivServiceCenter.setOnClickListener(this);
		iv_ServiceOnline.setOnClickListener(this);
		ivMyaccount.setOnClickListener(this);
	}

	@Override
	protected void setupData() {
		http = new HttpUtils(MainMenuActivity.this);
		httpUtil = new HttpUtils();
		http.expirePrompt(token,loadHandler);
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first for every click; the iv_title_left case below still handles the
		// title view here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ivContractQuery:
			startActivity(ContractQueryActivity.class);
			break;
		case R.id.iv_service_center:
			// Sets the shared AppContents.isSell flag to 0 right before opening
			// ServiceCityActivity.
			AppContents.isSell = 0;
			startActivity(ServiceCityActivity.class);
			break;
		case R.id.iv_ServiceOnline:
			startActivity(ServiceOnlineMenu.class);
			break;
		case R.id.ivMyAccount:
			startActivity(MyAccountActivity.class);
			break;
		case R.id.iv_title_left:
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("提醒");
			builder.setMessage("确认要退出本次登录？");
			builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// A null token sends no cancel; the dialog closes and the activity finishes
					// either way.
					if(token != null){
						httpUtil.cancel(token, cancelHandler);
					}
					dialog.dismiss();
					((MainMenuActivity)mContext).finish();
				}
			});
			builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			Dialog noticeDialog = builder.create();
			// Touching outside does not close the dialog, so one of the two buttons must be
			// chosen.
			noticeDialog.setCanceledOnTouchOutside(false);
			noticeDialog.show();
			break;
		default:
			break;
		}
	}
	
	private Handler loadHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			error = null;
			String data = msg.obj.toString();
			HashMap<String, Object> map = (HashMap<String, Object>) AiaJsonParser.decode(data);
			error = http.requestStatus(map);
			if(StringUtils.isEmpty(error)){
				String flag = (String) map.get("flag");
				// Only the string "1" shows the bar; a missing or other flag hides it.
				if("1".equals(flag)){
					llMenuBottom.setVisibility(View.VISIBLE);
					tvExpirePrompt.setText((String)map.get("msg"));
				}else{
					llMenuBottom.setVisibility(View.GONE);
				}
			}else{
				showToast(error);
				llMenuBottom.setVisibility(View.GONE);
			}
		}
		
	};
	
	/**
	 * Receives the cancel reply and ignores it, since the activity has already finished by then.
	 */
	private Handler cancelHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
		}
		
	};
}
