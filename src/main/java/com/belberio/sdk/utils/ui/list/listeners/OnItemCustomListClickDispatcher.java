package com.belberio.sdk.utils.ui.list.listeners;

import android.view.View;

/**
 * Listener Click on a item custom in adapter list.
 */
public interface OnItemCustomListClickDispatcher {

    /**
     * Receives the clicked row's layout id, item id and clicked view.
     */
    public void dispatchClick(int layoutId, long idItem, View v);

}
