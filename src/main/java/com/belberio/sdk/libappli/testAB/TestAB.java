package com.belberio.sdk.libappli.testAB;

import com.amazon.insights.InsightsCallback;
import com.amazon.insights.VariationSet;
import com.belberio.sdk.libappli.serialization.ISerializable;

/**
 * Base class for an TestAB
 */
public abstract class TestAB implements ISerializable
{
    // Attributes
    protected String                        id;
    /**
     * TestABManager hands this to the A/B client right after calling initCallback, so it must be
     * set by then.
     */
    protected InsightsCallback<VariationSet> cohorteCallback;

    // init the callback class
    public abstract void initCallback();

    /**
     * Get view performed to record it
     * @return id of the view received (and use with {@link TestABManager#recordEvent(String)}.
     */
    public abstract String getViewEvent();

    /**
     * Get id
     * @return id of this TestAB
     */
    public String getId() {return id; }


    /**
     * Get callback to create new InsightHandler
     * @return callback receiving the variations
     */
    public InsightsCallback<VariationSet> getCallback() { return cohorteCallback; }


    /**
     * Returns true if two TestAB object have same id
     * @param testAB other TestAB to compare
     * @return true if both ids are equal
     */
    public boolean equals(TestAB testAB)
    {
        // This overloads rather than overrides equals(Object), so collections such as
        // ArrayList.contains compare TestABs by identity. The other test's id must be non-null.
        if (testAB != null && testAB.id.equals(this.id)) return true;
        return false;
    }
}
