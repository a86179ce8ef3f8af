/*
 * Splash screen: it shows a cached launch image from the AIA folder on external storage if one
 * exists, then moves to LoginActivity when a 5000 ms animation ends or when the image is tapped.
 * setupData asks for version info, and requestHandler reads the image and apk fields from the
 * reply. When the stored image name differs from the one in the reply, requestHandler starts
 * downloadImgThread. When the apk version differs from the installed one, it hands the apk data to
 * UpdateManager and sets isUpdateExist to "yes". The end of the animation then skips the login
 * screen, but only if the reply arrived before the animation finished.
 */
package aia.service.ui.activity;

import aia.service.R;
import aia.service.utils.AiaJsonParser;
import aia.service.utils.AppContents;
import aia.service.utils.HttpUtils;
import aia.service.utils.NetworkStateService;
import aia.service.utils.SharedPreferencesHelper;
import aia.service.utils.StringUtils;
import aia.service.utils.UpdateManager;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

/**
 * 启动页面（动画页面）
 */
public class StartActivity extends BaseActivity {
	private ImageView img;
	String apkVersion = "";// 新apk文件版本号
	private String imgFilePath = "";// 启动图片文件的存放路径
	private String tmpFilePath = "";// 下载过程中临时文件的存放路径
	String imgUrl = "";// 解析服务器返回的json字符串中的下载图片的URL
	private String downloadImgName;
	/**
	 * Holds "no" or "yes", and only the check at the end of the animation reads it.
	 */
	String isUpdateExist = "no";// 标识新版本是否存在（若有新版本，则动画结束时不跳转登录页面）
	/**
	 * Set by the download thread when read reports the end of the stream, which ends the copy
	 * loop.
	 */
	private boolean isImgFinished = false;
	public String imgName = "aia.jpg";// aia启动图片文件
	public String tempImg = "aia.tmp";// 下载图片的临时文件
	private HttpUtils http;
	private String localImgName;

	@SuppressWarnings("unused")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.start);
		Intent intent=new Intent(StartActivity.this,NetworkStateService.class);
		ServiceConnection conn=new ServiceConnection() {
			
			@Override
			public void onServiceDisconnected(ComponentName name) {
				
			}
			
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				
			}
		};
	}

	@Override
	protected void setupView() {
		// Screen size is stored in static AppContents fields before the layout work below.
		AppContents.screenWidth = getWindow().getWindowManager()
				.getDefaultDisplay().getWidth();
		AppContents.screenHeight = getWindow().getWindowManager()
				.getDefaultDisplay().getHeight();
		img = (ImageView) findViewById(R.id.ivStart);
		String sdpath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/AIA/";

		imgFilePath = sdpath + imgName;
		File file = new File(imgFilePath);
		// Without a cached file the image the layout declares stays in place.
		if (file.exists()) {
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			img.setImageBitmap(BitmapFactory.decodeFile(imgFilePath));
		}
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(LoginActivity.class);
			}
		});
		// Alpha goes from 1.0 to 1.0, so nothing visibly fades; the animation acts as a 5000 ms
		// timer whose end triggers navigation.
		AlphaAnimation aa = new AlphaAnimation(1.0f, 1.0f);
		aa.setDuration(5000);
		img.startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// "yes" means requestHandler found a different apk version, so login is not
				// started here.
				if (isUpdateExist.equals("no"))
					startActivity(LoginActivity.class);
			}
		});
	}

	/**
	 * Reply keys missing from the map leave the defaults: empty imgUrl, apkUrl and apkLength, the
	 * previous apkVersion, and downloadImgName unchanged (null at first).
	 */
	private Handler requestHandler = new Handler() {
		public void handleMessage(final Message m) {
			error = null;
			String data = m.obj.toString();
			HashMap<String, Object> map = (HashMap<String, Object>) AiaJsonParser
					.decode(data);
			error = http.requestStatus(map);
			if (StringUtils.isEmpty(error)) {
				imgUrl = "";// 解析服务器返回的json字符串中的下载图片的URL
				String apkUrl="";
				String apkLength="";
				if (map.get("imgUrl") != null)
					imgUrl = map.get("imgUrl").toString();
				if (map.get("imgName") != null)
					downloadImgName = map.get("imgName").toString();
				if (map.get("apkUrl") != null)
					apkUrl = map.get("apkUrl").toString();
				if (map.get("apkVersion") != null)
					apkVersion = map.get("apkVersion").toString();
				if (map.get("apkSize") != null)
					apkLength = map.get("apkSize").toString();
				HashMap<String, String> imgInfo = SharedPreferencesHelper
						.getImgName(StartActivity.this);
				// With no saved name, localImgName becomes "" and any name from the reply differs,
				// so the first launch always starts a download.
				if (imgInfo != null && imgInfo.containsKey(SharedPreferencesHelper.IMG_NAME)) {
					localImgName = imgInfo.get(SharedPreferencesHelper.IMG_NAME);
				} else {
					localImgName = "";
				}
				if(!localImgName.equals(downloadImgName)){
					new downloadImgThread().start();
				}
				
				//检查更新
				UpdateManager um = new UpdateManager();
				// A plain string comparison, so any difference from the installed version, higher
				// or lower, starts the update flow.
				if(!apkVersion.equals(um.getVersionCode(StartActivity.this))){
					um.name="aia.apk";
					um.dwurl=apkUrl;
					um.apkVersion=apkVersion;
					um.apkFileLength=apkLength;
					um.checkUpdate();
					isUpdateExist="yes";
				}
			}
		}
	};

	@Override
	protected void setupData() {
		http = new HttpUtils();
		http.versionInfo(requestHandler);
	}


	/**
	 * Streams imgUrl into aia.tmp, swaps it in as aia.jpg, then records the image name so the next
	 * launch skips an unchanged image.
	 */
	private class downloadImgThread extends Thread {
		public void run() {
			try {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					String sdpath = Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/AIA/";
					File file = new File(sdpath);
					if (!file.exists()) {
						// mkdir creates only the AIA folder itself; its parent is the external
						// storage root.
						file.mkdir();
					}
					imgFilePath = sdpath + imgName;
					tmpFilePath = sdpath + tempImg;
					File imgFile = new File(imgFilePath);
					URL url = new URL(imgUrl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					InputStream is = conn.getInputStream();
					File tmpFile = new File(tmpFilePath);
					FileOutputStream fos = new FileOutputStream(tmpFile);
					byte buf[] = new byte[1024];
					// Reads up to 1024 bytes per pass; read returns -1 at end of stream, which
					// triggers the swap. The old image is deleted first, and the rename runs only
					// if that delete succeeded.
					do {
						int numread = is.read(buf);
						if (numread <= 0) {
							isImgFinished = true;
							if (imgFile.exists()) {
								if (imgFile.delete()) {
									tmpFile.renameTo(imgFile);
								}
							} else {
								tmpFile.renameTo(imgFile);
							}
							// The saved name is what requestHandler compares on the next start to
							// decide whether to download.
							SharedPreferencesHelper.saveImgName(StartActivity.this, downloadImgName);
							break;
						}
						fos.write(buf, 0, numread);
					} while (!isImgFinished);
					fos.close();
					is.close();
				} else {
					// The thread is not the UI thread, so the toast is posted through
					// runOnUiThread.
					runOnUiThread(new Runnable() {
						public void run() {
							showToast("没有检测到SD卡，下载失败！");
						}
					});
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private final String getDes() {
		String result = "";
		try {
			InputStream is = getAssets().open("des.txt");
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String buff;
			while ((buff = br.readLine()) != null) {
				result = result + buff;
			}
			Log.e("hh", result);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	

}
