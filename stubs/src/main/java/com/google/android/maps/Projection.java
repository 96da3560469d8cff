// Stand-in for the maps library (a map renderer is not rebuilt here): turns points into pixels and back.
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {

	Point toPixels(GeoPoint in, Point out);

	GeoPoint fromPixels(int x, int y);
}
