/*
 * Lazily created singleton that builds an Amazon Insights client from the app and private keys in
 * the shared app config, resumes its session, and later submits queued events. init must run
 * before getInsights or submitEvents do anything useful. Until then, or if creation threw, the
 * client stays null and submitEvents does nothing. release only clears the singleton reference, so
 * the next getInstance builds a fresh manager with no client.
 */
package com.belberio.sdk.libappli.amazoninsights;

import android.content.Context;

import com.amazon.insights.AmazonInsights;
import com.amazon.insights.InsightsCredentials;
import com.amazon.insights.InsightsOptions;
import com.belberio.sdk.libappli.config.IAppConfig;
import com.belberio.sdk.utils.config.Config;

public class AmazonInsightsManager
{
    private static AmazonInsightsManager instance = null;


    private AmazonInsights insightsInstance = null;


    public static AmazonInsightsManager getInstance()
    {
        if(instance == null)
            instance = new AmazonInsightsManager();

        return instance;
    }


    /**
     * For to initialize all the things for the manager.
     * @param context
     */
    public void init(Context context)
    {
        IAppConfig appConfig = (IAppConfig) Config.getInstance().getConfig("libappli.IConfig");

        final InsightsCredentials insightsCredentials = AmazonInsights.newCredentials(appConfig.getAmazonInsightsAppKey(), appConfig.getAmazonInsightsPrivateKey());
        final InsightsOptions insightsOptions = AmazonInsights.newOptions(true, true);

        // Failures while creating the client or resuming its session are only printed. The client
        // may then be null or lack a resumed session.
        try
        {
            insightsInstance = AmazonInsights.newInstance(insightsCredentials, context, insightsOptions);
            insightsInstance.getSessionClient().resumeSession();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * for to release the instance
     */
    public void release()
    {
        instance = null;
    }


    /**
     * Get the current insights instance
     * @return
     */
    public AmazonInsights getInsights()
    {
        return insightsInstance;
    }

    /**
     * Please submit events.
     */
    public void submitEvents()
    {
        if(insightsInstance != null)
            insightsInstance.getEventClient().submitEvents();
    }
}
