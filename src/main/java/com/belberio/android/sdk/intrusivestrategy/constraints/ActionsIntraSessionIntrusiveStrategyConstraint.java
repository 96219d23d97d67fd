/*
 * Applies the same count limit as the cross-session variant, but the counter lives only in this
 * object. It starts at zero each time the constraint is built and is lost when the object is
 * dropped. With type actionDisplayed the counter grows on each full strategy pass; with actionDone
 * it grows on each actionDone call.
 */
package com.belberio.android.sdk.intrusivestrategy.constraints;

public class ActionsIntraSessionIntrusiveStrategyConstraint extends IntrusiveStrategyConstraint {
    /***********/
    /** BUILDER */
    /***********/

    public enum Type {
        actionDisplayed,
        actionDone
    }

    public static class Builder {
        private Type mType;
        private int mNumberActionsToDo;

        public Builder setType(Type type) {
            mType = type;
            return this;
        }

        public Builder setNumberActionsToDo(int numberActionsToDo) {
            mNumberActionsToDo = numberActionsToDo;
            return this;
        }

        public ActionsIntraSessionIntrusiveStrategyConstraint build() {
            if (mType == null)
                throw new IllegalArgumentException("use ActionsIntraSessionIntrusiveStrategyConstraint.Builder#setType(Type)");
            // A limit of zero or less would make canPassConstraint false forever, so it is
            // rejected.
            if (mNumberActionsToDo <= 0)
                throw new IllegalArgumentException("use ActionsIntraSessionIntrusiveStrategyConstraint.Builder#setNumberActionsToDo(int)");

            ActionsIntraSessionIntrusiveStrategyConstraint actionsIntraSessionIntrusiveStrategyConstraint = new ActionsIntraSessionIntrusiveStrategyConstraint();
            actionsIntraSessionIntrusiveStrategyConstraint.mNumberActionsToDo = mNumberActionsToDo;
            actionsIntraSessionIntrusiveStrategyConstraint.mNumberActionsDone = 0;
            actionsIntraSessionIntrusiveStrategyConstraint.mType = mType;
            return actionsIntraSessionIntrusiveStrategyConstraint;
        }
    }

    /********************/
    /** CON/DESTRUCTORS */
    /********************/

    protected int mNumberActionsToDo;
    protected int mNumberActionsDone;
    protected Type mType;

    private ActionsIntraSessionIntrusiveStrategyConstraint() {
    }

    /*******************************************************/
    /** IntrusiveStrategyConstraint */
    /*******************************************************/

    @Override
    public void initConstraint() {
        
    }

    @Override
    public boolean canPassConstraint() {
        // Passes while fewer actions than the limit have been counted. Example: a limit of 2
        // passes at 0 and 1, then fails until a new instance is built.
        return mNumberActionsDone < mNumberActionsToDo;
    }

    @Override
    public void hasPassedAllConstraints() {
        // A display is counted only after every constraint in the strategy passed.
        if(mType == Type.actionDisplayed) mNumberActionsDone++;
    }

    /***********/
    /** PUBLIC */
    /***********/

    public void actionDone() {
        // Ignored unless the type is actionDone.
        if(mType == Type.actionDone) mNumberActionsDone++;
    }
}
