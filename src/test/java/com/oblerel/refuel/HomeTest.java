/*
 * Robolectric tests for the road mode on Home. A fix leads to a custom dialog for the cheapest
 * open, recent station; its yes starts navigation and its no lets the next request propose the
 * next station. The tests also set Home's oldTime and static finish fields directly to check
 * request spacing and timeout. They click each options menu item and call onCreateDialog with
 * chosen arguments to check its rows and drawables.
 */
package com.oblerel.refuel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The road mode: a fix, the cheapest open and recent station, its dialog and the navigation. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private Home home;

	@Before
	public void setUp() throws Exception {
		Stub.awaitServer();
		// At most 1.75 €/L of SP95 within 15 km.
		Stub.prefs(175, 15, 0);
		home = Robolectric.setupActivity(Home.class);
	}

	/**
	 * BackgroundTest also uses this helper to read RouteByService's dialog.
	 */
	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	static int image(Dialog dialog, int id) {
		// Returns the resource id the ImageView's drawable was created from, so drawables are
		// compared by id.
		return shadowOf(((ImageView) dialog.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private Dialog stationFound(final String name) throws Exception {
		Stub.fix(Stub.LATITUDE, Stub.LONGITUDE);
		// Matching the name as well as the dialog type lets a second call wait past the dialog
		// shown for the first station.
		Stub.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog
				&& text(ShadowDialog.getLatestDialog(), R.id.name).equals(name));
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void fixShowsTheCheapestStationThenYesNavigatesToIt() throws Exception {
		// Auchan (1.699) is seven weeks old and Shell (1.799) closed: Leclerc (1.719) comes first.
		Dialog dialog = stationFound("Leclerc Olivet");
		assertEquals("Station trouvée", text(dialog, R.id.title));
		assertEquals("1.719 €", text(dialog, R.id.messagePrix));
		assertEquals("4.3 km", text(dialog, R.id.messageKm));
		assertEquals("0.426 km", text(dialog, R.id.messageKmS));
		assertEquals("3 mins", text(dialog, R.id.messageTemps));
		assertEquals(" +3 jours", text(dialog, R.id.messageDate));
		assertEquals(R.drawable.leclerc, image(dialog, R.id.logostation));
		assertEquals(R.drawable.datev, image(dialog, R.id.imageDate));
		NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		// Only the sound of notification 1 is checked, as a resource URI.
		assertEquals("android.resource://com.oblerel.refuel/2131034113", shadowOf(notifications).getNotification(1).sound.toString());

		dialog.findViewById(R.id.positiveButton).performClick();
		assertEquals("google.navigation:q=47.865,1.901", shadowOf(home).getNextStartedActivity().getDataString());
	}

	@Test
	public void noLetsTheNextFixProposeTheNextStation() throws Exception {
		stationFound("Leclerc Olivet").findViewById(R.id.negativeButton).performClick();
		assertTrue(Home.finish);
		// oldTime is in seconds. Moving it 11 s back puts the last request past the 10 s spacing,
		// so the next fix sends a new one.
		home.oldTime -= 11;
		assertEquals("1.729 €", text(stationFound("Carrefour Saran"), R.id.messagePrix));
	}

	@Test
	public void fixesAskAtMostEveryTenSecondsAndGiveUpARequestAfterForty() throws Exception {
		// The three cases put the last request 5, 20 and 41 s before now.
		double now = System.currentTimeMillis() / 1000;
		// At 5 s the fix is ignored and oldTime does not move.
		home.oldTime = now - 5;
		Stub.fix(Stub.LATITUDE, Stub.LONGITUDE);
		assertEquals(now - 5, home.oldTime, 0);

		// With finish cleared, 20 s is past the spacing but under 40, and oldTime still does not
		// move.
		Home.finish = false;
		home.oldTime = now - 20;
		Stub.fix(Stub.LATITUDE, Stub.LONGITUDE);
		assertEquals(now - 20, home.oldTime, 0);

		// Past 40 s the fix starts a new request and oldTime is reset to at least the current
		// time.
		home.oldTime = now - 41;
		Stub.fix(Stub.LATITUDE, Stub.LONGITUDE);
		assertTrue(home.oldTime >= now);
	}

	@Test
	public void optionsMenuOpensEveryScreenAndQuits() throws Exception {
		// The two arrays pair each menu item with the screen it must start, by index.
		int[] items = { R.id.pref, R.id.fix, R.id.route, R.id.plus };
		Class<?>[] screens = { Preferences.class, Around.class, Home.class, Accueil.class };
		for (int i = 0; i < items.length; i++) {
			shadowOf(home).clickMenuItem(items[i]);
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
		// quitter ends on the launcher, as Accueil's exit button does.
		shadowOf(home).clickMenuItem(R.id.quitter);
		assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(android.content.Intent.CATEGORY_HOME));
	}

	@Test
	public void dialogDropsTheExitRowWithoutExitDistanceAndColoursThePriceAge() throws Exception {
		int now = (int) (System.currentTimeMillis() / 1000);
		// The arguments follow RouteByService's extras: hours, exit distance, kilometres, minutes,
		// price, name, brand and date in seconds. With 1 hour and 14 minutes the time reads "1
		// heure(s) et 14 mins". An empty exit distance drops the exit row and leaves 4 children.
		Dialog dialog = home.onCreateDialog(1, "1", "", "111.0", "14", "1.719", "Super U Ingré", "Système U", now - 15 * 86400);
		assertEquals(4, ((LinearLayout) dialog.findViewById(R.id.content)).getChildCount());
		assertNull(dialog.findViewById(R.id.messageKmS));
		assertEquals("1 heure(s) et 14 mins", text(dialog, R.id.messageTemps));
		// A price 15 days old gets the o badge, 30 days old the r badge, and the first test's 3
		// days the v badge.
		assertEquals(R.drawable.dateo, image(dialog, R.id.imageDate));
		assertEquals(R.drawable.stationu, image(dialog, R.id.logostation));

		// A non-empty exit distance keeps the fifth row. A brand with no logo of its own falls
		// back to nomarque.
		dialog = home.onCreateDialog(1, "0", "1.2", "12.0", "8", "1.719", "Garage Martin", "Garage Martin", now - 30 * 86400);
		assertEquals(5, ((LinearLayout) dialog.findViewById(R.id.content)).getChildCount());
		assertEquals(R.drawable.dater, image(dialog, R.id.imageDate));
		assertEquals(R.drawable.nomarque, image(dialog, R.id.logostation));
		assertEquals(" +30 jours", text(dialog, R.id.messageDate));
	}
}
