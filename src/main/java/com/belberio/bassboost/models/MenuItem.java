package com.belberio.bassboost.models;

/**
 * A drawer menu entry: the string resource of its title.
 */
public class MenuItem {

    private final int mTextResourceId;

    public MenuItem(int textResourceId) {
        mTextResourceId = textResourceId;
    }

    public int getTextResourceId() {
        return mTextResourceId;
    }
}
