/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves:
 * only the members Exif4Film calls. It draws no map tiles: only its overlays, placed by a
 * Web Mercator projection at a fixed zoom around the controller's center.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A map, inflated from a layout.
 */
public class MapView extends View {
	/** Zoom level of the stand-in's projection: the world is 256 * 2^ZOOM pixels wide */
	static final int ZOOM = 13;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private boolean builtInZoomControls;

	private final Projection projection = new Projection() {
		@Override
		public Point toPixels(GeoPoint in, Point out) {
			Point result = out != null ? out : new Point();
			GeoPoint center = controller.center;
			result.set((int) Math.round(worldX(in) - worldX(center)) + getWidth() / 2,
					(int) Math.round(worldY(in) - worldY(center)) + getHeight() / 2);
			return result;
		}
	};

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param on whether the map shows its own zoom buttons (the stand-in has a fixed zoom)
	 */
	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
	}

	/**
	 * @return The overlays drawn over the map, to which the caller adds
	 */
	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return projection;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, true);
		}
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, false);
		}
	}

	private static double worldSize() {
		return 256.0 * (1 << ZOOM);
	}

	private static double worldX(GeoPoint point) {
		return (point.getLongitudeE6() / 1E6 + 180.0) / 360.0 * worldSize();
	}

	private static double worldY(GeoPoint point) {
		double latitude = Math.toRadians(point.getLatitudeE6() / 1E6);
		return (1.0 - Math.log(Math.tan(latitude) + 1.0 / Math.cos(latitude)) / Math.PI) / 2.0 * worldSize();
	}
}
