/*
 * Holds one quiet-time alarm: the moment it fires and whether it starts or ends the quiet period,
 * together with an action name for each kind.
 */
package com.galvolin.free.model;

import hirondelle.date4j.DateTime;

public class QuietTimeAlarm {
    public static final String START_QUIET_TIME_ACTION = "com.galvolin.free.alarms.START_QUIET_TIME";
    public static final String END_QUIET_TIME_ACTION = "com.galvolin.free.alarms.END_QUIET_TIME";

    /**
     * true marks an alarm that starts quiet time; false, the field's default, marks one that ends
     * it.
     */
    private boolean isStart;
    private DateTime alarmTime;

    public QuietTimeAlarm(){
    }

    public boolean isStart() {
        return isStart;
    }

    public void setIsStart(boolean isStart) {
        this.isStart = isStart;
    }

    public DateTime getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(DateTime alarmTime) {
        this.alarmTime = alarmTime;
    }
}
