package com.oblerel.refuel;

import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Fetches a route as KML and hands the parsed figures to the registered listeners.
 */
public class XmlThread implements Runnable {

	private String distancekml, minutes, heure, distanceSortie;
	Vector<XmlListener> listener = new Vector<XmlListener>();

	// coordinates
	private double latitudeStart, longitudeStart, latitudeEnd, longitudeEnd;

	/**
	 * this thread is used for computing the distance and duration of the route
	 * between a start point and an end point
	 */
	public XmlThread(double latitudeStart, double longitudeStart, double latitudeEnd, double longitudeEnd) {
		this.latitudeStart = latitudeStart;
		this.longitudeStart = longitudeStart;
		this.latitudeEnd = latitudeEnd;
		this.longitudeEnd = longitudeEnd;
	}

	/**
	 * Will run in background When finish will fire the listener to inform that
	 * it is executed
	 */
	public void run() {
		String url = "http://maps.google.com/maps?f=d&hl=en&saddr=" + latitudeStart + "," + longitudeStart + "&daddr=" + latitudeEnd
				+ "," + longitudeEnd + "&ie=UTF8&om=0&output=kml";

		Log.d("url", url);
		try {
			UrlRecup responseXml = new UrlRecup(url);
			String xml = null;
			// When no response body is obtained, no listener is called and the Home flags are left
			// as they were.
			if (responseXml != null && responseXml.getReponse() !=null && responseXml.getReponse().getBytes()!=null) {

				
					// Re-encodes with the platform default charset and decodes as UTF-8. The text
					// comes out unchanged only when the default is UTF-8.
					xml = new String(responseXml.getReponse().getBytes(), "UTF-8");
					Parse parse = new Parse(xml);
					distancekml = parse.getDistance();
					distanceSortie = parse.getDistanceSortie();
					minutes = parse.getMinutes();
					heure = parse.getHeure();
				

				Looper.myLooper();
				// Throws if the thread already has a Looper, so run() can only reach this point
				// once per thread.
				Looper.prepare();
				fireXmlFinish();
			}
		

		} catch (IOException e) {
			// On failure, these reset the static Home and HomeService flags to the same values the
			// refusal button in RouteByService uses.
			Home.it = 0;
			Home.finish = true;
			HomeService.finish = true;
			HomeService.it = 0;
			HomeService.alerte = false;
			
			e.printStackTrace();
		}

	}

	/**
	 * add a listener with this function you can be notice when the thread has
	 * finish his critical job
	 * 
	 * @param xmlListener
	 */
	public void addXmlListener(XmlListener xmlListener) {
		listener.add(xmlListener);
	}

	/**
	 * remove the listener
	 * 
	 * @param l
	 */
	public synchronized void removeXmlListener(XmlListener l) {
		if (listener == null)
			listener = new Vector<XmlListener>();
		listener.removeElement(l);
	}

	/**
	 * This event is not a mechanism that can be used by outside this
	 * class. it should be fired when computing is done. This method notifies all
	 * listeners that the job has finished
	 */
	@SuppressWarnings("unchecked")
	protected void fireXmlFinish() {
		if (listener == null || listener.isEmpty()) {
			// No listener
		} else {
			XmlEvent xmlEvent = new XmlEvent(this, distancekml, distanceSortie, minutes, heure);
			Vector<XmlListener> targets;
			synchronized (this) {
				// Listeners are called on a snapshot copy, so removing a listener during dispatch
				// does not disturb the loop.
				targets = (Vector<XmlListener>) listener.clone();
			}

			// walk through each listener
			Enumeration<XmlListener> e = targets.elements();
			while (e.hasMoreElements()) {
				XmlListener l = e.nextElement();
				l.xmlResult(xmlEvent);
			}
		}
	}
}
