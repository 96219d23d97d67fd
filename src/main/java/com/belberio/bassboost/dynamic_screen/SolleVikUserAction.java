/*
 * Starts one synchronization when the screen is created and closes the screen once the manager's
 * status is anything but SYNCHRONIZING. A status listener, added in onCreate before synchronize is
 * called, checks again on each change, and onDestroy removes it. onCreate must run before
 * onDestroy for the listener to be added and then removed.
 */
package com.belberio.bassboost.dynamic_screen;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config4.FlowEventListener;
import dynamicconfig.sync.SynchronizationManager;

/**
 * Runs one synchronization of the dynamic-screen configuration and closes the screen once it
 * has ended, synchronized or failed.
 */
final class SolleVikUserAction implements UserAction {
    private final SolleVikCallback screen;
    private final SynchronizationManager synchronizationManager;
    private final ScreenEnvironment environment;
    private final SynchronizationManager.StatusListener statusListener = new SynchronizationManager.StatusListener() {
        @Override
        public void onStatusChanged(@NonNull SynchronizationManager.SynchronizationStatus previousStatus,
                                    @Nullable FlowEventListener.FailureReason failReason) {
            closeWhenEnded();
        }
    };

    SolleVikUserAction(SolleVikCallback screen, SynchronizationManager synchronizationManager, ScreenEnvironment environment) {
        this.screen = screen;
        this.synchronizationManager = synchronizationManager;
        this.environment = environment;
    }

    @Override
    public void onCreate() {
        synchronizationManager.addListener(statusListener);
        synchronizationManager.synchronize(environment.trigger);
        // If synchronize returns with the status already past SYNCHRONIZING, no change may be
        // heard, so this check closes the screen at once.
        closeWhenEnded();
    }

    @Override
    public void onDestroy() {
        synchronizationManager.removeListener(statusListener);
    }

    private void closeWhenEnded() {
        // Success and failure both count as ended, so onClose can run again on later status
        // changes until onDestroy removes the listener.
        if (synchronizationManager.getStatus() != SynchronizationManager.SynchronizationStatus.SYNCHRONIZING) {
            screen.onClose();
        }
    }
}
