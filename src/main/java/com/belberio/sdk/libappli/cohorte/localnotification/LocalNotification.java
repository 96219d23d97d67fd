/*
 * Holds one local notification definition, set once in the constructor: its string key, the
 * integer notifId used as both PendingIntent request code and system notification id, the title,
 * text and ticker shown, and the trigger time that computes when it fires.
 */
package com.belberio.sdk.libappli.cohorte.localnotification;

public class LocalNotification {
	private String id;
	private LocalNotificationTriggerTime triggerTime;
	private int notifId;
	private String title;
	private String text;
	private String ticker;
	/**
	 * May be null; getPendingIntent then adds no action extra, and the opened activity is the app
	 * config's default.
	 */
	private LocalNotificationAction localNotificationAction;

	public LocalNotification(LocalNotificationTriggerTime triggerTime, String id, int notifId, String title, String text, String ticker, LocalNotificationAction localNotificationAction) {
		this.id = id;
		this.triggerTime = triggerTime;
		this.notifId = notifId;
		this.title = title;
		this.text = text;
		this.ticker = ticker;
		this.localNotificationAction = localNotificationAction;		
	}
	
	public LocalNotificationTriggerTime getTriggerTime() {
		return triggerTime;
	}
	
	public LocalNotificationAction getLocalNotificationAction() {
		return localNotificationAction;
	}
	
	public String getId() {
		return id;
	}

	public int getNotifId() {
		return notifId;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public String getTicker() {
		return ticker;
	}	
	
	public void display() {
		this.triggerTime.display();
	}
}
