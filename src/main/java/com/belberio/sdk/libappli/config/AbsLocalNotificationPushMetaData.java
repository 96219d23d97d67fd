/*
 * Holds the integer settings for local notifications, one for the notification bar and the rest
 * named array, each with a read-only getter. There are no setters, so only a subclass can give
 * these fields values. IDrawableConfig hands an instance of this type out through
 * getLocalNotificationPushMetaData.
 */
package com.belberio.sdk.libappli.config;

public abstract class AbsLocalNotificationPushMetaData {
    /*- MANDATORY -*/

    protected int icNotificationbar = 0;
    /**
     * Every field starts at 0, so any getter whose field a subclass never assigns returns 0.
     */
    protected int arrayLocalNotificationId = 0;
    protected int arrayLocalNotificationTitle = 0;
    protected int arrayLocalNotificationText = 0;
    protected int arrayLocalNotificationTicker = 0;
    protected int arrayLocalNotificationNotifId = 0;
    protected int arrayLocalNotificationHour = 0;
    protected int arrayLocalNotificationDayOfWeek = 0;
    protected int arrayLocalNotificationMinDurationDays = 0;
    protected int arrayLocalNotificationActionInitiator = 0;

    /**
     * All getters return the stored field as is; none of them checks or converts the value.
     */
    public int getIcNotificationbar() {
        return this.icNotificationbar;
    }

    public int getArrayLocalNotificationId() {
        return this.arrayLocalNotificationId;
    }

    public int getArrayLocalNotificationTitle() {
        return this.arrayLocalNotificationTitle;
    }

    public int getArrayLocalNotificationText() {
        return this.arrayLocalNotificationText;
    }

    public int getArrayLocalNotificationTicker() {
        return this.arrayLocalNotificationTicker;
    }

    public int getArrayLocalNotificationNotifId() {
        return this.arrayLocalNotificationNotifId;
    }

    public int getArrayLocalNotificationHour() {
        return this.arrayLocalNotificationHour;
    }

    public int getArrayLocalNotificationDayOfWeek() {
        return this.arrayLocalNotificationDayOfWeek;
    }

    public int getArrayLocalNotificationMinDurationDays() {
        return this.arrayLocalNotificationMinDurationDays;
    }

    public int getArrayLocalNotificationActionInitiator() {
        return this.arrayLocalNotificationActionInitiator;
    }
}
