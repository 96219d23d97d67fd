package com.belberio.sdk.utils.applicationstate;

/**
 * Interface to use ApplicationState
 */
public interface ActivityManagedByApplicationState {
}
