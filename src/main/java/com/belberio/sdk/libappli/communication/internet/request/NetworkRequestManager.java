package com.belberio.sdk.libappli.communication.internet.request;

public class NetworkRequestManager extends RequestManager {

	/* User defined fields */
	// ---

	/* Object fields */
	//instance
	private static RequestManager instance = null;

	//Public API
	//----------
	public static RequestManager getInstance() {

		// Created lazily; release() drops it, so the next call builds a fresh manager.
		if(instance == null)
			instance = new NetworkRequestManager();

		return instance;
	}

	@Override
	public void release() {
		instance = null;
	}

    //Private API
    //------------
}
