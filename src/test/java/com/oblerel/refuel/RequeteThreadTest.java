/*
 * Runs RequeteThread to completion on a plain thread that the test joins. It captures the
 * ResultRequest given to requeteBdd, then walks it with next() to check price order, that columns
 * stay aligned per row, the row counts and the empty case.
 */
package com.oblerel.refuel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The station search against the stub server: rows sorted by price with every column kept in line. */
@RunWith(RobolectricTestRunner.class)
public class RequeteThreadTest {

	@Before
	public void setUp() throws Exception {
		Stub.awaitServer();
	}

	private ResultRequest search(double rayon, long type) throws Exception {
		// A one-element array lets the anonymous listener hand the result back. join makes that
		// write visible before it is read.
		final ResultRequest[] result = new ResultRequest[1];
		// Only the radius and fuel type vary between tests; the other arguments stay fixed.
		RequeteThread thread = new RequeteThread(Stub.LATITUDE, Stub.LONGITUDE, 2, rayon, type,
				RuntimeEnvironment.getApplication(), 0);
		thread.addRequeteListener(new RequeteListener() {
			// Errors are ignored, so a failed search leaves result[0] null and the test fails with
			// a NullPointerException on next().
			public void requeteError(RequeteEvent evt) {
			}

			public void requeteBdd(RequeteEvent evt) {
				result[0] = evt.getRs();
			}
		});
		Thread t = new Thread(thread);
		t.start();
		t.join();
		return result[0];
	}

	@Test
	public void rowsComeSortedByPriceWithTheirOwnColumns() throws Exception {
		ResultRequest rs = search(15, 0);
		Map<String, String> brands = new HashMap<String, String>();
		double last = 0;
		int rows = 0;
		while (rs.next()) {
			rows++;
			assertTrue(rs.getDouble("prixmin") >= last);
			last = rs.getDouble("prixmin");
			// Keying brand, price and closed flag by id shows each column stayed on its own row
			// after the sort. For example, id 107 is closed (1) at 1.799.
			brands.put(rs.getString("id"), rs.getString("marque") + " " + rs.getString("prixmin") + " " + rs.getString("ferme"));
			if (rs.getInt("id") == 107) {
				assertEquals(0.5, rs.getDouble("distance"), 0.01);
			}
		}
		assertEquals(12, rows);
		assertEquals("Leclerc 1.719 0", brands.get("103"));
		assertEquals("Shell 1.799 1", brands.get("107"));
		assertEquals("Intermarché 1.749 0", brands.get("104"));
	}

	@Test
	public void sp95AndE10TogetherMergesBothListsWithTheirFuel() throws Exception {
		// Type 7 merges SP95 and E10 into one price-sorted list of 12 plus 10 rows. A station such
		// as 108 then appears once per fuel, with its own price.
		ResultRequest rs = search(15, 7);
		int sp95 = 0, e10 = 0;
		double last = 0;
		while (rs.next()) {
			assertTrue(rs.getDouble("prixmin") >= last);
			last = rs.getDouble("prixmin");
			if (rs.getString("carburant").equals("SP95")) {
				sp95++;
			} else if (rs.getString("carburant").equals("E10")) {
				e10++;
			}
			if (rs.getInt("id") == 108) {
				assertEquals(rs.getString("carburant").equals("SP95") ? 1.699 : 1.669, rs.getDouble("prixmin"), 0);
			}
		}
		assertEquals(12, sp95);
		assertEquals(10, e10);
	}

	@Test
	public void noStationInTheRadiusGivesAnEmptyResult() throws Exception {
		// A zero radius leaves no station for either type, so next() is false at once.
		assertFalse(search(0, 0).next());
		assertFalse(search(0, 7).next());
	}
}
