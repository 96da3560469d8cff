/*
 * Robolectric tests for the Around screen. Each test saves a price ceiling and radius, opens the
 * screen, sends one position and waits for the table to fill. It then reads row texts and badge
 * drawables to check the price order, the switch to the distance order, the extras a row passes to
 * Station and the map button. A last test covers a failed search followed by a refresh. Rows and
 * separators alternate in the table, so the helpers read only even children.
 */
package com.oblerel.refuel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The stations around one fix, by price or by distance, and where a row leads. */
@RunWith(RobolectricTestRunner.class)
public class AroundTest {

	private Around around;
	private TableLayout list;

	@Before
	public void setUp() throws Exception {
		Stub.awaitServer();
	}

	/**
	 * Settings must be saved before setupActivity so the search uses them. Prices are in
	 * hundredths, so 190 is a 1.90 €/L ceiling within 15 km.
	 */
	private void open(int prix) throws Exception {
		Stub.prefs(prix, 15, 0);
		around = Robolectric.setupActivity(Around.class);
		list = (TableLayout) around.findViewById(R.id.Essence);
		Stub.fix(Stub.LATITUDE, Stub.LONGITUDE);
		Stub.waitFor(() -> list.getChildCount() > 0);
	}

	/** The text of view [child, ...] of each row (rows and separators alternate). */
	private List<String> column(int... path) {
		// Each int of path goes one level down into the row, and the last one picks the TextView.
		// For example, (1, 0) reads child 0 of child 1, and (2, 1) reads child 1 of child 2.
		List<String> texts = new ArrayList<String>();
		for (int row = 0; row < list.getChildCount(); row += 2) {
			ViewGroup view = (ViewGroup) list.getChildAt(row);
			for (int i = 0; i < path.length - 1; i++) {
				view = (ViewGroup) view.getChildAt(path[i]);
			}
			texts.add(((TextView) view.getChildAt(path[path.length - 1])).getText().toString());
		}
		return texts;
	}

	private int badge(int row) {
		// The row index is doubled to skip separators. The test compares the resource id the age
		// badge (second view of the row's third child) was created from.
		return shadowOf(((ViewGroup) ((ViewGroup) list.getChildAt(2 * row)).getChildAt(2)).getChildAt(1).getBackground()).getCreatedFromResId();
	}

	@Test
	public void listsOpenRecentStationsByPriceThenByDistance() throws Exception {
		open(190);
		// Shell is closed and Auchan's price seven weeks old.
		assertEquals(Arrays.asList("Leclerc", "Carrefour", "Système U", "Intermarché", "Total Access", "Garage Martin",
				"Avia", "BP", "Total", "Esso"), column(1, 0));
		assertEquals("  1.719 €/L", column(2, 0).get(0));
		assertEquals(Arrays.asList(" 3 j", " Hier", " 5 j"), column(2, 1).subList(0, 3));
		// The first, seventh and tenth rows carry three different age badges, matching prices 3
		// days old and older.
		assertEquals(R.drawable.jourv, badge(0));
		assertEquals(R.drawable.jourb, badge(6));
		assertEquals(R.drawable.jourr, badge(9));

		// button3 re-sorts the rows already shown by distance, with no new fix; the nearest is
		// 0.95 km away.
		around.findViewById(R.id.button3).performClick();
		assertEquals(Arrays.asList("Garage Martin", "Total", "Esso", "Leclerc", "Intermarché", "Carrefour", "Total Access",
				"Avia", "Système U", "BP"), column(1, 0));
		assertEquals("0.95 km", column(2, 2).get(0));

		// Child 6 is the fourth row, which after the distance sort is the station with id 103. Its
		// extras give the Station screen the id, logo drawable, town and coordinates.
		list.getChildAt(6).performClick();
		Intent station = shadowOf(around).getNextStartedActivity();
		assertEquals(Station.class.getName(), station.getComponent().getClassName());
		assertEquals("103", station.getStringExtra("idstation"));
		assertEquals(R.drawable.leclerc, station.getIntExtra("logo", 0));
		assertEquals("Olivet", station.getStringExtra("commune"));
		assertEquals(47.865, station.getDoubleExtra("latitude", 0), 0);

		around.findViewById(R.id.button1).performClick();
		assertEquals(Carte.class.getName(), shadowOf(around).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noStationUnderThePriceShowsZeroResults() throws Exception {
		// With a 1.50 ceiling no station passes. The table then holds one message row instead of
		// row and separator pairs, so column(0, 0) reads its text.
		open(150);
		assertEquals(1, list.getChildCount());
		assertTrue(column(0, 0).get(0).startsWith("0 résultats"));
	}

	@Test
	public void serverFailureShowsTheErrorToastAndRefreshSearchesAgain() throws Exception {
		Stub.prefs(190, 15, 0);
		around = Robolectric.setupActivity(Around.class);
		list = (TableLayout) around.findViewById(R.id.Essence);
		// The station server refuses a point off the globe.
		Stub.fix(95, Stub.LONGITUDE);
		Stub.waitFor(() -> "erreur, merci d'actualiser".equals(ShadowToast.getTextOfLatestToast()));

		// After the refresh a valid fix fills the table again: 20 children are ten rows, each
		// followed by its separator.
		around.findViewById(R.id.button4).performClick();
		Stub.fix(Stub.LATITUDE, Stub.LONGITUDE);
		Stub.waitFor(() -> list.getChildCount() == 20);
	}
}
