package com.belberio.bassboost.dynamic_screen;

/**
 * What SolleVikSynchronizationActivity is told by its user action.
 */
interface SolleVikCallback {
    void onClose();
}
