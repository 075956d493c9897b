/*
 * Hosts ArticleFragment on an otherwise empty screen and hands it the starting intent's extras as
 * its arguments.
 */
package lab.brhm.moshaednet.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import lab.brhm.moshaednet.fragment.ArticleFragment;

/**
 * Shows ArticleFragment for the Article in the "article" extra.
 */
public class ArticleActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself; adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = new ArticleFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
