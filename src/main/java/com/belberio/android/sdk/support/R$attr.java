/*
 * Empty holder for attribute resource IDs; the private constructor prevents instances.
 */
package com.belberio.android.sdk.support;

public final class R$attr {
  private R$attr() {
  }
}
