/*
 * Shows the current user's own tasks for one community as four status tabs. actionActivity puts
 * the community id into the launch arguments, and onViewCreated reads it back before building the
 * pager. The pager adapter is always created with the MINE option and the TASK_ALL_LIST privilege,
 * and a tab strip is bound to the pager.
 */
package com.taltevo.android.vendor.modual.taskmanage.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.vendor.main.adapter.ServicePagerHelper;
import com.taltevo.android.vendor.modual.taskmanage.Option;
import com.taltevo.android.vendor.modual.taskmanage.adapter.TaskManageFragmentPagerAdapter;
import com.taltevo.rest.ui.privilege.EntrancePrivilege;

public class MyTaskFragment extends BaseFragment {
    private static final String KEY_COMMUNITY_ID = "community_id";

    private ServicePagerHelper mTabs;
    private ViewPager mViewPager;
    private TaskManageFragmentPagerAdapter mPagerAdapter;
    private long communityId = 0;

    public static void actionActivity(Context context, Long communityId) {
        Bundle bundle = new Bundle();
        // A null community id is stored as 0, so the argument is always present as a long.
        bundle.putLong(KEY_COMMUNITY_ID, communityId == null ? 0 : communityId);
        FragmentLaunch.launch(context, MyTaskFragment.class.getName(), bundle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Res.layout(getActivity(), "fragment_task_manage"), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before initViews because the adapter copies communityId when it is constructed;
        // reversing the order would pass 0.
        parseArgument();
        initViews(view);
    }



    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

    }

    private void parseArgument() {
        // Falls back to 0 when the key is absent.
        communityId = getArguments().getLong(KEY_COMMUNITY_ID, 0);
    }

    private void initViews(View view) {
        setTitle(Res.string(getActivity(), "task_manage_mytask"));
        mTabs = (ServicePagerHelper) view.findViewById(Res.id(getActivity(), "tabs"));
        mViewPager = (ViewPager) view.findViewById(Res.id(getActivity(), "view_pager"));
        mPagerAdapter = new TaskManageFragmentPagerAdapter(
                getActivity(),
                getChildFragmentManager(),
                Option.MINE.getCode(),
                communityId,
                EntrancePrivilege.TASK_ALL_LIST);
        // With the limit equal to the page count (4), every status page is kept alive while the
        // user switches tabs, so none is recreated.
        mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount());
        mViewPager.setAdapter(mPagerAdapter);
        mTabs.setShouldExpand(true);
        mTabs.setViewPager(mViewPager);
    }
}
