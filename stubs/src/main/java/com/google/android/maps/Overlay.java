// Stand-in for the maps library (a map renderer is not rebuilt here): a layer drawn over the map.
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		draw(canvas, mapView, shadow);
		return false;
	}

	/** A tap at this point of the map; true when the layer took it. */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
