/*
 * Supplies the two pages of a ViewPager: position 0 is a ProviderListFragment and every other
 * position a ProviderMapFragment. Tab titles are read through CustomApplication.getPref under the
 * keys "List" and "map". The behavior flag passed to the superclass means only the current page is
 * resumed.
 */
package app.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import alvonia.com.iconnectyou.activities.CustomApplication;
import alvonia.com.iconnectyou.activities.ProviderListFragment;
import alvonia.com.iconnectyou.activities.ProviderMapFragment;

public class MainPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    Context context;

    public MainPagerAdapter(FragmentManager fm, Context context) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Any position other than 0 gets the map title, which matches what getItem returns.
        if(position == 0)
            return ((CustomApplication) context.getApplicationContext()).getPref("List");
        else
            return ((CustomApplication) context.getApplicationContext()).getPref("map");
    }

    @Override
    public Fragment getItem(int position) {

        if(position == 0)
            return new ProviderListFragment();
        else
            return new ProviderMapFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }

}
