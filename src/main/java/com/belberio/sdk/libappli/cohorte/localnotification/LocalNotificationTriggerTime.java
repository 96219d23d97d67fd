package com.belberio.sdk.libappli.cohorte.localnotification;

import java.util.Calendar;

public class LocalNotificationTriggerTime {
	protected int minimumDurationDays;
	protected int hour;
	
	public LocalNotificationTriggerTime(int minimumDurationDays, int hour) {
		this.minimumDurationDays = minimumDurationDays;
		this.hour = hour;
	}
	
	/**
	 * Example: at Mon 22:30 with 2 days and hour 9, this gives Wed 09:00:00. Milliseconds keep the
	 * current value.
	 */
	public Calendar getCalendar() {
		Calendar trigger = Calendar.getInstance();

		// Set day. Remark : Upper MONTH value when day month is 31 and next month have only 30 days. 
		trigger.add(Calendar.DAY_OF_MONTH, minimumDurationDays); 
		
		// Set hour.
		trigger.set(Calendar.HOUR_OF_DAY, hour);
		trigger.set(Calendar.MINUTE, 0);
		trigger.set(Calendar.SECOND, 0);
		
		return trigger;
	}
	
	public void display() {}
}
