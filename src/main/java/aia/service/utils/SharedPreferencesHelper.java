/*
 * Persists and reads small string values in three private SharedPreferences files: one for the
 * login name and password, one for an image name, and one for an open-status value. Each method
 * opens its file by name on every call, so the class itself holds no state. Writes go through
 * commit(), which returns only once the values are written. The login and image readers return
 * null when their key was never stored, so callers must check for null before using the map.
 */
package aia.service.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SharedPreferencesHelper {
	/** 登陆信息 */
	private static final String LOGIN_INFO_FILE = "loginInfoFile";
	public static final String LOGIN_NAME = "loginName";
	public static final String LOGIN_PWD = "loginPassword";
	
	/**保存用户含头像的名字**/
	private static final String IMG_INFO_FILE = "imageInfoFile";
	public static final String IMG_NAME = "imgnName";

	/** 保存登陆用户信息 */
	public static void setLoginUser(Context context, String name, String pwd) {
		SharedPreferences settings = context.getSharedPreferences( LOGIN_INFO_FILE, Context.MODE_PRIVATE);
		if (settings != null) {
			// Both keys go through one editor, so name and password are committed together.
			settings.edit().putString(LOGIN_NAME, name)
					.putString(LOGIN_PWD, pwd).commit();
		}
	}
	
	/**
	 * 保存图片名称
	 * @param context
	 * @param Img
	 */
	public static void saveImgName(Context context, String Img) {
		SharedPreferences settings = context.getSharedPreferences( IMG_INFO_FILE, Context.MODE_PRIVATE);
		if (settings != null) {
			settings.edit().putString(IMG_NAME, Img).commit();
		}
	}

	/** 获得登陆用户信息 */
	public static HashMap<String, String> getLoginUser(Context context) {
		SharedPreferences settings = context.getSharedPreferences( LOGIN_INFO_FILE, Context.MODE_PRIVATE);
		HashMap<String, String> userInfo = null;
		if (settings != null) {
			// Presence is judged by the name key alone; the password falls back to "" if it was
			// never stored.
			if (settings.contains(LOGIN_NAME)) {
				userInfo = new HashMap<String, String>();
				userInfo.put(LOGIN_NAME, settings.getString(LOGIN_NAME, ""));
				userInfo.put(LOGIN_PWD, settings.getString(LOGIN_PWD, ""));
			}
		}
		// Null, not an empty map, when nothing was saved or after clear().
		return userInfo;
	}
	
	/** 获得用户头像信息 */
	public static HashMap<String, String> getImgName(Context context) {
		SharedPreferences settings = context.getSharedPreferences( IMG_INFO_FILE, Context.MODE_PRIVATE);
		HashMap<String, String> userInfo = null;
		if (settings != null) {
			if (settings.contains(IMG_NAME)) {
				userInfo = new HashMap<String, String>();
				userInfo.put(IMG_NAME, settings.getString(IMG_NAME, ""));
			}
		}
		return userInfo;
	}
	
	
	
	/** 清除登陆用户信息 */
	public static void clear(Context context) {
		SharedPreferences settings = context.getSharedPreferences( LOGIN_INFO_FILE, Context.MODE_PRIVATE);
		if (settings != null) {
			// Only the login file is wiped; the image and open-status files keep their values.
			settings.edit().clear().commit();
		}
	}
	
	
	/*************************************此处开始添加文件打开状态************************************/
	public static void updateOpenStatus(Context context,String cpId){
		SharedPreferences settings = context.getSharedPreferences("openStatus", Context.MODE_PRIVATE);
		if (settings != null) {
			settings.edit().putString("status", cpId).putString(LOGIN_PWD, cpId).commit();
		}
	}
	
	
	public static String getOpenStatus(Context context){
		SharedPreferences settings = context.getSharedPreferences("openStatus", Context.MODE_PRIVATE);
		String cpid = "";
		if (settings != null) {
			 // Gives "" both when nothing was stored and after openStatusClear().
			 cpid = settings.getString("status", "");
		}
		return cpid;
	}
	
	public static void openStatusClear(Context context) {
		SharedPreferences settings = context.getSharedPreferences("openStatus", Context.MODE_PRIVATE);
		if (settings != null) {
			settings.edit().clear().commit();
		}
	}
	
}
