/*
 * Robolectric tests of the Station screen, fed by the stub server's station, price and route
 * answers. open builds the activity from the same extras a row of Around sends and waits until
 * loading is over; text then reads any TextView by id. The signed-in test first saves an API key
 * through Preferences, sends a GPL price through the update dialog, then refreshes to see it. The
 * stub server keeps updated prices in memory across tests, so that test uses station 110, which
 * the other tests never open.
 */
package com.oblerel.refuel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** A station's prices and route, and a price update once signed in. */
@RunWith(RobolectricTestRunner.class)
public class StationTest {

	private Station station;

	@Before
	public void setUp() throws Exception {
		Stub.awaitServer();
	}

	/** Opens a station as a tap on its row in Around does. */
	private void open(String id, double latitude, double longitude, int logo, String marque, String adresse, String commune)
			throws Exception {
		Intent intent = new Intent().putExtra("idstation", id).putExtra("latitude", latitude).putExtra("longitude", longitude)
				.putExtra("logo", logo).putExtra("marque", marque).putExtra("adresse", adresse).putExtra("cdp", "45000")
				.putExtra("commune", commune).putExtra("latitudestart", Stub.LATITUDE).putExtra("longitudestart", Stub.LONGITUDE);
		station = Robolectric.buildActivity(Station.class, intent).setup().get();
		// Waits for both the progress dialog to close and the travel time to appear, polling up to
		// 300 times at 50 ms intervals before waitFor fails.
		Stub.waitFor(() -> !station.dialog.isShowing() && text(R.id.temps).length() > 0);
	}

	private String text(int id) {
		return ((TextView) station.findViewById(id)).getText().toString();
	}

	@Test
	public void showsEachFuelsPriceAndDateAndTheRouteThenGoNavigates() throws Exception {
		open("102", 47.94, 1.878, R.drawable.carrefour, "Carrefour", "Route nationale 20", "Saran");
		assertEquals("Carrefour", text(R.id.marque));
		assertEquals("Route nationale 20, Saran", text(R.id.adresse));
		assertEquals(R.drawable.carrefour, shadowOf(((android.widget.ImageView) station.findViewById(R.id.logo)).getDrawable()).getCreatedFromResId());
		assertEquals("1.729 €/L", text(R.id.sp95));
		assertEquals("0.899 €/L", text(R.id.e85));
		assertEquals("1.659 €/L", text(R.id.gazole));
		assertEquals("---", text(R.id.gpl));
		assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() - 86400000L)), text(R.id.datesp95));
		// The stub route server times at 90 km/h: about 4.74 km from the start point gives
		// round(4.74 / 90 × 60) = round(3.16) = 3 mins.
		assertEquals(" 4.7 km", text(R.id.distance));
		assertEquals(" 3 mins", text(R.id.temps));

		station.findViewById(R.id.buttongo).performClick();
		// Navigation goes to the station's own coordinates from the intent, not to the start
		// point.
		assertEquals("google.navigation:q=47.94,1.878", shadowOf(station).getNextStartedActivity().getDataString());
	}

	@Test
	public void withoutAKeyAFuelButtonSaysYouAreNotSignedIn() throws Exception {
		open("102", 47.94, 1.878, R.drawable.carrefour, "Carrefour", "Route nationale 20", "Saran");
		station.findViewById(R.id.buttonsp95).performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("pas authentifié"));
	}

	@Test
	public void signedInPriceUpdateShowsAfterRefresh() throws Exception {
		final Preferences preferences = Robolectric.buildActivity(Preferences.class).setup().get();
		((EditText) preferences.findViewById(R.id.login)).setText("conducteur");
		((EditText) preferences.findViewById(R.id.password)).setText("plein2011");
		preferences.findViewById(R.id.logpButton).performClick();
		Stub.waitFor(() -> !preferences.getSharedPreferences("MY_PREFS", 0).getString("keyApi", "").isEmpty());

		open("110", 47.935, 1.955, R.drawable.avia, "Avia", "Rue de Saint-Jean", "Semoy");
		station.findViewById(R.id.buttongpl).performClick();
		// By this file's expectations, the seek bar maps progress p to 1.3 + p / 1000 euros: 250
		// gives 1.55 here, and 900 gives 2.2 in the last test.
		Dialog update = ShadowDialog.getLatestDialog();
		((SeekBar) update.findViewById(R.id.seekBar1)).setProgress(250);
		update.findViewById(R.id.positiveButton).performClick();
		// The price is sent off the UI thread: its progress shows until the server has answered.
		final Dialog sending = ShadowDialog.getLatestDialog();
		assertTrue(sending.isShowing());
		Stub.waitFor(() -> !sending.isShowing());
		station.findViewById(R.id.button4).performClick();
		// The stub server stores round(1.55 × 1000) = 1550 and answers 1550 / 1000 as 1.550, which
		// is shown only once the refresh has run.
		Stub.waitFor(() -> text(R.id.gpl).equals("1.550 €/L"));
		// The stub server dates an update with the current time, so the GPL date is today.
		assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), text(R.id.dategpl));
	}

	@Test
	public void updateDialogTakesThePriceFromTheSeekBarOrTypedText() throws Exception {
		open("102", 47.94, 1.878, R.drawable.carrefour, "Carrefour", "Route nationale 20", "Saran");
		// The dialog is built directly, with no fuel button, so no sign-in is needed.
		CustomDialogStation.Builder builder = new CustomDialogStation.Builder(station);
		Dialog dialog = builder.create();
		((SeekBar) dialog.findViewById(R.id.seekBar1)).setProgress(900);
		assertEquals("2.2 €/L", ((EditText) dialog.findViewById(R.id.prix)).getText().toString());
		assertEquals(2.2, builder.getPrix(), 0);
		((EditText) dialog.findViewById(R.id.prix)).setText("1.62");
		// getPrix follows the typed text once it changes, and both values must match exactly, with
		// a zero delta.
		assertEquals(1.62, builder.getPrix(), 0);
	}
}
