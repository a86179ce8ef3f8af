/*
 * Stand-in for the map SDK's general listener: network and key permission states.
 */
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
