/*
 * Drives the app through Robolectric against ServerTest's mock server. Each test stores answers by
 * path and performs user actions on real activities and views. It then waits for the main looper
 * to deliver the answers and checks views, started intents, preferences and recorded requests. The
 * helpers build a signed-in MainActivity and wait until a fragment's list holds the expected
 * number of rows, not counting footers.
 */
package lab.brhm.moshaednet;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import lab.brhm.moshaednet.activity.ArticleActivity;
import lab.brhm.moshaednet.activity.LoginActivity;
import lab.brhm.moshaednet.activity.MainActivity;
import lab.brhm.moshaednet.manager.PrefManager;
import lab.brhm.moshaednet.model.Article;
import lab.brhm.moshaednet.model.Feed;
import lab.brhm.moshaednet.receivers.SampleBootReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each job from the app's start, MainActivity.
 */
public class AppTest extends ServerTest {
    /**
     * A status body that means success, used for login and fave calls.
     */
    private static final String OK = "{\"error\":false,\"message\":\"ok\"}";
    private AppCompatActivity activity;

    /**
     * Saving the user and the logged-in flag before launch lets MainActivity pass its gate instead
     * of starting LoginActivity.
     */
    private void signIn() {
        PrefManager prefManager = new PrefManager(app);
        prefManager.saveUser("ali", "secret");
        prefManager.setLoggedIn();
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    /** The most viewed tab of home, once it lists the given articles. */
    private ListView home(Article... articles) throws Exception {
        // Page 0 of the most-viewed list. The answer must be in place before the activity starts
        // its first load.
        answers.put("/viewedArticles/0", list((Object[]) articles));
        signIn();
        // The pager's first page is looked up by this tag, built from the pager's id and position
        // 0.
        return loaded(activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0"), articles.length);
    }

    private ListView drawerEntry(int position, int rows) throws Exception {
        // Clicks the drawer row, so MainActivity.show replaces the content fragment.
        shadowOf((ListView) activity.findViewById(R.id.drawer_list)).performItemClick(position);
        return loaded(activity.getSupportFragmentManager().findFragmentById(R.id.content), rows);
    }

    private static ListView loaded(Fragment fragment, int rows) throws Exception {
        ListView list = fragment.getView().findViewById(R.id.list);
        // Footer views are part of the adapter's count, so they are subtracted: 10 articles plus a
        // loading footer count 11 and match rows = 10.
        waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == rows);
        return list;
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row view from the adapter instead of looking for one already laid out.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void registerRefusedThenSignedIn() throws Exception {
        // With no saved login, MainActivity starts LoginActivity.
        Intent next = shadowOf(Robolectric.setupActivity(MainActivity.class)).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((EditText) login.findViewById(R.id.name)).setText("ali");
        ((EditText) login.findViewById(R.id.email)).setText("ali@localhost");
        ((EditText) login.findViewById(R.id.password)).setText("secret");

        // A refused register shows the server's message as a toast, and the user stays on the
        // login screen.
        answers.put("/register", "{\"error\":true,\"message\":\"name taken\"}");
        login.findViewById(R.id.register).performClick();
        waitFor(() -> "name taken".equals(ShadowToast.getTextOfLatestToast()));
        // The form body carries the fields in order, with the at sign encoded as %40.
        assertEquals("name=ali&email=ali%40localhost&password=secret", requests.get(0).getBody().readUtf8());

        answers.put("/login", OK);
        login.findViewById(R.id.login).performClick();
        // A successful login finishes the activity, after it has started MainActivity and saved
        // the user.
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("name=ali&password=secret", requests.get(1).getBody().readUtf8());
        assertTrue(new PrefManager(app).getLoggedIn());
        assertEquals("ali", new PrefManager(app).getUser());
    }

    @Test
    public void homePagesOnAtTheEndOfTheList() throws Exception {
        // Ten rows. Selecting the last one asks for the next page, as the waits below check.
        Article[] page = new Article[10];
        for (int i = 0; i < page.length; i++)
            page[i] = article(i, "text", 5);
        ListView list = home(page);
        assertEquals("title 0", ((TextView) row(list, 0).findViewById(R.id.article_title)).getText());
        // Home also loads a second list from /articles/0, once. Page 1 of the most-viewed list is
        // not requested before scrolling.
        assertEquals(1, count("/articles/0"));
        assertEquals(0, count("/viewedArticles/1"));
        // "{" cannot be parsed, so the page-1 call fails and a toast is shown.
        answers.put("/viewedArticles/1", "{");
        list.setSelection(9);
        waitFor(() -> count("/viewedArticles/1") == 1 && ShadowToast.getTextOfLatestToast() != null);
        // With the answer removed the server sends "[]". The retry then gets an empty page, and
        // the footer is gone afterwards.
        answers.remove("/viewedArticles/1");
        list.setSelection(9);
        waitFor(() -> count("/viewedArticles/1") == 2 && list.getFooterViewsCount() == 0);
    }

    @Test
    public void rowsOpenTextInTheAppAndUrlsInTheBrowser() throws Exception {
        Article text = article(1, "some text", 5);
        text.image_url = "";
        ListView list = home(text, article(2, "http://127.0.0.1/2", 5));
        // Plain text content opens in ArticleActivity, as this click checks. Content that is a URL
        // opens in the browser, as the second click checks.
        shadowOf(list).performItemClick(0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The started intent is replayed into ArticleActivity to check that it shows the content.
        Activity article = Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
        assertEquals("some text", ((TextView) article.findViewById(R.id.article_content)).getText().toString());

        shadowOf(list).performItemClick(1);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://127.0.0.1/2", intent.getDataString());
        // Opening an article in the browser also reports a view to the server.
        waitFor(() -> count("/viewArticle/2") == 1);
    }

    @Test
    public void faveMarksAndUnmarksARow() throws Exception {
        answers.put("/addFave/7", OK);
        answers.put("/removeFave/7", OK);
        // The icon starts empty because the article is created with its fave flag false.
        ImageView fave = (ImageView) row(home(article(7, "text", 5)), 0).findViewById(R.id.fave);
        assertEquals(R.drawable.fave_empty, shadowOf(fave.getDrawable()).getCreatedFromResId());
        fave.performClick();
        // The waits give the icon time to change once the server has answered.
        waitFor(() -> shadowOf(fave.getDrawable()).getCreatedFromResId() == R.drawable.tab3);
        fave.performClick();
        waitFor(() -> shadowOf(fave.getDrawable()).getCreatedFromResId() == R.drawable.fave_empty);
        assertEquals(1, count("/addFave/7"));
        assertEquals(1, count("/removeFave/7"));
    }

    @Test
    public void shareSendsTheTitleAndUrl() throws Exception {
        // Only the start of the shared text is checked: title, newline, URL, newline.
        row(home(article(3, "text", 5)), 0).findViewById(R.id.article_share).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT).startsWith("title 3\nhttp://127.0.0.1/3\n"));
    }

    @Test
    public void favouritesListsTheUsersFavourites() throws Exception {
        answers.put("/favoritArticles/0", list(article(4, "text", 5)));
        signIn();
        // Drawer position 1 is the favourites list, loaded from page 0 of /favoritArticles.
        ListView list = drawerEntry(1, 1);
        assertEquals("title 4", ((TextView) row(list, 0).findViewById(R.id.article_title)).getText());
    }

    @Test
    public void aFailedListIsToldAndShown() throws Exception {
        // An unreadable answer fails the call. The error toast shows, the empty list replaces the
        // progress view, and clicking where a row would be starts nothing.
        answers.put("/favoritArticles/0", "{");
        signIn();
        ListView list = drawerEntry(1, 0);
        waitFor(() -> "حدث خطأ ما المرجو اعادة المحاولة".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, list.getVisibility());
        shadowOf(list).performItemClick(0);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void searchSendsTheQueryAndNothingWhenEmpty() throws Exception {
        answers.put("/search/news/0", list(article(5, "text", 5)));
        signIn();
        // Search starts with no rows, and its input becomes visible.
        ListView list = drawerEntry(2, 0);
        EditText input = activity.findViewById(R.id.search_input);
        assertEquals(View.VISIBLE, input.getVisibility());
        // An empty query must send no request, as the check on /search// at the end confirms.
        input.onEditorAction(0);
        answers.put("/search/old/0", list(article(6, "text", 5)));
        input.setText("old");
        input.onEditorAction(0);
        // Waits for the "old" request, then gives its answer time to arrive before searching
        // again.
        while (count("/search/old/0") == 0)
            Thread.sleep(10);
        Thread.sleep(300);
        input.setText("news");
        input.onEditorAction(0);
        // A single row after the "news" answer shows that the new search replaced the old results.
        loaded(activity.getSupportFragmentManager().findFragmentById(R.id.content), 1);
        assertEquals("title 5", ((TextView) row(list, 0).findViewById(R.id.article_title)).getText());
        assertEquals(0, count("/search//"));
    }

    @Test
    public void feedsChoiceIsSavedOnLeaving() throws Exception {
        // Feed 1 starts enabled and feed 2 disabled.
        answers.put("/allFeeds", list(new Feed(1, "one", "", "1.png", true), new Feed(2, "two", "", "2.png", false)));
        signIn();
        ListView list = drawerEntry(3, 2);
        ((SwitchCompat) row(list, 1).findViewById(R.id.enable_switch)).setChecked(true);
        // Leaving for home saves the choice as a comma-separated id list, and the pager shows
        // again.
        shadowOf((ListView) activity.findViewById(R.id.drawer_list)).performItemClick(0);
        waitFor(() -> count("/addfeeds/1,2") == 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pager).getVisibility());
    }

    @Test
    public void notificationsSwitchArmsAndDisarmsTheAlarm() {
        signIn();
        ListView drawer = activity.findViewById(R.id.drawer_list);
        // Drawer row 4 is notifications. Its switch acts directly, without opening a fragment.
        SwitchCompat notify = (SwitchCompat) row(drawer, 4).findViewById(R.id.enable_switch);
        ComponentName boot = new ComponentName(activity, SampleBootReceiver.class);
        PackageManager packageManager = activity.getPackageManager();
        AlarmManager alarms = activity.getSystemService(AlarmManager.class);

        // Checking the switch saves the preference, enables the boot receiver so the alarm is set
        // again after a restart, and schedules one alarm. Unchecking reverses the last two.
        notify.setChecked(true);
        assertTrue(new PrefManager(activity).notifyEnabled());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, packageManager.getComponentEnabledSetting(boot));
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        notify.setChecked(false);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, packageManager.getComponentEnabledSetting(boot));
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }
}
