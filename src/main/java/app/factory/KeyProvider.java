/*
 * Declares the contract for objects that supply a string key.
 */
package app.factory;

public interface KeyProvider {
    String getKey();
}
