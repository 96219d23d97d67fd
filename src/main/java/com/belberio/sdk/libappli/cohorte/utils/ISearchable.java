package com.belberio.sdk.libappli.cohorte.utils;

/**
 * getId() is compared by CohorteUtils.getWithId and must not return null for listed elements.
 */
public interface ISearchable {

	/**
	 * Permet de recuperer l'identifiant<br/>
	 * de la definition d'un element de recherche
	 * 
	 * @return
	 */
	public String getId();

}
