/*
 * Moves the base trigger forward to the next day matching dayOfWeek, a Calendar.DAY_OF_WEEK value
 * from 1 (Sunday) to 7 (Saturday), and keeps the hour.
 */
package com.belberio.sdk.libappli.cohorte.localnotification;

import java.util.Calendar;

public class LocalNotificationTriggerTimeWeek extends LocalNotificationTriggerTime {
	private int dayOfWeek;

	public LocalNotificationTriggerTimeWeek(int dayOfWeek, int minimumDurationDays, int hour) {
		super(minimumDurationDays, hour);
		this.dayOfWeek = dayOfWeek;
	}
	
	@Override
	public Calendar getCalendar() {
		Calendar triggerTime = super.getCalendar();
		
		int calendarDayOfWeek = triggerTime.get(Calendar.DAY_OF_WEEK);
		
		if (dayOfWeek != calendarDayOfWeek) {
			// Example: target 2 (Monday) and computed day 6 (Friday) give a delta of -4, which
			// becomes 3 and lands on Monday; the date never moves backward.
			int delta = dayOfWeek - calendarDayOfWeek;
			if(delta < 0)
				delta += 7;
			triggerTime.add(Calendar.DAY_OF_MONTH, delta);
		}
		
		return triggerTime;
	}
	
	@Override
	public void display() {
	}
}
