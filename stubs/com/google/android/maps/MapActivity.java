/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves:
 * only the members Exif4Film calls.
 */
package com.google.android.maps;

import android.app.Activity;

/**
 * An activity that shows a MapView.
 */
public abstract class MapActivity extends Activity {
	/**
	 * @return Whether the map shows route information (the add-on asks every map screen)
	 */
	protected abstract boolean isRouteDisplayed();
}
