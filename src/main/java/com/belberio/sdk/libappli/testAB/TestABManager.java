/*
 * Keeps a single shared list of A/B tests identified by id and connects each test to the Amazon
 * Insights A/B client, so its callback receives variations. It also forwards purchase and custom
 * events and saves the tests' state through SerializationManager under the "TestABManager" id.
 * Tests must be passed to registerTestAB before init, because init restores state and wires
 * callbacks only for tests already in the list. release drops the singleton, so the next
 * getInstance starts with an empty list and no recorder.
 */
package com.belberio.sdk.libappli.testAB;

import com.amazon.insights.ABTestClient;
import com.amazon.insights.AmazonInsights;
import com.amazon.insights.Event;
import com.amazon.insights.EventClient;
import com.amazon.insights.InsightsHandler;
import com.amazon.insights.VariationSet;
import com.belberio.sdk.libappli.amazoninsights.AmazonInsightsManager;
import com.belberio.sdk.libappli.serialization.ISerializable;
import com.belberio.sdk.libappli.serialization.SerializationManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is an conversion manager used to share testAB test
 */
public class TestABManager implements ISerializable
{
    /**
     * static attribute to get singleton
     */
    private static TestABManager instance     = null;


    // Attributes
    private ArrayList<TestAB> listTestsAB = null;

    /**
     * Set only by init, so recordEventPurchase needs init to have run first.
     */
    private ITestABRecorder testABRecorder = null;

    /** Serialization **/
    private static final String SERIALIZATION_ID = "TestABManager";
    //--------------------------------------------------------------------------------------------------
    // ---------------------------------------- Constructor & Singleton -----------------------------------*
    //--------------------------------------------------------------------------------------------------
    /**
     * Get the instance
     * @return the instance of {@link TestABManager}
     */
    public static TestABManager getInstance()
    {
        if (instance == null)
            instance = new TestABManager();

        return instance;
    }

    /**
     * Constructor
     */
    private TestABManager()
    {
        listTestsAB = new ArrayList<TestAB>();
    }
    //--------------------------------------------------------------------------------------------------
    //--------------------------------------------------------------------------------------------------
    //--------------------------------------------------------------------------------------------------


    /**
     * Release Test A/B Manager
     */
    public void release()
    {
        if(instance == null) return ;
        instance = null;
    }

    /**
     * Init the testAB recorder
     */
    public void init(ITestABRecorder recorder)
    {
        testABRecorder = recorder;
        // The recorder is initialized before state is restored. Without a SerializationManager,
        // unserialize is not called here, so no test gets its callback or Insights client wired.
        testABRecorder.init();
        // init stuff with serialization
        if(SerializationManager.hasInstance())
        {
            JSONObject datas = SerializationManager.getInstance().load(SERIALIZATION_ID);
            unserialize(datas);
            SerializationManager.getInstance().register(this);
        }
    }

    public void registerTestAB(TestAB testAB)
    {
        if(!listTestsAB.contains(testAB))
        {
            listTestsAB.add(testAB);
        }
    }

    /**
     * Init TestAB client
     * @param testAB testAB to operate on
     */
    private void initTestABClient(TestAB testAB)
    {
        AmazonInsights insights = AmazonInsightsManager.getInstance().getInsights();
        // When Insights is not available, nothing is requested and this test's callback is never
        // triggered from here.
        if (insights != null)
        {
            ABTestClient abTestClient = insights.getABTestClient();
            InsightsHandler<VariationSet> handler = abTestClient.getVariations(testAB.getId());
            // The handler delivers the variation set for this test's id to the callback built by
            // initCallback.
            handler.setCallback(testAB.getCallback());
        }
    }

    public TestAB getTestAB(String id)
    {
        for(TestAB testAB : listTestsAB)
        {
            if(testAB.getId().equals(id)){
                return testAB;
            }
        }
        return null;
    }


    /**
     * Record a purchase through the testAB recorder
     */
    public void recordEventPurchase(String SKU)
    {
        testABRecorder.recordEventPurchase(SKU);
    }

    /**
     * Record an event
     * @param idEvent testEvent to record
     */
    public void recordEvent(String idEvent)
    {
        AmazonInsights insights = AmazonInsightsManager.getInstance().getInsights();
        if (insights != null)
        {
            EventClient eventClient = insights.getEventClient();
            // When Insights is unavailable the event is dropped. submitEvents, which serialize
            // also calls, is what asks the Insights manager to submit recorded events.
            Event event             = eventClient.createEvent(idEvent);
            eventClient.recordEvent(event);
        }
    }

    /**
     * Submit Events to Amazon Insights
     */
    public void submitEvents()
    {
        AmazonInsightsManager.getInstance().submitEvents();
    }

    // ---------------------------------------- SERIALIZATION --------------------------------------------------------
    @Override
    public String getSerializationId()
    {
        return SERIALIZATION_ID;
    }

    @Override
    public JSONObject serialize()
    {
        submitEvents();
        JSONObject json = null;
        try
        {
            json = new JSONObject();
            for(TestAB testAB : listTestsAB)
            {
                JSONObject temp = testAB.serialize();
                // Each test is stored under its own id. A test returning null is left out, and a
                // later test with the same id replaces an earlier one. Any JSONException discards
                // the whole result and null is returned.
                if(temp != null) json.put(testAB.getId(), temp);
            }
        }
        catch(JSONException e){ json = null; }
        return json;
    }

    @Override
    public void unserialize(JSONObject datas)
    {
        if(datas != null)
        {
            try
            {
                for(TestAB testAB : listTestsAB)
                {
                    String id = testAB.getId();
                    // Saved entries are matched to registered tests by id. Tests without an entry
                    // keep their state, and entries for unregistered ids are ignored.
                    if(datas.has(id))
                    {
                        JSONObject json = datas.getJSONObject(id);
                        testAB.unserialize(json);
                    }
                }
            }
            catch (JSONException e){ }
        }
        // renew callbacks
        for(TestAB testAB : listTestsAB )
        {
            // This loop sits outside the try, so every registered test gets a fresh callback and a
            // new variations request even after a null bundle or a JSONException that stopped
            // restoring partway.
            testAB.initCallback();
            initTestABClient(testAB);
        }
    }
}
