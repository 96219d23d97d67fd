/*
 * Contract for one IntrusiveStrategy rule: initialized once, checked each time, told when all
 * rules passed.
 */
package com.belberio.android.sdk.intrusivestrategy.constraints;

public abstract class IntrusiveStrategyConstraint {
    public abstract boolean canPassConstraint();

    public abstract void hasPassedAllConstraints();

    public abstract void initConstraint();
}
