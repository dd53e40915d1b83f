/*
 * Builds a single-choice ListView in code whose rows are kept in step with the parallel id list
 * mIds. The "all" row goes in first, then a request for the parent's children is sent, and each
 * child arrives through onRestComplete into the same add helper. Add also checks the row whose id
 * equals the launch argument. A row tap hands its id and label back as the activity result and
 * closes the host activity.
 */
package com.taltevo.android.modual.category;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.rest.category.ListChildrenRequest;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.category.CategoryDTO;
import com.taltevo.rest.category.ListCategoryCommand;
import com.taltevo.rest.category.ListChildrenRestResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one activity tag: "all" and the children of a parent category, the current one checked.
 * Returns the tag's id and name.
 */
public class ActivityTagChoosenFragment extends BaseFragment implements RestCallback, AdapterView.OnItemClickListener {
    /**
     * Id of the first row; launching with a checkedId of 0 starts with that row checked.
     */
    public static final long ALL_CATEGORY_ID = 0L;
    private static final String KEY_CHECKED_ID = "key_checked_id";
    private static final String KEY_PARENT_ID = "key_parent_id";
    private static final String KEY_TITLE = "key_title";

    /**
     * Holds the id of each adapter row at the same position: row i shows mAdapter.getItem(i) and
     * carries mIds.get(i). Only add() appends, so the two stay aligned.
     */
    private List<Long> mIds = new ArrayList<Long>();
    private ArrayAdapter<String> mAdapter;
    private ListView mListView;

    /**
     * Routes through FragmentLaunch, which reads the fragment name extra. The other three extras
     * reach this fragment as its arguments. The parent id is an int here and is widened to long
     * only when the command is built.
     */
    public static Intent buildIntent(Context context, long checkedId, int parentId, String title) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra(FragmentLaunch.KEY_FRAGMENT_NAME, ActivityTagChoosenFragment.class.getName());
        intent.putExtra(KEY_CHECKED_ID, checkedId);
        intent.putExtra(KEY_PARENT_ID, parentId);
        intent.putExtra(KEY_TITLE, title);
        return intent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle(getArguments().getString(KEY_TITLE));
        mListView = new ListView(getActivity());
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // Added before the request is sent, so "all" is always position 0 and children follow it
        // in server order.
        add(ALL_CATEGORY_ID, getString(Res.string(getActivity(), "topic_send_target_all")));
        ListCategoryCommand cmd = new ListCategoryCommand();
        cmd.setParentId((long) getArguments().getInt(KEY_PARENT_ID));
        ListChildrenRequest request = new ListChildrenRequest(getActivity(), cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
        return mListView;
    }

    private void add(long id, String name) {
        mIds.add(id);
        mAdapter.add(name);
        // Each added row is compared with the launch argument. For example, checkedId 5 and
        // children [3, 5] give rows all, 3, 5, and position 2 ends up checked.
        if (id == getArguments().getLong(KEY_CHECKED_ID)) {
            mListView.setItemChecked(mIds.size() - 1, true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        // The caller reads the result under these two keys; the name is the row's visible label.
        data.putExtra("key_activity_category_id", mIds.get(position));
        data.putExtra("key_activity_category_name", mAdapter.getItem(position));
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // A null child list leaves only the "all" row.
        List<CategoryDTO> categories = ((ListChildrenRestResponse) response).getResponse();
        if (categories != null) {
            for (CategoryDTO category : categories) {
                add(category.getId(), category.getName());
            }
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
    }
}
