/*
 * Builds the four pages of a task-manage pager, one TaskListFragment per task status (unprocessed,
 * processing, processed, other), each paired with a localized tab title. Fragments and titles are
 * both created in the constructor and stored under the same position key, so a pager position
 * selects a page and its title together. Every page receives the same community id, manage type
 * and privilege code, which the constructor captures before creating any page.
 */
package com.taltevo.android.vendor.modual.taskmanage.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.vendor.modual.taskmanage.fragment.TaskListFragment;
import com.taltevo.rest.organization.OrganizationTaskStatus;
import com.taltevo.rest.ui.privilege.EntrancePrivilege;

public class TaskManageFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Page positions, used as keys in both sparse arrays; the order here is the order of the tabs.
     */
    private static final int FRAGMENT_TASK_PENDING = 0;
    private static final int FRAGMENT_TASK_PROCESSING = 1;
    private static final int FRAGMENT_TASK_COMPLETE = 2;
    private static final int FRAGMENT_TASK_CLOSED = 3;

    /**
     * Holds the page fragments, built once in the constructor and returned as they are by getItem.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>();
    /**
     * Tab titles keyed by the same positions as the fragments, so each title lines up with its
     * page.
     */
    private SparseArray<String> items = new SparseArray<>();
    private long mCommunityId;
    private int mManageType;
    private EntrancePrivilege mEntrancePrivilege;

    public TaskManageFragmentPagerAdapter(Context context, FragmentManager fragmentManager, int manageType, long communityId, EntrancePrivilege entrancePrivilege) {
        super(fragmentManager);
        mCommunityId = communityId;
        mManageType = manageType;
        mEntrancePrivilege = entrancePrivilege;

        // The three fields above must be set first, because newInstance reads them for each page
        // it builds.
        fragments.append(FRAGMENT_TASK_PENDING, newInstance(OrganizationTaskStatus.UNPROCESSED.getCode()));
        fragments.append(FRAGMENT_TASK_PROCESSING, newInstance(OrganizationTaskStatus.PROCESSING.getCode()));
        fragments.append(FRAGMENT_TASK_COMPLETE, newInstance(OrganizationTaskStatus.PROCESSED.getCode()));
        fragments.append(FRAGMENT_TASK_CLOSED, newInstance(OrganizationTaskStatus.OTHER.getCode()));

        items.append(FRAGMENT_TASK_PENDING, context.getString(Res.string(context, "task_manage_status_pending")));
        items.append(FRAGMENT_TASK_PROCESSING, context.getString(Res.string(context, "task_manage_status_processing")));
        items.append(FRAGMENT_TASK_COMPLETE, context.getString(Res.string(context, "task_manage_status_complete")));
        items.append(FRAGMENT_TASK_CLOSED, context.getString(Res.string(context, "task_manage_status_closed")));
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from the fragments, so it is 4; the titles need one entry per page
        // to stay in step.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position);
    }

    public TaskListFragment newInstance(byte taskStatus) {
        // A null privilege is passed on as an empty string rather than null.
        return TaskListFragment.newInstance(taskStatus, mCommunityId, mManageType, mEntrancePrivilege == null ? "" : mEntrancePrivilege.getCode());
    }
}
