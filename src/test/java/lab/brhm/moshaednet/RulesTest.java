/*
 * Checks fixed rules outside any user journey. It covers the age text of a row at each unit
 * boundary and which article ArticlesListAdapter keeps as the newest. It also checks when
 * AlarmReceiver posts a notification and that a boot broadcast sets the alarm. Server answers come
 * from ServerTest's mock server, as in the other tests.
 */
package lab.brhm.moshaednet;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;
import java.util.Collections;

import lab.brhm.moshaednet.activity.LoginActivity;
import lab.brhm.moshaednet.adapter.ArticlesListAdapter;
import lab.brhm.moshaednet.manager.PrefManager;
import lab.brhm.moshaednet.receivers.AlarmReceiver;
import lab.brhm.moshaednet.receivers.SampleBootReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class RulesTest extends ServerTest {
    @Test
    public void rowDateTellsTheAgeAtEachBoundary() {
        // The adapter needs an activity context, and LoginActivity starts without the login gate.
        ArticlesListAdapter adapter = new ArticlesListAdapter(Robolectric.setupActivity(LoginActivity.class));
        // Each age sits on or next to a boundary. 57 and 58 minutes cross from minutes to one
        // hour, 119 and 120 from one hour to two, and 179 and 180 to a count of hours. 1439 and
        // 1440 cross to one day, 2879 and 2880 to two days, and 4319 and 4320 to a count of days.
        int[] minutes = {1, 2, 3, 57, 58, 119, 120, 179, 180, 1439, 1440, 2879, 2880, 4319, 4320};
        String[] shown = {"منذ  دقيقة ", " منذ دقيقتين ", "منذ 3 دقائق ", "منذ 57 دقائق ", "منذ ساعة", "منذ ساعة",
                "منذ ساعتين", "منذ ساعتين", "منذ 3 ساعات ", "منذ 23 ساعات ", "منذ يوم", "منذ يوم", "منذ يومين",
                "منذ يومين", "منذ 3 أيام "};
        // Articles are added one at a time, so row i is always the article just added.
        for (int i = 0; i < minutes.length; i++) {
            adapter.add(article(i, "text", minutes[i]));
            TextView date = (TextView) adapter.getView(i, null, new ListView(app)).findViewById(R.id.article_date);
            // The minutes go into the failure message, so a failing assert names the age that
            // failed.
            assertEquals(minutes[i] + " minutes", shown[i], date.getText().toString());
        }
    }

    @Test
    public void addAllKeepsTheNewestArticle() {
        ArticlesListAdapter adapter = new ArticlesListAdapter(Robolectric.setupActivity(LoginActivity.class));
        PrefManager prefManager = new PrefManager(app);
        // The newest article has the smallest age: 10 beats 30, and of the two at 10 the first
        // one, id 2, is kept.
        adapter.addAll(Arrays.asList(article(1, "text", 30), article(2, "text", 10), article(3, "text", 10)));
        assertEquals(2, prefManager.getNewestArticle().id);
        // An older article (age 20) and an empty list both leave id 2 as the newest.
        adapter.addAll(Collections.singletonList(article(4, "text", 20)));
        adapter.addAll(Collections.emptyList());
        assertEquals(2, prefManager.getNewestArticle().id);
        // Age 4 is younger than 10, so id 5 takes over.
        adapter.addAll(Collections.singletonList(article(5, "text", 4)));
        assertEquals(5, prefManager.getNewestArticle().id);
    }

    /**
     * The server answers the check with the count as its message, and the broadcast then runs
     * AlarmReceiver.
     */
    private void alarmWithNewArticles(String count) {
        answers.put("/numberArticles/" + Utils.ALARM_MINUTES, "{\"error\":false,\"message\":\"" + count + "\"}");
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
    }

    @Test
    public void alarmNotifiesOnlyOfNewArticles() throws Exception {
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        alarmWithNewArticles("0");
        // A count of zero gives no notification to wait for. So the test waits for the request,
        // gives the answer time, runs the main looper and then checks that nothing was posted.
        waitFor(() -> requests.size() == 1);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.getAllNotifications().size());

        alarmWithNewArticles("3");
        waitFor(() -> notifications.getAllNotifications().size() == 1);
        // The notification text carries the count.
        assertEquals("مقالات جديدة: 3", shadowOf(notifications.getAllNotifications().get(0)).getContentText());
    }

    @Test
    public void bootArmsTheAlarm() {
        // The receiver is called directly with the boot action, the only action it acts on.
        new SampleBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNotNull(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
    }
}
