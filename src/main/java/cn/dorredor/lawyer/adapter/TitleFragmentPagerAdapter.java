/*
 * Supplies a fixed list of fragments to a FragmentPagerAdapter, with optional page titles indexed
 * by the same position.
 */
package cn.dorredor.lawyer.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TitleFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = null;
    private String[] titles;

    public TitleFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // An out-of-range position falls back to the first fragment, but an empty list still
        // throws.
        return position < fragments.size() ? fragments.get(position) : fragments.get(0);
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Without titles, every page title is null. With titles, the array needs an entry at each
        // page position, or titles[position] throws ArrayIndexOutOfBoundsException.
        if (titles != null && titles.length > 0) {
            return titles[position];
        }
        return null;
    }

    public TitleFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

}
