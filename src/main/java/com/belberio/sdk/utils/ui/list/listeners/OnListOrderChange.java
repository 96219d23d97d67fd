package com.belberio.sdk.utils.ui.list.listeners;

/**
 * Interface for class adaptater with movable listView.
 */
public interface OnListOrderChange {

    /**
     * Moves the element at fromPosition to targetPosition in the adapter's data.
     */
    public void moveElement(int fromPosition, int targetPosition);

    public void refresh();

}
