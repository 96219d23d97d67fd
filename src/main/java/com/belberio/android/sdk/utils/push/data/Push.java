/*
 * Base of every push type, holding the id each one needs; subclass builders call checkBeforeBuild,
 * which throws IllegalArgumentException for a null or empty id.
 */
package com.belberio.android.sdk.utils.push.data;

public abstract class Push {
    public static abstract class Builder {
        protected String mId;

        protected void checkBeforeBuild() {
            if (mId == null || mId.isEmpty()) {
                throw new IllegalArgumentException("use Builder#setId(String)");
            }
        }
    }

    protected String mId;

    protected Push() {}

    /**
     * @return the id
     */
    public String getId() {
        return mId;
    }
}
