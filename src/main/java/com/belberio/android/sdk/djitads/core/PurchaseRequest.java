/*
 * Empty base type for purchase requests that placements pass to listeners.
 */
package com.belberio.android.sdk.djitads.core;

public abstract class PurchaseRequest {
}
