package com.oblerel.refuel;

import java.util.EventListener;

/**
 * Extends the EventListener marker type; both callbacks receive a RequeteEvent carrying the
 * request result.
 */
public interface RequeteListener extends EventListener {

	/** Evénement erreur de requete
	 * @param evt objet contenant les résultats de la requetes
	 */
	public void requeteError (RequeteEvent evt);
	
	/** 
	 * Evénement résultat de requete
	 * @param evt objet contenant les résultats de la requete
	 */
	public void requeteBdd (RequeteEvent evt);
}
