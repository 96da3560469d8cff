// Stand-in for the maps library (a map renderer is not rebuilt here): the activity a MapView lives in.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
