/*
 * Route result that XmlThread passes to each XmlListener, holding distance, exit distance, minutes
 * and hours as strings, with the thread as source; the fields are set only in the constructor.
 */
package com.oblerel.refuel;

import java.util.EventObject;

public class XmlEvent extends EventObject {
	private String distancekml;
	private String distanceSortie;
	private String minutes;
	private String heure;
	private static final long serialVersionUID = 1L;

	public XmlEvent(Object source, String distancekml, String distanceSortie, String minutes, String heure) {
		super(source);
		this.distancekml = distancekml;
		this.distanceSortie = distanceSortie;
		this.minutes = minutes;
		this.heure = heure;
		

	}

	public String getDistancekml() {
		return distancekml;
	}
	

	public String getDistanceSortie() {
		return distanceSortie;
	}


	public String getMinutes() {
		return minutes;
	}

	public String getHeure() {
		return heure;
	}
	
}
