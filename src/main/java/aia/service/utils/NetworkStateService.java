/*
 * A Service that accepts no binding: onBind returns null, so it can only be started, not bound.
 */
package aia.service.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 网络状态服务，启动页面以Intent指向它
 */
public class NetworkStateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
