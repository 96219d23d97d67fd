/*
 * Requests ad query info for one ad format. requestQueryInfo gets a timecode for the format from
 * the base class and passes it on. generateQueryInfo builds a request with the injected factory,
 * maps the format, and starts asynchronous QueryInfo generation. The result returns through a
 * QueryInfoCallback that reports the timecode as its id and hands the outcome to the ad object and
 * listener wrapped together.
 */
package privoria;

import adformats.AdFormatType;

import adquerycore.PrivoRiaProvider;
import adquerycore.PrivoRiaBase;
import adquerycore.PrivoRiaListener;
import adquerycore.ListenerWrapper;

import ads2.AdRequestFactory;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;

public class PrivoRiaGenerator extends PrivoRiaBase implements PrivoRiaProvider {

    private AdRequestFactory adRequestFactory;

    public PrivoRiaGenerator(AdRequestFactory adRequestFactory) {
        this.adRequestFactory = adRequestFactory;
    }

    @Override
    public void requestQueryInfo(Context context, AdFormatType adFormatType, final com.unity3d.scar.adapter.common.a_2 scarAd, final PrivoRiaListener privoRiaListener) {
        String timecode = createTimecode(adFormatType);

        generateQueryInfo(context, timecode, adFormatType, scarAd, privoRiaListener);
    }

    @Override
    public void generateQueryInfo(Context context, String timecode, AdFormatType adFormatType, final com.unity3d.scar.adapter.common.a_2 scarAd, final PrivoRiaListener privoRiaListener) {

        // A new request is built for each call, so changes to the factory's settings apply to the
        // next generation.
        AdRequest adRequest = adRequestFactory.buildRequest();

        // The timecode becomes the id reported on success, and the wrapper serves as the
        // PrivoRiaCallback.
        QueryInfoCallback callback = new QueryInfoCallback(timecode, new ListenerWrapper<com.unity3d.scar.adapter.common.a_2>(scarAd, privoRiaListener));

        AdFormat adFormat = getAdFormat(adFormatType);

        QueryInfo.generate(context, adFormat, adRequest, callback);
    }

    /**
     * Formats other than the three listed map to AdFormat.UNKNOWN; a null type throws
     * NullPointerException in the switch.
     */
    public AdFormat getAdFormat(AdFormatType adFormatType) {
        switch (adFormatType) {
            case BANNER:
                return AdFormat.BANNER;
            case INTERSTITIAL:
                return AdFormat.INTERSTITIAL;
            case REWARDED:
                return AdFormat.REWARDED;
            default:
                return AdFormat.UNKNOWN;
        }
    }
}
