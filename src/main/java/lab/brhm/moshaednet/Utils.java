/*
 * Schedules and cancels the repeating alarm that wakes AlarmReceiver to check for new articles.
 * Both methods build the same PendingIntent, so cancelAlarm removes the alarm that enableAlarm
 * set.
 */
package lab.brhm.moshaednet;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import lab.brhm.moshaednet.receivers.AlarmReceiver;

public class Utils {
    /**
     * Minutes between two checks for new articles.
     */
    public static final int ALARM_MINUTES = 60;

    public static void enableAlarm(Context context) {
        // With ALARM_MINUTES at 60 this is 60 * 60 * 1000 = 3,600,000 ms; the L keeps the product
        // in long arithmetic. The first alarm comes one interval from now, not at once.
        long interval = ALARM_MINUTES * 60 * 1000L;
        getAlarmManager(context).setInexactRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + interval, interval, getAlarmIntent(context));
    }

    public static void cancelAlarm(Context context) {
        getAlarmManager(context).cancel(getAlarmIntent(context));
    }

    private static AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static PendingIntent getAlarmIntent(Context context) {
        // Request code 0 and the same explicit intent each time, so setting the alarm again
        // replaces the earlier one instead of adding a second.
        return PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class), 0);
    }
}
