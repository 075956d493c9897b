/*
 * Turns each alarm broadcast into one server query and at most one notification. onReceive keeps
 * the broadcast open with goAsync and sends the stored name and password with a window equal to
 * the alarm interval. It then reads the count from the status message. showNotification creates
 * the channel where one is needed and posts a notification that opens MainActivity.
 */
package lab.brhm.moshaednet.receivers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import lab.brhm.moshaednet.Constantes;
import lab.brhm.moshaednet.R;
import lab.brhm.moshaednet.Utils;
import lab.brhm.moshaednet.activity.MainActivity;
import lab.brhm.moshaednet.manager.PrefManager;
import lab.brhm.moshaednet.model.Status;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs on the alarm that Utils.enableAlarm sets: asks the server how many articles came since the
 * last alarm and tells the user when there are any.
 */
public class AlarmReceiver extends BroadcastReceiver {
    /**
     * The channel id is used both to create the channel and to build the notification, so the two
     * must match.
     */
    private static final String CHANNEL = "new_articles";

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Without goAsync the receiver could be ended as soon as onReceive returns, before the
        // answer arrives. Each callback path calls finish once to release it.
        final PendingResult result = goAsync();
        PrefManager prefManager = new PrefManager(context);
        // The window in minutes equals the alarm interval, so back-to-back checks cover
        // back-to-back periods.
        Constantes.getService().numberArticles(prefManager.getUser(), prefManager.getPassword(), Utils.ALARM_MINUTES).enqueue(new Callback<Status>() {
            @Override
            public void onResponse(Call<Status> call, Response<Status> response) {
                Status status = response.body();
                // The message carries the count as decimal text: "3" gives 3. A null body or an
                // error status gives 0, and so no notification.
                int count = status == null || status.error ? 0 : Integer.parseInt(status.message);
                if (count > 0) {
                    showNotification(context, count);
                }
                result.finish();
            }

            @Override
            public void onFailure(Call<Status> call, Throwable t) {
                result.finish();
            }
        });
    }

    private void showNotification(Context context, int count) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist from Android O on. Creating one that already exists leaves
        // it unchanged, so it can be done on every alarm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
        // The fixed id 0 makes each new notification replace the previous one instead of adding
        // another. Auto-cancel removes it once it is tapped.
        manager.notify(0, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.tab7)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.new_articles, count))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
