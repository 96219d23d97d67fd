/*
 * Empty holder for animation resource IDs; the private constructor prevents instances.
 */
package com.belberio.android.sdk.ratings;

public final class R$anim {
  private R$anim() {
  }
}
