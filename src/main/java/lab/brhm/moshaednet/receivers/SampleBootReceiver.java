package lab.brhm.moshaednet.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lab.brhm.moshaednet.Utils;

/**
 * Alarms do not survive a reboot: this arms the new-article alarm again. DrawerAdapter enables it
 * only while notifications are on.
 */
public class SampleBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Utils.enableAlarm(context);
        }
    }
}
