/*
 * Receives broadcasts and reacts only to the start or end quiet-time actions. For either one it
 * hands the work to a new AlarmBusiness, with a flag telling which of the two fired. Any other
 * action is ignored.
 */
package com.galvolin.free.alarms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvolin.free.model.AlarmBusiness;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if("com.galvolin.free.alarms.START_QUIET_TIME".equals(intent.getAction())
                || "com.galvolin.free.alarms.END_QUIET_TIME".equals(intent.getAction())) {

            final boolean isStart = "com.galvolin.free.alarms.START_QUIET_TIME".equals(intent.getAction());

            AlarmBusiness alarmUtils = new AlarmBusiness();
            alarmUtils.PerformQuietTimeAlarmActions(context, isStart);
        }
    }
}
