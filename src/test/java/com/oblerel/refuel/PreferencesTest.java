/*
 * Robolectric tests for the Preferences screen. The screen loads price statistics behind a
 * progress dialog, suggests a price from them and saves each control's value to the MY_PREFS
 * store. The tests wait for that dialog to close before checking texts and saved values. They
 * cover the first launch, an unreachable price server, and sign-in with a right and a wrong
 * password.
 */
package com.oblerel.refuel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The preferences fed by the price statistics, and the sign-in. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	private Preferences preferences;
	private SharedPreferences saved;

	@Before
	public void setUp() throws Exception {
		Stub.awaitServer();
	}

	private void open(Intent intent) throws Exception {
		preferences = Robolectric.buildActivity(Preferences.class, intent).setup().get();
		// Mode 0 is private mode; the test reads the saved settings from this store.
		saved = preferences.getSharedPreferences("MY_PREFS", 0);
		// The activity's dialog field is read directly. It closes once the statistics request
		// ends, including when it fails.
		Stub.waitFor(() -> !preferences.dialog.isShowing());
	}

	@Test
	public void firstLaunchTakesTheAveragePriceThenSavesEachSetting() throws Exception {
		// The lancement extra "start" is what adds the first-use welcome dialog.
		open(new Intent().putExtra("lancement", "start"));
		boolean welcome = false;
		// Other dialogs may have been shown after the welcome one, so every shown dialog is
		// searched.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			welcome |= dialog instanceof AlertDialog && "Première utilisation".equals(shadowOf((AlertDialog) dialog).getTitle());
		}
		assertTrue(welcome);
		// SP95 in the stub: 1.699 to 1.879, 1.782 on average.
		assertEquals("Je veux des stations inférieures à 1.78 €/L", ((TextView) preferences.findViewById(R.id.prixText)).getText().toString());
		assertEquals("Prix conseillé sur autoroute : 1.78 €/L", ((TextView) preferences.findViewById(R.id.conseil)).getText().toString());
		SeekBar prix = (SeekBar) preferences.findViewById(R.id.prix);
		// The saved price is the bar position plus 169: position 8 gives 177, and position 3 below
		// gives 172.
		assertEquals(8, prix.getProgress());
		assertEquals(177, saved.getInt("prix", 0));
		// On first launch the radius is saved as 5. The radius bar's position is then saved as is,
		// so 12 gives 12.
		assertEquals(5, saved.getInt("distance", 0));

		prix.setProgress(3);
		assertEquals(172, saved.getInt("prix", 0));
		((SeekBar) preferences.findViewById(R.id.rayon)).setProgress(12);
		assertEquals(12, saved.getInt("distance", 0));
		((Spinner) preferences.findViewById(R.id.type)).setSelection(5);
		// The spinner's selection reaches the store later than the call, so the test waits until
		// type 5 is saved.
		Stub.waitFor(() -> saved.getLong("type", 0) == 5);

		// Terminer returns to the main menu.
		preferences.findViewById(R.id.buttonTerminer).performClick();
		assertEquals(Accueil.class.getName(), shadowOf(preferences).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void unreachablePriceServerClosesTheProgressAndSaysSo() throws Exception {
		// No way to the price server: its plain http goes to a closed port.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "1");
		// Clearing the properties in finally lets later tests reach the stub server even if open
		// throws.
		try {
			open(new Intent());
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		assertEquals("Prix indisponibles, merci de réessayer plus tard", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Fills both fields with the same login and the given password, then clicks the sign-in
	 * button.
	 */
	private void signIn(String password) {
		((EditText) preferences.findViewById(R.id.login)).setText("conducteur");
		((EditText) preferences.findViewById(R.id.password)).setText(password);
		preferences.findViewById(R.id.logpButton).performClick();
	}

	@Test
	public void rightSignInSavesTheKeyAndRemovesTheLoginRows() throws Exception {
		open(new Intent());
		signIn("plein2011");
		// The key is saved later than the click, so the test waits until it is non-empty.
		Stub.waitFor(() -> !saved.getString("keyApi", "").isEmpty());
		assertEquals("Authentification valide", ShadowToast.getTextOfLatestToast());
		// A valid sign-in empties the row holding the login controls.
		assertEquals(0, ((TableRow) preferences.findViewById(R.id.tableRow9)).getChildCount());
	}

	@Test
	public void wrongSignInSaysSoAndSignUpOpensItsPage() throws Exception {
		open(new Intent());
		signIn("faux");
		Stub.waitFor(() -> "Mauvais mot de passe ou login".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", saved.getString("keyApi", ""));

		// Sign-up opens its page in a browser through an ACTION_VIEW intent.
		preferences.findViewById(R.id.inscriptionButton).performClick();
		Intent page = shadowOf(preferences).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://www.zagaz.com/inscription.php", page.getDataString());
	}
}
