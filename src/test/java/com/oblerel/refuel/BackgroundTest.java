/*
 * Robolectric tests for the background mode. One test goes from Home's background button through
 * the confirmation to a running HomeService, its notification and the launcher, then reopens Home
 * to check the service is stopped. The others start HomeService, send a fix and wait until it
 * starts RouteByService, including after a network loss and a GPS toggle. They also check that
 * RouteByService's yes navigates and its no resets the service's static flags. The tests set and
 * read those static fields of Home and HomeService directly.
 */
package com.oblerel.refuel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/** The background mode: HomeService searches on its own fixes and RouteByService shows the station. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

	private ShadowApplication application;

	@Before
	public void setUp() throws Exception {
		Stub.awaitServer();
		// These are the same saved limits as the road mode tests, so the service settles on the
		// same cheapest station.
		Stub.prefs(175, 15, 0);
		application = shadowOf(RuntimeEnvironment.getApplication());
	}

	@Test
	public void backgroundButtonStartsTheServiceAndComingBackStopsIt() throws Exception {
		Home home = Robolectric.setupActivity(Home.class);
		home.findViewById(R.id.background).performClick();
		// The background button asks for confirmation first; the service starts only after the
		// positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The flag is not read at once but waited for, and the started service is checked only
		// after it turns true.
		Stub.waitFor(() -> Home.serviceLaunch);
		assertEquals(HomeService.class.getName(), application.getNextStartedService().getComponent().getClassName());
		NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		// The test checks that notification id 141 exists, not its content.
		assertNotNull(shadowOf(notifications).getNotification(141));
		// Home then sends the user to the launcher and finishes itself.
		assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(home.isFinishing());

		// A new Home instance clears the flag during setup and stops the running service.
		Robolectric.setupActivity(Home.class);
		assertFalse(Home.serviceLaunch);
		assertEquals(HomeService.class.getName(), application.getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void serviceFixOpensRouteByServiceWhoseYesNavigatesToTheStation() throws Exception {
		// setupService runs the service's creation and start, so a fix alone leads to its search
		// and its alert screen.
		Robolectric.setupService(HomeService.class);
		Stub.fix(Stub.LATITUDE, Stub.LONGITUDE);
		// The service starts RouteByService on its own. The test peeks until that intent appears,
		// then takes it so the screen is built with the extras the search chose.
		Stub.waitFor(() -> application.peekNextStartedActivity() != null);
		Intent alert = application.getNextStartedActivity();
		assertEquals(RouteByService.class.getName(), alert.getComponent().getClassName());
		assertEquals("Leclerc Olivet", alert.getStringExtra("nom"));

		// The dialog shows the chosen station's price from those extras. Yes starts navigation to
		// its coordinates and finishes the screen.
		RouteByService route = Robolectric.buildActivity(RouteByService.class, alert).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("1.719 €", HomeTest.text(dialog, R.id.messagePrix));
		dialog.findViewById(R.id.positiveButton).performClick();
		assertEquals("google.navigation:q=47.865,1.901", shadowOf(route).getNextStartedActivity().getDataString());
		assertTrue(route.isFinishing());
	}

	@Test
	public void serviceStartedOfflineOrWhoseGpsWasSwitchedOffAndOnStillSearches() throws Exception {
		// The service is created with no active network. The real network info is then put back
		// and GPS is switched off and on. The test checks that a later fix still ends in
		// RouteByService.
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Robolectric.setupService(HomeService.class);
		shadowOf(connectivity).setActiveNetworkInfo(network);
		LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Stub.fix(Stub.LATITUDE, Stub.LONGITUDE);
		Stub.waitFor(() -> application.peekNextStartedActivity() != null);
		assertEquals(RouteByService.class.getName(), application.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void routeByServiceNoResetsTheServiceFlags() throws Exception {
		// Each flag is set away from the value the no button gives it, so each reset is visible.
		HomeService.finish = false;
		HomeService.it = 1;
		HomeService.alerte = true;
		// RouteByService reads all of these as strings. The empty DistanceSortie and a
		// dateForAlert of now, in seconds, are the values given here.
		Intent alert = new Intent().putExtra("Heure", "0").putExtra("DistanceSortie", "").putExtra("Distancekml", "4.3")
				.putExtra("Minutes", "3").putExtra("prixmin", "1.719").putExtra("nom", "Leclerc Olivet").putExtra("marque", "Leclerc")
				.putExtra("latstart", "47.9029").putExtra("longstart", "1.9093").putExtra("latfinal", "47.865")
				.putExtra("longfinal", "1.901").putExtra("dateForAlert", "" + System.currentTimeMillis() / 1000);
		Robolectric.buildActivity(RouteByService.class, alert).setup();
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
		assertTrue(HomeService.finish);
		assertEquals(0, HomeService.it);
		assertFalse(HomeService.alerte);
	}
}
