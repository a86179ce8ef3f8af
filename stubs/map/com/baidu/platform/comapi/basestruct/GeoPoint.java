/*
 * Stand-in for the map SDK's GeoPoint: latitude and longitude in microdegrees.
 */
package com.baidu.platform.comapi.basestruct;

public class GeoPoint {
	int latitudeE6;
	int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}
}
