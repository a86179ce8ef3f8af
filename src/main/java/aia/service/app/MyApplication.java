/*
 * Application-wide object that starts the Baidu map engine at process start and keeps a list of
 * live activities. onCreate stores the instance in a static field before initEngineManager runs,
 * so the init-failure toast and the listener's toasts can reach a context through getAppInstance.
 * onTerminate releases the map manager, finishes the listed activities and then exits.
 */
package aia.service.app;

import aia.service.ui.activity.BaseActivity;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the single app instance, the map manager and every activity passed to addActivity until
 * removeActivity takes it off at its destruction.
 */
public class MyApplication extends Application {
	
	/**
	 * 底图Key
	 */
	public static final String mapKey = "YOUR_BAIDU_MAP_KEY";
	
	/**
	 * Null until onCreate runs, so getAppInstance returns null to any caller before that point.
	 */
	private static MyApplication appInstance = null;
	
	
	private List<BaseActivity> activities = new ArrayList<BaseActivity>();
	
	// 百度MapAPI的管理类
	public BMapManager mBMapManager = null;

	/**
	 * Starts true and is cleared only by the listener on permission code 300; nothing here sets it
	 * back to true.
	 */
	public boolean m_bKeyRight = true;	// 授权Key正确，验证通过

	@Override
	public void onCreate() {
		super.onCreate();
		
		appInstance = this;

		initEngineManager(this);
	}

	@Override
	public void onTerminate() {
		// 程序终止的时候执行
		super.onTerminate();
		if(mBMapManager != null){
            mBMapManager.destroy();
            mBMapManager=null;
        }
		for(BaseActivity ac : activities){
			ac.finish();
		}
		// Ends the process once the map manager is released and the activities are finished.
		System.exit(0);
	}

	public void initEngineManager(Context context) {
		// An existing manager is reused, so a repeat call only runs init again with the same key.
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(context);
		}

		// A false result from init only shows a toast; the manager stays assigned.
		if (!mBMapManager.init(mapKey,new MyGeneralListener())) {
			Toast.makeText(getAppInstance().getApplicationContext(),
					"BMapManager  初始化错误!", Toast.LENGTH_LONG).show();
		}
	}

	public static MyApplication getAppInstance() {
		return appInstance;
	}

	public BMapManager getBMapManager(){
		return mBMapManager;
	}
	
	/**
	 * activity管理类：添加activity
	 * @param activity
	 */
	public void addActivity(BaseActivity activity){
		activities.add(activity);
	}
	
	/**
	 * activity管理类：移除activity
	 * @param activity
	 */
	public void removeActivity(BaseActivity activity){
		activities.remove(activity);
	}
	
	// 常用事件监听，用来处理通常的网络错误，授权验证错误等
	public static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			// Codes other than 2 and 3 are ignored without any message.
			if (iError == 2) {
				// 网络连接错误
				Toast.makeText(MyApplication.getAppInstance().getApplicationContext(), "您的网络出错啦！",
						Toast.LENGTH_LONG).show();
			} else if (iError == 3) {
				// 网络数据错误
				Toast.makeText(MyApplication.getAppInstance().getApplicationContext(), "输入正确的检索条件！",
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onGetPermissionState(int iError) {
			if (iError == 300) {
				// 授权Key错误：
				Toast.makeText(MyApplication.getAppInstance().getApplicationContext(),
						"请在 DemoApplication.java文件输入正确的授权Key！", Toast.LENGTH_LONG).show();
				MyApplication.getAppInstance().m_bKeyRight = false;
			}
		}
	}
	
}
