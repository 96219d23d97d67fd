package com.ralvalor.android.sdk.dynamic_screen.view_action;

/**
 * Empty marker class.
 */
public final class EmptyViewActionMarkerTwo {
}
