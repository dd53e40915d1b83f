/*
 * Supplies the four pages of a fragment pager and the tab icon and label for each page. The
 * constructor builds both SparseArrays once, keyed by the same constants 0 to 3, so a pager
 * position is used directly as the key to fetch a page's fragment through getItem or its tab
 * through getTabItem. Page 0 is created directly; pages 1 to 3 are each built with
 * FragmentDelayer.newInstance from a drawable, the target fragment's class name and null.
 */
package com.taltevo.android.vendor.main.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.taltevo.android.base.FragmentDelayer;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.vendor.main.fragment.IndexOfAccountFragment;
import com.taltevo.android.vendor.main.fragment.IndexOfContactFragment;
import com.taltevo.android.vendor.main.fragment.IndexOfForumFragment;
import com.taltevo.android.vendor.main.fragment.IndexOfServicesFragment;

public class MainFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * Keys 0 to 3 double as pager positions; both arrays must use the same key for a page so its
     * fragment and its tab stay paired.
     */
    private static final int FRAGMENT_INDEX = 0;
    public static final int FRAGMENT_SECOND = 1;
    private static final int FRAGMENT_THIRD = 2;
    private static final int FRAGMENT_ACCOUNT = 3;

    private SparseArray<Fragment> fragments = new SparseArray<>();
    private SparseArray<MainPagerHelper.TabItem> tabItems;

    /**
     * All resources are looked up by name through Res; the context is used only here and is not
     * stored.
     */
    public MainFragmentPagerAdapter(Context context, FragmentManager fm) {
        super(fm);

        fragments.append(FRAGMENT_INDEX, IndexOfServicesFragment.newInstance());
        fragments.append(FRAGMENT_SECOND, FragmentDelayer.newInstance(Res.drawable(context, "emoji_0x1f004"),IndexOfForumFragment.class.getName(), null));
        fragments.append(FRAGMENT_THIRD, FragmentDelayer.newInstance(Res.drawable(context, "emoji_0x1f302"), IndexOfContactFragment.class.getName(), null));
        fragments.append(FRAGMENT_ACCOUNT, FragmentDelayer.newInstance(Res.drawable(context, "emoji_0x1f3a4"), IndexOfAccountFragment.class.getName() , null));

        tabItems = new SparseArray<>();
        tabItems.append(FRAGMENT_INDEX, new MainPagerHelper.TabItem(Res.drawable(context, "selector_main_tab_index"),
                context.getString(Res.string(context, "main_tab_index"))));
        tabItems.append(FRAGMENT_SECOND, new MainPagerHelper.TabItem(Res.drawable(context, "selector_main_tab_second"),
                context.getString(Res.string(context, "main_tab_second"))));
        tabItems.append(FRAGMENT_THIRD, new MainPagerHelper.TabItem(Res.drawable(context, "selector_main_tab_third"),
                context.getString(Res.string(context, "main_tab_third"))));
        tabItems.append(FRAGMENT_ACCOUNT, new MainPagerHelper.TabItem(Res.drawable(context, "selector_main_tab_account"),
                context.getString(Res.string(context, "main_tab_me"))));
    }

    @Override
    public Fragment getItem(int position) {
        // SparseArray.get returns null for a key with no entry, so any position outside 0 to 3
        // gives null.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // Always 4, since the private array is filled only in the constructor.
        return fragments.size();
    }

    public MainPagerHelper.TabItem getTabItem(int position) {
        return tabItems.get(position);
    }
}
