package com.belberio.bassboost.dynamic_screen;

import dynamicconfig.sync.SynchronizationManager;

/**
 * Which synchronization the screen asks for: the application's own call, which downloads only
 * when the stored configuration has expired.
 */
final class ScreenEnvironment {
    final SynchronizationManager.SynchronizationTrigger trigger;

    private ScreenEnvironment(SynchronizationManager.SynchronizationTrigger trigger) {
        this.trigger = trigger;
    }

    static final class ScreenEnvironmentProvider {
        private ScreenEnvironmentProvider() {
        }

        static ScreenEnvironment get() {
            return new ScreenEnvironment(SynchronizationManager.SynchronizationTrigger.APPLICATION_SYNCHRONIZATION_CALL);
        }
    }
}
