package com.oblerel.refuel;

import java.util.EventObject;

/**
 * Evénement de requete
 */
public class RequeteEvent extends EventObject {
	
	private static final long serialVersionUID = 1L;

	
	ResultRequest rs;

	
	/** Constructeur de l'événement à partir de l'objet source et du résultat de requete
	 * 
	 * @param source objet source
	 * @param res résultat de requete
	 */
	public RequeteEvent (Object source,ResultRequest res) {
		super (source);
		 // res is stored as given, without a null check, so getRs may return null.
		 this.rs  = res;
	}

	/**
	 * @return the rs
	 */
	public ResultRequest getRs() {
		return rs;
	}

	
}
