package com.belberio.sdk.utils.listener;

/**
 * Interface d'un objet auquel ont peut attacher des IListeners
 * 
 * Possède des méthodes pour enregistrer/dé-enregistrer un listener et éxécuter un évènement sur ses listeners
 * 
 *
 */
public interface IListenedObject {
	public void register(IListener listener);
	
	public void unregister(IListener listener);
	
	/**
	 * Sends an event code and its parameters to the registered listeners.
	 */
	public void evenListener(int event, Object ... params);
}
