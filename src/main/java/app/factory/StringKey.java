/*
 * Wraps a string given at construction, passes it to Preconditions2.checkNotNull, and returns it
 * unchanged as the key.
 */
package app.factory;

import notification.Preconditions2;

class StringKey implements KeyProvider {
    private final String key;

    StringKey(String key) {
        Preconditions2.checkNotNull(key);
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }
}
