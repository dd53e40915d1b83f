/*
 * Feeds a two-page pager with an available-keys fragment at position 0 and a remote door-opening
 * keys fragment at position 1, both built once in the constructor. getItem, getCount and
 * getPageTitle read two SparseArrays keyed by the same position constants, so a new page needs
 * entries in both.
 */
package com.taltevo.android.plugin.accesscontrol.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.taltevo.android.plugin.accesscontrol.fragment.AvailablekeyFragment;
import com.taltevo.android.plugin.accesscontrol.fragment.RemotekeyFragment;

public class MykeyFragmentPagerAdapter extends FragmentPagerAdapter {

    private static final int FRAGMENT_AVAILABLE_KEY = 0;
    private static final int FRAGMENT_REMOTE_KEY = 1;

    /**
     * Fragments are made once, so getItem returns the same instance each time it is asked.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>();
    private SparseArray<String> items;

    public MykeyFragmentPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        fragments.append(FRAGMENT_AVAILABLE_KEY, AvailablekeyFragment.newInstance());
        fragments.append(FRAGMENT_REMOTE_KEY, RemotekeyFragment.newInstance());

        items = new SparseArray<>();
        items.append(FRAGMENT_AVAILABLE_KEY, "可用钥匙");
        items.append(FRAGMENT_REMOTE_KEY, "远程开门钥匙");
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The count comes from fragments alone, so a position without a title gives a null title.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position);
    }
}
