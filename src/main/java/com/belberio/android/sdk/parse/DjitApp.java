/*
 * Maps each app to the package names it can be installed under and the notification channels it
 * brings, so that the channels of every installed app can be gathered. isInstalled tests the
 * package names one by one through Packages.isPackageInstalled. getChannels hands back the channel
 * array, which ParseWrapper.getInstalledAppChannels merges into a set across all constants.
 */
package com.belberio.android.sdk.parse;

import android.content.Context;

import com.belberio.android.sdk.parse.utils.Packages;

/**
 * Represents the applications, with the name of it's package and it's channel, to check if an
 * application has already been installed.
 */
public enum DjitApp {
    /**
     * The first array lists alternative package names, here one per store; the second lists the
     * channels added when any one of them is installed.
     */
    EDJING_FREE(
            new String[] {"com.edjing.edjingdjturntable", "com.edjing.edjingforamazon"},
            new String[] {Channels.HAS_EDJING, Channels.HAS_EDJING_FREE}
    ),
    /**
     * HAS_EDJING is shared by all four edjing variants; since channels are merged into a set, it
     * appears once even if both EDJING_FREE and EDJING_PRO are installed.
     */
    EDJING_PRO(
            new String[] {"com.edjing.edjingpro", "com.edjing.edjingforamazonpe"},
            new String[] {Channels.HAS_EDJING, Channels.HAS_EDJING_PRO}
    ),
    EDJING_EXPERT(
            new String[] {"com.belberio.apps.edjing.expert", "com.belberio.apps.edjing.expert.amazon"},
            new String[] {Channels.HAS_EDJING, Channels.HAS_EDJING_EXPERT}
    ),
    EDJING_EXPERT_LE(
            new String[] {"com.belberio.apps.edjing.expert.le", "com.belberio.apps.edjing.expert.le.amazon"},
            new String[] {Channels.HAS_EDJING, Channels.HAS_EDJING_EXPERT_LE}
    ),
    EQUALIZERPLUS_PRO(
            new String[] { "com.belberio.equalizerplusforandroidpro", "com.belberio.equalizerplusforamazonpro"},
            new String[] {Channels.HAS_EQUALIZERPLUS, Channels.HAS_EQUALIZERPLUS_PRO}
    ),
    EQUALIZERPLUS_FREE(
            new String[] { "com.belberio.equalizerplusforandroidfree", "com.belberio.equalizerplusforamazonfree"},
            new String[] {Channels.HAS_EQUALIZERPLUS, Channels.HAS_EQUALIZERPLUS_FREE}
    ),
    BASSBOOSTER_PRO(
            new String[] { "com.belberio.bassboostforandroidpro", "com.belberio.bassboostforamazonpro"},
            new String[] {Channels.HAS_BASSBOOSTER, Channels.HAS_BASSBOOSTER_PRO}
    ),
    BASSBOOSTER_FREE(
            new String[] { "com.belberio.bassboostforandroidfree", "com.belberio.bassboostforamazonfree"},
            new String[] {Channels.HAS_BASSBOOSTER, Channels.HAS_BASSBOOSTER_FREE}
    ),
    EQ_PRO(
            new String[] { "com.belberio.apps.eq.pro", "com.belberio.apps.eq.am.pro"},
            new String[] {Channels.HAS_EQ, Channels.HAS_EQ_PRO}
    ),
    EQ_FREE(
            new String[] { "com.belberio.apps.eq.free", "com.belberio.apps.eq.am.free"},
            new String[] {Channels.HAS_EQ, Channels.HAS_EQ_FREE}
    ),
    /**
     * Only one package and one channel, so this app is detected under that single package name.
     */
    GROOVE_FREE(
            new String[] { "com.belberio.grooveconnect" },
            new String[] {Channels.HAS_GROOVE}
    );

    private final String[] mPackages;
    private final String[] mChannels;

    private DjitApp(String[] packages, String[] channels) {
        mPackages = packages;
        mChannels = channels;
    }

    /**
     * @return The application channels (i.e. the array of channels for this application)
     */
    public String[] getChannels() {
        // Returns the stored array itself rather than a copy.
        return mChannels;
    }

    /**
     * Checks if the application is installed on this device.
     * @param context The context
     * @return {@code true} if the application is installed, {@code false} otherwise.
     */
    public boolean isInstalled(Context context) {
        boolean installed = false;

        // The first installed package decides the result and ends the loop; an empty package array
        // would leave the result false.
        for (String packageName : mPackages) {
            if (Packages.isPackageInstalled(context, packageName)) {
                installed = true;
                break;
            }
        }

        return installed;
    }

}
