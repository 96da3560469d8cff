/*
 * Robolectric tests that start Lancement and check which screen it opens next, which depends on
 * the saved first flag and on the static Home.serviceLaunch. Stub.awaitServer runs before each
 * test and also resets the static flags of Home and HomeService, so no test inherits another
 * test's flags. The menu test hands the splash's intent to Accueil and clicks each of its buttons
 * in turn.
 */
package com.oblerel.refuel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher's splash, then Preferences or the main menu, and the menu's buttons. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		Stub.awaitServer();
	}

	private Intent afterSplash() throws Exception {
		final Activity lancement = Robolectric.setupActivity(Lancement.class);
		// The next intent is read only after the splash has called finish; waitFor idles the main
		// looper between checks so that posted and delayed work can run.
		Stub.waitFor(() -> lancement.isFinishing());
		return shadowOf(lancement).getNextStartedActivity();
	}

	@Test
	public void firstLaunchOpensPreferencesWithStart() throws Exception {
		Intent next = afterSplash();
		assertEquals(Preferences.class.getName(), next.getComponent().getClassName());
		assertEquals("start", next.getStringExtra("lancement"));
	}

	@Test
	public void launchWhileTheBackgroundModeRunsOpensHome() throws Exception {
		Home.serviceLaunch = true;
		Activity lancement = Robolectric.setupActivity(Lancement.class);
		assertEquals(Home.class.getName(), shadowOf(lancement).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void laterLaunchOpensMenuWhoseButtonsOpenEachScreen() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("MY_PREFS", 0).edit().putInt("first", 1).commit();
		Intent next = afterSplash();
		assertEquals(Accueil.class.getName(), next.getComponent().getClassName());

		Accueil accueil = Robolectric.buildActivity(Accueil.class, next).setup().get();
		int[] buttons = { R.id.buttonRoute, R.id.buttonAround, R.id.buttonPref };
		Class<?>[] screens = { Home.class, Around.class, Preferences.class };
		for (int i = 0; i < buttons.length; i++) {
			// getNextStartedActivity takes the intent off the queue, so each pass sees only the
			// screen that its own click opened.
			accueil.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(accueil).getNextStartedActivity().getComponent().getClassName());
		}
		accueil.findViewById(R.id.buttonExit).performClick();
		assertEquals(Intent.CATEGORY_HOME, shadowOf(accueil).getNextStartedActivity().getCategories().iterator().next());
	}
}
