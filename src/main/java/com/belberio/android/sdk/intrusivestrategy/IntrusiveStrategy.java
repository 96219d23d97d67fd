/*
 * Decides whether an intrusive action may happen now by combining constraints that must all pass.
 * Build calls initConstraint once on each constraint, in the order they were added, so persisted
 * constraints load their stored values before any check. Each isAppropriate call asks every
 * constraint. Only when all of them agree does it call hasPassedAllConstraints on each one, so
 * constraints can record the pass.
 */
package com.belberio.android.sdk.intrusivestrategy;

import com.belberio.android.sdk.intrusivestrategy.constraints.IntrusiveStrategyConstraint;

import java.util.ArrayList;
import java.util.List;

public class IntrusiveStrategy {
    /***********/
    /** BUILDER */
    /***********/

    public static class Builder {
        private List<IntrusiveStrategyConstraint> mIntrusiveStrategyConstraints;

        public Builder() {
            mIntrusiveStrategyConstraints = new ArrayList<>();
        }

        public Builder addConstraint(IntrusiveStrategyConstraint intrusiveStrategyConstraint) {
            // Null and an already added constraint are ignored, so a constraint is never
            // initialized or counted twice.
            if (intrusiveStrategyConstraint == null || mIntrusiveStrategyConstraints.contains(intrusiveStrategyConstraint))
                return this;

            mIntrusiveStrategyConstraints.add(intrusiveStrategyConstraint);
            return this;
        }

        public IntrusiveStrategy build() {
            // A strategy with no constraints is rejected instead of always allowing the action.
            if (mIntrusiveStrategyConstraints.isEmpty())
                throw new IllegalArgumentException("use IntrusiveStrategy.Builder#addConstraint(IntrusiveStrategyConstraint)");

            IntrusiveStrategy intrusiveStrategy = new IntrusiveStrategy();
            intrusiveStrategy.mIntrusiveStrategyConstraints = mIntrusiveStrategyConstraints;

            // init constraints
            for (IntrusiveStrategyConstraint intrusiveStrategyConstraint : intrusiveStrategy.mIntrusiveStrategyConstraints) {
                intrusiveStrategyConstraint.initConstraint();
            }

            return intrusiveStrategy;
        }
    }

    private List<IntrusiveStrategyConstraint> mIntrusiveStrategyConstraints;

    /********************/
    /** CON/DESTRUCTORS */
    /********************/

    private IntrusiveStrategy() {
    }

    /***********/
    /** PUBLIC */
    /***********/

    public boolean isAppropriate() {
        boolean isAppropriate = true;

        // test constraints
        for (IntrusiveStrategyConstraint intrusiveStrategyConstraint : mIntrusiveStrategyConstraints) {
            // The compound assignment still calls canPassConstraint on every constraint after one
            // fails, so constraints that count checks, such as the frequency check type, advance
            // on every call. Example: with A returning false and B returning true, both are asked
            // and the result is false.
            isAppropriate &= intrusiveStrategyConstraint.canPassConstraint();
        }

        // notify constraints that we have passed all constraints
        if (isAppropriate) {
            for (IntrusiveStrategyConstraint intrusiveStrategyConstraint : mIntrusiveStrategyConstraints) {
                intrusiveStrategyConstraint.hasPassedAllConstraints();
            }
        }

        return isAppropriate;
    }
}
