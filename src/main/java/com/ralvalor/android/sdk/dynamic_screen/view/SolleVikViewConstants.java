/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

public final class SolleVikViewConstants {
}
