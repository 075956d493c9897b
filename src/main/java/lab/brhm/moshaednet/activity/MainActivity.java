package lab.brhm.moshaednet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import lab.brhm.moshaednet.R;
import lab.brhm.moshaednet.adapter.DrawerAdapter;
import lab.brhm.moshaednet.adapter.PagerAdapter;
import lab.brhm.moshaednet.fragment.FavoritArticlesFragment;
import lab.brhm.moshaednet.fragment.FeedsFragment;
import lab.brhm.moshaednet.fragment.SearchFragment;
import lab.brhm.moshaednet.manager.PrefManager;

/**
 * The app's start. Home is the pager of PagerAdapter; the other drawer entries replace it with
 * their fragment, by the index of R.array.drawerTabs.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Positions in the drawer list. Position 0 matches no case, so it brings back the home pager.
     */
    private static final int FAVORITES = 1, SEARCH = 2, FEEDS = 3, NOTIFICATIONS = 4;
    private DrawerLayout drawer;
    private ActionBarDrawerToggle toggle;
    private ViewPager pager;
    private EditText search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning before setContentView leaves every view field unset, so nothing below may run
        // for a logged-out user.
        if (!new PrefManager(this).getLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        drawer = findViewById(R.id.drawer_layout);
        // The same string serves as both the open and the close description.
        toggle = new ActionBarDrawerToggle(this, drawer, R.string.app_name, R.string.app_name);
        drawer.addDrawerListener(toggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Shows the drawer indicator in the matching state once the listener is attached.
        toggle.syncState();

        pager = findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter(getSupportFragmentManager()));

        search = findViewById(R.id.search_input);
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // The input is visible only while SearchFragment fills R.id.content (see showViews),
            // and the cast relies on that. Returning true marks the action as handled.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                ((SearchFragment) shown()).setQuery(v.getText().toString());
                return true;
            }
        });

        ListView tabs = findViewById(R.id.drawer_list);
        tabs.setAdapter(new DrawerAdapter(this));
        tabs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                show(position);
                drawer.closeDrawers();
            }
        });
        // Sets the first visibility: with no fragment in R.id.content the pager shows and the
        // search input stays hidden.
        showViews();
    }

    /**
     * Example: position 2 replaces the content with a new SearchFragment. Position 0 leaves
     * fragment null, so the current fragment, if there is one, is removed and the pager shows
     * again.
     */
    private void show(int position) {
        Fragment fragment = null;
        switch (position) {
            case FAVORITES:
                fragment = new FavoritArticlesFragment();
                break;
            case SEARCH:
                fragment = new SearchFragment();
                break;
            case FEEDS:
                fragment = new FeedsFragment();
                break;
            // The row's switch does all the work, so the content and the visible views stay as
            // they are.
            case NOTIFICATIONS:
                // the row's own switch turns notifications on and off
                return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (fragment != null) {
            transaction.replace(R.id.content, fragment);
        } else if (shown() != null) {
            transaction.remove(shown());
        }
        // commitNow applies the change before showViews runs. A plain commit would be deferred,
        // and showViews would still see the old fragment.
        transaction.commitNow();
        showViews();
    }

    private Fragment shown() {
        return getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** The pager shows when no other entry does, the search input with SearchFragment. */
    private void showViews() {
        pager.setVisibility(shown() == null ? View.VISIBLE : View.GONE);
        search.setVisibility(shown() instanceof SearchFragment ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles the home button by opening or closing the drawer; other items go to
        // the default handling.
        return toggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }
}
