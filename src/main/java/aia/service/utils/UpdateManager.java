/*
 * Runs the in-app upgrade. The caller fills name, dwurl, apkVersion and apkFileLength, calls
 * getVersionCode to store the Context, then calls checkUpdate. Accepting opens a progress dialog
 * and starts DownloadApkThread, which streams the file into an AIA folder on external storage and
 * reports through mHandler. The handler updates the bar on the looper thread and, on
 * DOWNLOAD_FINISH, closes the dialog and passes the file to the package installer. progress,
 * cancelUpdate and savePath are shared between the download thread and that handler.
 */
package aia.service.utils;

import aia.service.R;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 软件更新：提示新版本，下载apk并交给安装程序
 */
public class UpdateManager {
	/**
	 * Message codes the download thread sends to mHandler; only their what value is used.
	 */
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;

	/** 下载保存的文件名 */
	public String name;
	/** apk下载地址 */
	public String dwurl;
	/** 新版本号 */
	public String apkVersion;
	/** apk文件大小（字节） */
	public String apkFileLength;

	private Context mContext;
	private String savePath;
	/**
	 * Written by the download thread and read by the handler; it holds the latest percentage, not
	 * one carried in the message.
	 */
	private int progress;
	/**
	 * Set by the Cancel button. The download loop checks it before each read and, once it is set,
	 * skips the finish message.
	 */
	private boolean cancelUpdate = false;
	private ProgressBar mProgress;
	private TextView mProgressText;
	private Dialog mDownloadDialog;

	/**
	 * new Handler() binds to the looper of the thread that builds the manager, so the manager has
	 * to be built on a thread with a Looper, normally the main one.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				mProgress.setProgress(progress);
				mProgressText.setText(progress + "%");
				break;
			case DOWNLOAD_FINISH:
				mDownloadDialog.dismiss();
				installApk();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 当前安装的版本号；所给的Context也用于之后的更新对话框
	 */
	public String getVersionCode(Context context) {
		// checkUpdate, showDownloadDialog and installApk all use this Context, so this method must
		// run before them.
		mContext = context;
		try {
			return String.valueOf(context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package yields an empty string rather than an exception.
			return "";
		}
	}

	/**
	 * 提示有新版本
	 */
	public void checkUpdate() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_update_title);
		// The new version number is appended directly after the localized message.
		builder.setMessage(mContext.getString(R.string.soft_update_info) + apkVersion);
		builder.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		builder.setNegativeButton(R.string.soft_update_later, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * The views are looked up before the thread starts, because the handler writes to mProgress
	 * and mProgressText on the first progress message.
	 */
	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_updating);
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		mProgressText = (TextView) v.findViewById(R.id.update_progress_text);
		builder.setView(v);
		builder.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				cancelUpdate = true;
			}
		});
		mDownloadDialog = builder.create();
		mDownloadDialog.show();
		// The download starts as soon as the dialog is shown.
		new DownloadApkThread().start();
	}

	private class DownloadApkThread extends Thread {
		@Override
		public void run() {
			try {
				// The download runs only when external storage is mounted; otherwise the thread
				// ends without sending any message.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AIA/";
					new File(savePath).mkdirs();
					HttpURLConnection conn = (HttpURLConnection) new URL(dwurl).openConnection();
					conn.connect();
					int length = conn.getContentLength();
					// A missing content length (-1) falls back to apkFileLength. If both are
					// absent, length stays at or below 0 and the progress value is never updated.
					if (length <= 0 && !StringUtils.isEmpty(apkFileLength)) {
						length = Integer.parseInt(apkFileLength.trim());
					}
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(new File(savePath, name));
					int count = 0;
					byte buf[] = new byte[1024];
					int numread;
					// cancelUpdate is checked before each read, so a cancel stops the download
					// within one chunk.
					while (!cancelUpdate && (numread = is.read(buf)) > 0) {
						count += numread;
						fos.write(buf, 0, numread);
						if (length > 0) {
							// For example, 512,000 of 2,048,000 bytes gives 25.
							progress = (int) (((float) count / length) * 100);
						}
						// Sent after every 1 KB chunk, so the handler may receive many messages
						// with the same percentage.
						mHandler.sendEmptyMessage(DOWNLOAD);
					}
					fos.close();
					is.close();
					// A cancelled download keeps the partial file and is not installed.
					if (!cancelUpdate) {
						mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Uses the same savePath and name the thread wrote to. FLAG_ACTIVITY_NEW_TASK lets the intent
	 * start from a Context that is not an Activity.
	 */
	private void installApk() {
		File apkfile = new File(savePath, name);
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
