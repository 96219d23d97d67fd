/*
 * Holds a mutable request state that starts as PENDING and changes only through setState.
 */
package com.belberio.android.sdk.parse.ads.splash;

public class SplashRequest {
    private State mState = State.PENDING;

    public enum State {
        PENDING,
        CANCELLED,
        FINISHED,
        NOT_APPROPRIATE
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        mState = state;
    }
}
