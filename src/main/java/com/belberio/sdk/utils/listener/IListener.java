package com.belberio.sdk.utils.listener;

/**
 * Interface de base d'un listener pour un objet
 * 
 * Chaque listener dérivant de cette interface dispose de méthodes pour récupèrer si nécessaire les évènements lancés par l'objet écouté 
 * 
 */
public interface IListener {
	
}
