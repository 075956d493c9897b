/*
 * Supplies a two-page pager. Position 0 holds a NewsListFragment built with false under the
 * most-viewed title, and position 1 holds one built with true under the latest clips and news
 * title.
 */
package lab.brhm.moshaednet.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import lab.brhm.moshaednet.fragment.NewsListFragment;

public class PagerAdapter extends FragmentPagerAdapter {
    public PagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions other than 0 and 1 return null, and getPageTitle falls back to its default
        // text; getCount of 2 keeps the pager within that range.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = NewsListFragment.getInstance(false);
                break;
            case 1:
                fragment = NewsListFragment.getInstance(true);
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = "report error";
        switch (position) {
            case 0:
                title = "الأكثر مشاهدة";
                break;
            case 1:
                title = " أحدث المقاطع والاخبار ";
                break;
        }
        return title;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
