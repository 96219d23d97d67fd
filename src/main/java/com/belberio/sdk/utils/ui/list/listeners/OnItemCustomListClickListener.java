package com.belberio.sdk.utils.ui.list.listeners;

import android.view.View;

/**
 *
 * View.OnClickListener for callback click on a item custom in adapter list.
 */
public class OnItemCustomListClickListener implements View.OnClickListener {

    /**
     * Id layout of custom item list;
     */
    private int layoutId;

    /**
     * Id item in adapter;
     */
    private long position;

    /**
     * Dispatcher call back click.
     */
    private OnItemCustomListClickDispatcher dispatcher = null;


    /**
     * Position starts at 0 and dispatcher at null until their setters are called.
     */
    public OnItemCustomListClickListener(int layoutId) {
        this.layoutId = layoutId;
    }


    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public OnItemCustomListClickDispatcher getDispatcher() {
        return dispatcher;
    }

    public void setDispatcher(OnItemCustomListClickDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void onClick(View v) {
        // A dispatcher must be set before the first click; position is passed as the item id.
        this.dispatcher.dispatchClick(layoutId, position, v);
    }


}
