// Stand-in for the maps library (a map renderer is not rebuilt here): no map tiles, a plain
// background under its overlays, a Mercator projection from its centre and zoom, and taps handed
// to the overlays, topmost first.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 1;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);

	private final Projection projection = new Projection() {
		public Point toPixels(GeoPoint in, Point out) {
			if (out == null) {
				out = new Point();
			}
			out.x = (int) Math.round(worldX(in.getLongitudeE6()) - worldX(center.getLongitudeE6())) + getWidth() / 2;
			out.y = (int) Math.round(worldY(in.getLatitudeE6()) - worldY(center.getLatitudeE6())) + getHeight() / 2;
			return out;
		}

		public GeoPoint fromPixels(int x, int y) {
			double worldX = x - getWidth() / 2 + worldX(center.getLongitudeE6());
			double worldY = y - getHeight() / 2 + worldY(center.getLatitudeE6());
			double longitude = (worldX / worldSize() - 0.5) * 360;
			double latitude = 90 - Math.toDegrees(2 * Math.atan(Math.exp((worldY / worldSize() - 0.5) * 2 * Math.PI)));
			return new GeoPoint((int) Math.round(latitude * 1E6), (int) Math.round(longitude * 1E6));
		}
	};

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private double worldSize() {
		return 256.0 * (1 << zoom);
	}

	private double worldX(int longitudeE6) {
		return (longitudeE6 / 1E6 / 360 + 0.5) * worldSize();
	}

	private double worldY(int latitudeE6) {
		double sin = Math.sin(Math.toRadians(latitudeE6 / 1E6));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize();
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	/**
	 * Does nothing in this stub, so no zoom buttons appear, whereas the maps library's MapView
	 * shows its built-in zoom controls when passed true.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(232, 240, 224));
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this, false, getDrawingTime());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GeoPoint point = projection.fromPixels((int) event.getX(), (int) event.getY());
			for (int i = overlays.size() - 1; i >= 0; i--) {
				if (overlays.get(i).onTap(point, this)) {
					return true;
				}
			}
		}
		return true;
	}
}
