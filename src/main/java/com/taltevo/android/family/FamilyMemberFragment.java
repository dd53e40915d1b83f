/*
 * Shows one family's members. actionActivity puts the family id into the arguments bundle for
 * FragmentLaunch. onCreateView builds a ListView, binds FamilyMemberAdapter to the mMembers list,
 * and sends ListOwningFamilyMembersRequest for that id. The callback adds the returned members to
 * that same list and tells the adapter to redraw. The fragment and the adapter share one list
 * instance, so rows change only through mMembers followed by notifyDataSetChanged.
 */
package com.taltevo.android.family;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.contacts.groups.adapter.FamilyMemberAdapter;
import com.taltevo.android.rest.family.ListOwningFamilyMembersRequest;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.family.FamilyMemberDTO;
import com.taltevo.rest.family.ListOwningFamilyMembersCommand;
import com.taltevo.rest.family.ListOwningFamilyMembersRestResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Members of one family, loaded from the server into FamilyMemberAdapter rows.
 */
public class FamilyMemberFragment extends BaseFragment implements RestCallback {
    private static final String KEY_FAMILY_ID = "familyId";
    /**
     * The adapter is given this very list, so rows added here appear once it is notified.
     */
    private ArrayList<FamilyMemberDTO> mMembers = new ArrayList<FamilyMemberDTO>();
    private FamilyMemberAdapter mAdapter;

    public static void actionActivity(Context context, long familyId) {
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_FAMILY_ID, familyId);
        FragmentLaunch.launch(context, FamilyMemberFragment.class.getName(), bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle(Res.string(getActivity(), "title_family_members"));
        ListView listView = new ListView(getActivity());
        mAdapter = new FamilyMemberAdapter(getActivity(), mMembers);
        listView.setAdapter(mAdapter);
        ListOwningFamilyMembersCommand cmd = new ListOwningFamilyMembersCommand();
        // Bundle.getLong gives 0 if the arguments carry no familyId.
        cmd.setId(getArguments().getLong(KEY_FAMILY_ID));
        ListOwningFamilyMembersRequest request = new ListOwningFamilyMembersRequest(getActivity(), cmd);
        request.setRestCallback(this);
        // The request is sent each time the view is created, not once per fragment.
        executeRequest(request.call());
        return listView;
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The cast holds because this fragment sends only one kind of request.
        List<FamilyMemberDTO> members = ((ListOwningFamilyMembersRestResponse) response).getResponse();
        if (members != null) {
            // New members are appended to the shared list; nothing is cleared first.
            mMembers.addAll(members);
            mAdapter.notifyDataSetChanged();
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
        return false;
    }

    /**
     * State changes are ignored, so no progress indicator is shown while loading.
     */
    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
    }
}
