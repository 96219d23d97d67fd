/*
 * Holds the integer layout, theme, animation and text settings plus a few behaviour flags for the
 * library's screens: gift card, tutorial slides, ratings, settings and update notifier. It is
 * filed under its own ID through init(), the same way as IAppConfig. The protected fields have no
 * setters, so subclasses must assign them. Unset ints read 0, the flag reads false and the
 * notification metadata reads null.
 */
package com.belberio.sdk.libappli.config;

import com.belberio.sdk.utils.config.IConfig;

public class IDrawableConfig extends IConfig
{


    public static final String ID = "libappli.IDrawableConfig";

    @Override
    public void init() {
        // Uses this class's own ID, so it is stored separately from IAppConfig in the config
        // manager.
        init(ID);
    }

    /*-*************** MANDATORY ***************-*/
    protected int giftCardActivityLayout = 0;
    protected int arraySupportMailAddresses = 0;
    protected int fragmentTutorialSlideLayout = 0;
    protected int fragmentTutorialSlideFirstLayout = 0;
    protected int fragmentTutorialSlideLastLayout = 0;
    protected int tutorialTranslationSliderAnim = 0;
    protected int ratingsLayout = 0;
    protected int ratingsTheme = 0;
    protected int settingsLayout = 0;
    protected int settingsSliderAlertdialogLayout = 0;
    protected int updateNotifierTitle = 0;
    protected int updateNotifierText = 0;

    /**
     * False by default, so the tutorial runs without an action bar unless a subclass sets it to
     * true.
     */
    protected boolean displayTutorialActionBar = false;

    /**
     * Stays null until a subclass supplies an AbsLocalNotificationPushMetaData; its getter returns
     * null in that case.
     */
    protected AbsLocalNotificationPushMetaData localNotificationPushMetaData = null;


    //returns the identifier of this interface, so that the config manager can access it
    public static String getId()
    {
        return ID;
    }

    public int getGiftCardActivityLayout()
    {
        return giftCardActivityLayout;
    }

    public int getArraySupportMailAddresses()
    {
        return this.arraySupportMailAddresses;
    }

    public int getFragmentTutorialSlideLayout() { return this.fragmentTutorialSlideLayout; }

    public int getFragmentTutorialSlideFirstLayout() { return this.fragmentTutorialSlideFirstLayout; }

    public int getFragmentTutorialSlideLastLayout() { return this.fragmentTutorialSlideLastLayout; }

    public int getTutorialTranslationSliderAnim() { return this.tutorialTranslationSliderAnim; }

    public int getRatingsLayout()
    {
        return this.ratingsLayout;
    }

    public int getRatingsTheme()
    {
        return this.ratingsTheme;
    }

    public int getSettingsLayout()   { return this.settingsLayout; }

    public AbsLocalNotificationPushMetaData getLocalNotificationPushMetaData() {
        return this.localNotificationPushMetaData;
    }

    public int getSettingsSliderAlertdialogLayout() { return this.settingsSliderAlertdialogLayout; }

    public int getUpdateNotifierTitle() {
        return updateNotifierTitle;
    }

    public int getUpdateNotifierText() {
        return updateNotifierText;
    }

    /**
     * Has no get prefix, unlike the other accessors, but works the same way: it returns the flag
     * unchanged.
     */
    public boolean displayTutorialActionBar() {
        return this.displayTutorialActionBar;
    }

}
