/*
 * Small app helpers: the device's ANDROID_ID and one waiting dialog held in a static field.
 * Because that field is shared, start and stop may be called from different screens, and at most
 * one dialog started here is tracked at a time.
 */
package aia.service.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.provider.Settings;

public class AiaUtil {

	private static ProgressDialog progressDialog;

	/**
	 * 设备标识
	 */
	public static String getDeviceSN(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * 显示等待对话框，已显示的先关闭
	 */
	public static void startProgressDialog(Context context, String msg) {
		// Closes any earlier dialog first, so no dialog is left showing without a reference to
		// dismiss it.
		stopProgressDialog();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(msg);
		progressDialog.setCancelable(true);
		// The back key can cancel the dialog, but a touch outside it cannot.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	public static void stopProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Cleared so that a second stop call does nothing.
			progressDialog = null;
		}
	}
}
