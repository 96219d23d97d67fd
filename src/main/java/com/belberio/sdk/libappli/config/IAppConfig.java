/*
 * Holds app-wide settings and the classes to plug in: app identity, push, ratings, analytics,
 * Parse, Twitter, store, ads, cohort and action-tracking values. init() files the object under the
 * fixed ID string, and getId() returns that same key for lookups through the config manager. Apart
 * from the request headers, no field has a setter. Values therefore come only from subclasses that
 * assign the protected fields, and the getters read them back. SessionInformation reads
 * getAppVersion from the instance stored under this ID.
 */
package com.belberio.sdk.libappli.config;

import com.belberio.sdk.libappli.actiontracker.OnTrackAction;
import com.belberio.sdk.libappli.ads.AdsManager;
import com.belberio.sdk.libappli.ads.ICohortManager;
import com.belberio.sdk.libappli.ads.data.Ad;
import com.belberio.sdk.libappli.push.PushActivity;
import com.belberio.sdk.libappli.push.data.Push;
import com.belberio.sdk.utils.config.IConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Each input field is protected, so a subclass fills it, usually before init() runs or inside it.
 */
public class IAppConfig extends IConfig {

    //____________________ UNIQUE ID ____________________//

    /**
     * Identifier of this configuration. Will be used to access it trough the config manager
     */
    public static final String ID = "libappli.IConfig";

    /**
     * Initialize values for this configuration
     */
    @Override
    public void init() {
        // Passes the shared ID to the inherited init(String); the same key is used in
        // Config.getInstance().getConfig(IAppConfig.getId()).
        init(ID);
    }

	//____________________ INPUT ____________________//

	/* Common */
    protected String appName = null;
    /**
     * Every String input starts as null, and its getter returns null until a subclass assigns it.
     */
    protected String appVersion = null;
    protected String packageName = null;
    protected String deezerAppId = null;
    protected String soundCloudAppId = null;
    protected String soundCloudAppSecret = null;

	/* Ratings */
    protected String urlRatings = null;

	/*- Settings -*/

    protected int appPlatform = -1;

	/* Push */
    protected String pushSenderId = null;
    protected String pushIntentFilter = null;
    protected String amazonInsightsAppKey = null;
    protected String amazonInsightsPrivateKey = null;


	/* Flurry */
    protected String flurryApiKey = null;

	/* Notification package*/
    protected String packageNameNotification = null;
    protected String classNameNotification = null;
    /**
     * Has no initializer, so the Java default of 0 applies.
     */
    protected int tutorialIdPoints;
    protected String googlePlayLicensekey = null;


    /* Parse */
    protected String parseId = null;
	protected String parseClientKey = null;
    protected String twitterApiKey = null;
    protected String twitterApiSecret = null;
    protected String twitterCallbackScheme = null;

    /**
     * The only String input with a non-null default. It ends in an open id= query parameter, so a
     * package name can be appended to it directly.
     */
    protected String urlStoreInstallApp = "https://play.google.com/store/apps/details?id=";

	/* Ads manager */
	protected Class<? extends AdsManager> adsManagerClass = null;

	/* Ads */
	protected Class<? extends Ad>[] adsClasses = null;

	/* Push notification */
    protected Class<? extends Push>[] pushClasses = null;
    protected Class<? extends PushActivity> pushClassActivity = null;

    /* Track Action */
    protected OnTrackAction onTrackAction = null;

    // Headers
    protected List<Header> headersRequest = new ArrayList<Header>();

	public void setHeadersRequest(List<Header> headers)
	{
		// Stores the caller's list reference as given, with no copy; later edits to that list show
		// through getHeadersRequest, and null is accepted.
		this.headersRequest = headers;
	}

	public List<Header> getHeadersRequest()
	{
		// Returns the live list, so callers that add headers change this config directly.
		return this.headersRequest;
	}

    /*- Cohort Manager -*/
    protected ICohortManager cohortManager = null;
	public String getAppName () {return appName;}
	public String getAppVersion () {return appVersion;}
	public String getPackageName () {return packageName;}
	public String getDeezerAppId () {return deezerAppId;}
	public String getSoundCloudAppId () {return soundCloudAppId;}
	public String getSoundCloudAppSecret() {return soundCloudAppSecret;}

	//____________________ OUTPUT ____________________//

	//__________ METHODS __________//

	public static String getId() {return ID;}
	public String getUrlRatings() {return urlRatings;}

	/*- Settings -*/
	public int getAppPlatform() { return this.appPlatform; }

	/*- Push -*/
	public String getPushSenderId() {return pushSenderId;}
	public String getPushIntentFilter() {return pushIntentFilter;}
	public String getAmazonInsightsAppKey() {return amazonInsightsAppKey;}
	public String getAmazonInsightsPrivateKey() {return amazonInsightsPrivateKey;}

	/*- Flurry -*/
	public String getFlurryApiKey() {return flurryApiKey;}

	public String getPackageNameNotification() {
		return this.packageNameNotification;
	}
	public String getClassNameNotification() {
		return this.classNameNotification;
	}

    public int getTutorialIdPoints()
    {
        return this.tutorialIdPoints;
    }

    public String getGooglePlayLicensekey() {
        return this.googlePlayLicensekey;
    }

    public String getParseId() {
        return parseId;
    }
	public String getParseClientKey() {
		return parseClientKey;
	}

    public Class<? extends AdsManager> getAdsManagerClass() { return adsManagerClass; }
    public Class<? extends Ad>[] getAdsClasses() { return adsClasses; }
    public Class<? extends Push>[] getPushClasses() { return pushClasses; }
    public OnTrackAction getOnTrackActionListener() { return onTrackAction; }

    public String getTwitterApiKey() {
        return this.twitterApiKey;
    }

    public String getTwitterApiSecret() {
        return this.twitterApiSecret;
    }

    public String getTwitterCallbackScheme() {
        return this.twitterCallbackScheme;
    }

    public Class<? extends PushActivity> getPushClassActivity() {
        return this.pushClassActivity;
    }

    public String getUrlStoreInstallApp() {
        return this.urlStoreInstallApp;
    }

    public ICohortManager getCohortManager() { return this.cohortManager; }

    /**
     * Ads
     */
    protected int vungleRatio = 0;
    protected int adColonyRatio = 0;
    protected int tapjoyRatio = 0;
    protected String adColonyId = null;
    protected String adColonyZoneId = null;
    protected String vungleId = null;
    protected String tapjoyId = null;
    protected String tapjoySecret = null;
    public int getVungleRatio() { return this.vungleRatio; }
    public int getAdColonyRatio() { return this.adColonyRatio; }
    public int getTapjoyRatio() { return this.tapjoyRatio; }
    public String getAdColonyId() { return adColonyId; }
    public String getAdColonyZoneId() { return adColonyZoneId; }
    public String getVungleId() { return vungleId; }
    public String getTapjoyId() { return tapjoyId; }
    public String getTapjoySecret() { return tapjoySecret; }
}
