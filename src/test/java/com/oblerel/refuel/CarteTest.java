/*
 * Robolectric tests for the map screen and DisplayStation. After one fix the map test waits for
 * all overlays, checks the map is centred on the position and taps a station marker to get the
 * navigation offer. It then checks the button back to the list. The other test only opens
 * DisplayStation.
 */
package com.oblerel.refuel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The map of the stations around one fix, and DisplayStation. */
@RunWith(RobolectricTestRunner.class)
public class CarteTest {

	@Before
	public void setUp() throws Exception {
		Stub.awaitServer();
		Stub.prefs(190, 15, 0);
	}

	@Test
	public void mapMarksEachStationAndATapOffersTheNavigation() throws Exception {
		final Carte carte = Robolectric.setupActivity(Carte.class);
		Stub.fix(Stub.LATITUDE, Stub.LONGITUDE);
		final MapView map = (MapView) carte.findViewById(R.id.mapview);
		// The position, then a price box and a logo marker for each of the ten stations that pass.
		Stub.waitFor(() -> map.getOverlays().size() == 21);
		// GeoPoint takes micro-degrees: 47902900, 1909300 is the position 47.9029, 1.9093, which
		// must project to the centre of the view.
		Point centre = map.getProjection().toPixels(new GeoPoint(47902900, 1909300), null);
		assertEquals(map.getWidth() / 2, centre.x);
		assertEquals(map.getHeight() / 2, centre.y);

		// Leclerc Olivet's marker spans 40 px right and below its point.
		Point leclerc = map.getProjection().toPixels(new GeoPoint(47865000, 1901000), null);
		long now = SystemClock.uptimeMillis();
		// Only an ACTION_UP event is dispatched. It lands 20 px right of and below the point,
		// inside the marker's 40 px span.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, leclerc.x + 20, leclerc.y + 20, 0));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The title joins the brand and the price with a dash, and the message gives the station
		// name followed by the question.
		assertEquals("Leclerc-1.719€", shadowOf(dialog).getTitle());
		assertEquals("Leclerc Olivet\nVoulez-vous être redirigé dessus ?", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The navigation start is waited for, because it is not yet recorded when the click
		// returns.
		Stub.waitFor(() -> shadowOf(carte).peekNextStartedActivity() != null);
		assertEquals("google.navigation:q=47.865,1.901", shadowOf(carte).getNextStartedActivity().getDataString());

		// button3 leads back to the Around list.
		carte.findViewById(R.id.button3).performClick();
		assertEquals(Around.class.getName(), shadowOf(carte).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void displayStationOpensOnItsLayout() throws Exception {
		// The test passes as long as creation does not finish the activity.
		assertFalse(Robolectric.setupActivity(DisplayStation.class).isFinishing());
	}
}
