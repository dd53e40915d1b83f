/*
 * Shows a task-management screen whose tabbed pager holds task lists. It is launched through
 * actionActivity, which packs a community id and an entrance-privilege code into the fragment
 * arguments. When the view is created, parseArgument turns those arguments into communityId and
 * mEntrancePrivilege, and initViews builds the pager adapter from them and binds the tabs to the
 * pager. The same two fields drive the options menu: the privilege picks which menu is inflated,
 * and a selected item opens another task list for the same community.
 */
package com.taltevo.android.vendor.modual.taskmanage.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.main.adapter.ServicePagerHelper;
import com.taltevo.android.vendor.modual.taskmanage.Option;
import com.taltevo.android.vendor.modual.taskmanage.adapter.TaskManageFragmentPagerAdapter;
import com.taltevo.rest.ui.privilege.EntrancePrivilege;

/**
 * 任务管理(我的任务、抢任务)
 */
public class TaskManageFragment extends BaseFragment {
    /**
     * Keys shared by actionActivity, which writes the arguments, and parseArgument, which reads
     * them, so both sides must use the same strings.
     */
    private final static String KEY_COMMUNITY_ID = "community_id";
    private final static String KEY_ENTRANCE_PRIVILEGE = "entrance_privilege";
    private EntrancePrivilege mEntrancePrivilege;

    private ViewPager mViewPager;
    private ServicePagerHelper mTabs;
    private TaskManageFragmentPagerAdapter mPagerAdapter;

    /**
     * Stays 0 when the argument is absent, since parseArgument also defaults to 0.
     */
    private long communityId = 0;

    /**
     * Builds the argument bundle and hands it, with this class name, to FragmentLaunch, which
     * creates the fragment. The privilege string is stored unparsed and only turned into an enum
     * in parseArgument.
     */
    public static void actionActivity(Context context, String entrancePrivilegeStr, Long communityId) {
        Bundle bundle = new Bundle();
        // A null community id is stored as 0, the same value parseArgument falls back to.
        bundle.putLong(KEY_COMMUNITY_ID, communityId == null ? 0 : communityId);
        bundle.putString(KEY_ENTRANCE_PRIVILEGE, entrancePrivilegeStr);
        FragmentLaunch.launch(context, TaskManageFragment.class.getName(), bundle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Res.layout(getActivity(), "fragment_task_manage"), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The pager adapter reads communityId and mEntrancePrivilege, so the arguments must be
        // parsed first.
        parseArgument();
        initViews(view);
    }

    /**
     * Reads mEntrancePrivilege, which stays null until parseArgument has run, and a null privilege
     * means no menu is inflated.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        //inflate菜单
        if (mEntrancePrivilege != null) {
            // TASK_ALL_LIST gets the my-task menu and TASK_GUARANTEE_LIST gets the grab menu. Any
            // other privilege gets no menu.
            switch (mEntrancePrivilege){
                case TASK_ALL_LIST:
                    inflater.inflate(Res.menu(getActivity(), "menu_task_manage_mytask"), menu);
                    break;
                case TASK_GUARANTEE_LIST:
                    inflater.inflate(Res.menu(getActivity(), "menu_task_manage_grab"), menu);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu ids are looked up by resource name at runtime, so these names must match the items
        // in the inflated menu files. Any other item falls through to the superclass.
        int id = item.getItemId();
        if (id == Res.id(getActivity(), "menu_mytask")) {//切换到我的任务列表
            MyTaskFragment.actionActivity(getActivity(), communityId);
            return true;
        }else if (id == Res.id(getActivity(), "menu_grab_task")) {//切换到可接任务列表
            TaskListForGrabFragment.actionActivity(getActivity(), communityId, mEntrancePrivilege == null ? "" : mEntrancePrivilege.getCode());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void parseArgument(){
        // A missing or empty privilege leaves mEntrancePrivilege null. The fragment then inflates
        // no menu, and the grab list gets an empty code.
        String entrancePrivilegeStr = getArguments().getString(KEY_ENTRANCE_PRIVILEGE, "");
        if (!Utils.isNullString(entrancePrivilegeStr)) {
            mEntrancePrivilege = EntrancePrivilege.fromCode(entrancePrivilegeStr);
        }
        communityId = getArguments().getLong(KEY_COMMUNITY_ID, 0);
    }


    private void initViews(View view){
        setTitle(Res.string(getActivity(), "task_manage"));
        // The layout must contain views named tabs and view_pager of these types, otherwise the
        // casts or the later calls on them fail.
        mTabs = (ServicePagerHelper) view.findViewById(Res.id(getActivity(), "tabs"));
        mViewPager = (ViewPager) view.findViewById(Res.id(getActivity(), "view_pager"));

        // The adapter always starts from the ALL option code, whatever privilege was passed.
        mPagerAdapter = new TaskManageFragmentPagerAdapter(getActivity(), getChildFragmentManager(), Option.ALL.getCode(), communityId, mEntrancePrivilege);
        // The offscreen limit equals the page count, so every tab page stays alive while
        // switching.
        mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount());
        mViewPager.setAdapter(mPagerAdapter);
        mTabs.setShouldExpand(true);
        mTabs.setViewPager(mViewPager);
    }
}
