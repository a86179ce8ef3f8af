/*
 * Stand-in for the map SDK's ItemizedOverlay: keeps its items; a tap on the map is not consumed.
 */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	final List<Item> items = new ArrayList<Item>();
	final Drawable defaultMarker;
	final MapView mapView;

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		this.defaultMarker = defaultMarker;
		this.mapView = mapView;
	}

	public void addItem(Item item) {
		items.add(item);
	}

	public int size() {
		return items.size();
	}

	/**
	 * Never called here; the SDK calls it with the tapped item's index.
	 */
	protected boolean onTap(int index) {
		return false;
	}

	public boolean onTap(GeoPoint pt, MapView mapView) {
		return false;
	}
}
