package com.belberio.bassboost.dynamic_screen;

/**
 * The part of SolleVikSynchronizationActivity that follows its lifecycle.
 */
interface UserAction {
    void onCreate();

    void onDestroy();
}
