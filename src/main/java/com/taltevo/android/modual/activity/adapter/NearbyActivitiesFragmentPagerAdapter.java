/*
 * Supplies the two pages of the nearby screen, each with a title. Both fragments are built once in
 * the constructor and kept in a SparseArray keyed by page position, so getItem returns the same
 * instance every time and getCount follows the number of stored fragments. The titles sit in a
 * second SparseArray under the same keys, which must stay in step with the fragments.
 */
package com.taltevo.android.modual.activity.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.taltevo.android.base.FragmentDelayer;
import com.taltevo.android.modual.activity.ActivityScope;
import com.taltevo.android.modual.activity.fragment.ActivityShotsFragment;
import com.taltevo.android.sdk.widget.Res;

public class NearbyActivitiesFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Page positions key both arrays, so they must run from 0 without gaps to match getCount.
     */
    private static final int FRAGMENT_FAVORITE_NEARBY = 0;
    private static final int FRAGMENT_FAVORITE_LOCALCITY = 1;
    
    private SparseArray<Fragment> fragments = new SparseArray<Fragment>();
    private SparseArray<String> items;

    public NearbyActivitiesFragmentPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);

        Bundle bundle = new Bundle();
        // The scope reaches the wrapped fragment only through this bundle, under "key_scope".
        bundle.putInt("key_scope", ActivityScope.CITY.getCode());
        
        fragments.append(FRAGMENT_FAVORITE_NEARBY, ActivityShotsFragment.newInstance(ActivityScope.COMMUNITY.getCode()));
        // The city page is handed to FragmentDelayer as a class name, a drawable and the bundle,
        // while the nearby page is built directly.
        fragments.append(FRAGMENT_FAVORITE_LOCALCITY, FragmentDelayer.newInstance(Res.drawable(context, "emoji_0x1f3a5"), ActivityShotsFragment.class.getName(), bundle));

        // initialize items
        items = new SparseArray<String>();
        items.append(FRAGMENT_FAVORITE_NEARBY, context.getString(Res.string(context, "activity_nearby")));
        items.append(FRAGMENT_FAVORITE_LOCALCITY, context.getString(Res.string(context, "activity_mutual_city")));
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position);
    }

}
