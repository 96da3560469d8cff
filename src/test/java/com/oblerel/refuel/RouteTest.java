/*
 * Runs XmlThread to completion on a joined thread to get route figures from the stub server. It
 * also checks UrlRecup's page fetch and its file download.
 */
package com.oblerel.refuel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The route figures (XmlThread, Parse) from the route server, and the download. */
@RunWith(RobolectricTestRunner.class)
public class RouteTest {

	private static final String ROUTE = "http://maps.google.com/maps?f=d&hl=en&saddr=47.9029,1.9093&daddr=48.8566,2.3522&ie=UTF8&om=0&output=kml";

	@Before
	public void setUp() throws Exception {
		Stub.awaitServer();
	}

	private XmlEvent route(double latitude, double longitude) throws Exception {
		// The array hands the event back from the listener, and join makes it visible to the test.
		final XmlEvent[] result = new XmlEvent[1];
		XmlThread xml = new XmlThread(Stub.LATITUDE, Stub.LONGITUDE, latitude, longitude);
		xml.addXmlListener(new XmlListener() {
			public void xmlResult(XmlEvent evt) {
				result[0] = evt;
			}
		});
		Thread t = new Thread(xml);
		t.start();
		t.join();
		return result[0];
	}

	@Test
	public void longRouteGivesKilometresHoursMinutesAndExitDistance() throws Exception {
		// Orléans to Paris: 111 km at 90 km/h.
		XmlEvent e = route(48.8566, 2.3522);
		// 111 km at 90 km/h is 1.23 h, which is 1 h 14 min. The exit distance is a tenth of the
		// route, 11.1.
		assertEquals("111.0", e.getDistancekml());
		assertEquals("11.1", e.getDistanceSortie());
		assertEquals("1", e.getHeure());
		assertEquals("14", e.getMinutes());
	}

	@Test
	public void shortRouteInMetresGivesKilometresAndMinutesOnly() throws Exception {
		// 0.5 km gives an exit distance of 0.05 and 0 h 0 min, since 0.33 min rounds down.
		XmlEvent e = route(47.9074, 1.9093);
		assertEquals("0.5", e.getDistancekml());
		assertEquals("0.05", e.getDistanceSortie());
		assertEquals("0", e.getHeure());
		assertEquals("0", e.getMinutes());
	}

	@Test
	public void fetchOfAMissingHttpPageGivesNoResponse() throws Exception {
		// A page the server does not have gives a null response rather than an exception.
		assertNull(new UrlRecup("http://maps.google.com/absent", 0, RuntimeEnvironment.getApplication()).getReponse());
	}

	@Test
	public void downloadSavesANonTextBodyAndSkipsAText() throws Exception {
		// The temp file is deleted so the download has to create it, and deleteOnExit removes it
		// after the run.
		File kml = File.createTempFile("route", ".kml");
		kml.delete();
		kml.deleteOnExit();
		new UrlRecup(ROUTE, kml);
		assertTrue(new String(Files.readAllBytes(kml.toPath()), "UTF-8").contains("Distance: 111.0&#160;km"));

		File text = File.createTempFile("prix", ".txt");
		text.delete();
		// A text body is not written, so the file is never created.
		new UrlRecup("http://www.fuelprice.example/service/requete.php?infoPrix=1&type=0", text);
		assertFalse(text.exists());
	}
}
