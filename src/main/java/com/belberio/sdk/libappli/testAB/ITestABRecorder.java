package com.belberio.sdk.libappli.testAB;

/**
 * Interface used to record an TestAB event
 */
public interface ITestABRecorder
{
    /**
     * Initialize the recorder
     */
    public void init();

    /**
     * Record the purchase of SKU passed in parameter
     * @param SKU SKU to record
     */
    public void recordEventPurchase(String SKU);
}
