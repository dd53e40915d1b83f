/*
 * Shows the apartments of one building in the current community as a grid, and lets the user
 * switch buildings, knock on an unverified apartment or open a verified family's conversation. The
 * starting building comes from the current family scene in initData. listApartments then asks the
 * server for that building's apartments, and onRestComplete only writes the result into
 * NeighborAptCache. The grid is filled by updateUI, which reads the cache in a background task and
 * posts the new list to mHandler; it runs from initData and from onContentDirty, whose listener is
 * registered in initData and unregistered in onDestroyView. A building picked in
 * SwitchBuildingFragment comes back through onActivityResult, which updates the label and reloads.
 */
package com.taltevo.android.contacts.neighbors;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.EntityCache;
import com.taltevo.android.cache.NeighborAptCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.contacts.neighbors.adapter.NeighborAptsAdapter;
import com.taltevo.android.entity.Entity;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.rest.address.ListApartmentsByBuildingNameRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.HeaderGridView;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.sdk.widget.dialog.KnockDialog;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.address.ApartmentDTO;
import com.taltevo.rest.address.ListApartmentByBuildingNameCommand;
import com.taltevo.rest.address.ListApartmentByBuildingNameCommandResponse;
import com.taltevo.rest.address.ListApartmentsByBuildingNameRestResponse;
import com.taltevo.rest.family.FamilyDTO;
import com.taltevo.rest.user.UserCurrentEntityType;

import java.util.ArrayList;

public class ApartmentListFragment extends BaseFragment implements RestCallback, ChangeNotifier.ContentListener, View.OnClickListener {

    /**
     * Request id matched in onRestComplete; it shares the value 1 with the activity request code
     * below, but the two are compared in separate callbacks and never against each other.
     */
    private static final int REST_LIST_NEIGHBOR_APARTMENTS = 1;
    private static final int REQUEST_CODE_SWITCH_BUILDING = 1;

    private String mCurrentBuilding;    // 当前显示的楼号
    private TextView mTvBuildingNum;
    private HeaderGridView mGridView;
    private NeighborAptsAdapter mGridAdapter;
    private Handler mHandler = new Handler();
    private ChangeNotifier mNotifier;

    /**
     * Data shown by the grid: it is passed to NeighborAptsAdapter in initViews and then only
     * cleared and refilled inside runnables posted by updateUI, each followed by
     * notifyDataSetChanged.
     */
    private ArrayList<ApartmentDTO> mNeighborApts = new ArrayList<>();

    public static void actionActivity(Context context) {
        FragmentLaunch.launch(context, ApartmentListFragment.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Res.layout(container.getContext(), "fragment_apartment_list"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initViews creates mTvBuildingNum and the adapter that initData and
        // updateUI use, and initData sets mCurrentBuilding before listApartments sends it as the
        // building name.
        initViews();
        initData();
        listApartments();
    }

    @Override
    public void onDestroyView() {
        // The null check covers a view destroyed before initData created the notifier;
        // unregistering stops onContentDirty from calling updateUI after the view is gone.
        if (mNotifier != null) {
            mNotifier.unregister();
        }

        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_SWITCH_BUILDING:
                // Only RESULT_OK with non-null data breaks out here; a cancelled result or null
                // data falls through to default and goes to the superclass. An empty building name
                // is ignored, leaving the current building and grid unchanged.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String buildingNum = data.getStringExtra(SwitchBuildingFragment.KEY_BUILDINGNUM);
                    if (!TextUtils.isEmpty(buildingNum)) {
                        mCurrentBuilding = buildingNum;
                        mTvBuildingNum.setText(mCurrentBuilding);
                        // Only the request is sent here; the grid changes when updateUI next reads
                        // the cache for the new mCurrentBuilding.
                        listApartments();
                    }
                    break;
                }
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        int id_switch = Res.id(getActivity(), "btn_building_switch");
        if (v.getId() == id_switch) { // 楼号切换
            // The current building is passed so the picker can mark it as selected; the chosen
            // name comes back in onActivityResult under REQUEST_CODE_SWITCH_BUILDING.
            startActivityForResult(SwitchBuildingFragment.buildIntent(getActivity(), mCurrentBuilding), REQUEST_CODE_SWITCH_BUILDING);
        }
    }

    @SuppressWarnings("ResourceType")
    private void initViews() {
        setTitle(Res.string(getActivity(), "contacts_neighbor_apartment"));
        mTvBuildingNum = (TextView) findViewById(Res.id(getActivity(), "tv_buildingnum"));
        mGridView = (HeaderGridView) findViewById(Res.id(getActivity(), "gridview"));

        mGridAdapter = new NeighborAptsAdapter(getActivity(), mNeighborApts);
        mGridView.setAdapter(mGridAdapter);

        initListeners();
    }

    private void initData() {
        UserCurrentEntityType type = UserCurrentEntityType.fromCode(SceneHelper.getEntityType());
        String entityContent = SceneHelper.getEntityContent();

        // Without a scene type or entity JSON, for a FAMILY JSON that parses to null, or for any
        // type other than FAMILY, mCurrentBuilding stays null and listApartments sends a null
        // building name.
        if (type == null || Utils.isNullString(entityContent)) {
            // 此场景不应该进来
        } else {
            switch (type) {
                case FAMILY:
                    FamilyDTO familyDTO = GsonHelper.fromJson(entityContent, FamilyDTO.class);
                    if (familyDTO != null) {
                        mCurrentBuilding = familyDTO.getBuildingName();
                        mTvBuildingNum.setText(mCurrentBuilding);
                    }
                    break;
                default:

            }
        }

        // Shows whatever the cache already holds for this building before the network request
        // started in onViewCreated returns.
        updateUI();

        // Registering here makes any later change to the neighbor-apartment cache URI call
        // updateUI through onContentDirty.
        mNotifier = new ChangeNotifier(getActivity(), new Uri[]{CacheProvider.CacheUri.CONTENT_NEIGHBOR_APT}, this).register();
    }

    @SuppressWarnings("ResourceType")
    private void initListeners() {
        findViewById(Res.id(getActivity(), "btn_building_switch")).setOnClickListener(this);
        mGridView.setOnItemClickListener(mAptItemClickListener);
    }

    private void listApartments() {
        // 加载楼号下的所有门牌
        ListApartmentByBuildingNameCommand cmd = new ListApartmentByBuildingNameCommand();
        cmd.setCommunityId(EntityHelper.getCurrentCommunityId());
        cmd.setBuildingName(mCurrentBuilding);

        ListApartmentsByBuildingNameRequest request = new ListApartmentsByBuildingNameRequest(getActivity(), cmd);
        request.setId(REST_LIST_NEIGHBOR_APARTMENTS);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void updateUI() {
        // Skips work when the fragment is detached or its activity is finishing; the posted
        // runnables check isAdded again because that state can change before they run.
        if (!isAdded() || getActivity().isFinishing()) {
            return;
        }

        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getActivity()) {
            // Read on the calling thread when the task is built, not inside doInBackground.
            final boolean isMemberActive = EntityHelper.isCurrentMemberActive();

            @Override
            protected Object doInBackground(Object o, Object... params) {
                // An inactive member sees an empty grid: the list is cleared without reading the
                // cache.
                if (!isMemberActive) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                mNeighborApts.clear();
                                mGridAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                    return null;
                }

                // The cache read and the copy into a new local list run under the lock on
                // mNeighborApts; the shared list itself is changed only in the runnable posted to
                // mHandler, which does not take this lock.
                synchronized (mNeighborApts) {
                    ListApartmentByBuildingNameCommandResponse aptsResponse = NeighborAptCache.get(getActivity(), EntityHelper.getCurrentCommunityId(), mCurrentBuilding);
                    final ArrayList<ApartmentDTO> apts = new ArrayList<>();
                    // Apartments are shown only when the response reports a living count above
                    // zero; a missing response or a count of zero yields an empty grid even if an
                    // apartment list is present.
                    if (aptsResponse != null && aptsResponse.getApartmentLivingCount() > 0) {
                        apts.addAll(aptsResponse.getApartmentList());
                    }

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                mNeighborApts.clear();
                                mNeighborApts.addAll(apts);
                                mGridAdapter.notifyDataSetChanged();
                            }
                        }
                    });

                }

                return null;
            }
        });
    }

    private AdapterView.OnItemClickListener mAptItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ApartmentDTO apt = (ApartmentDTO) mGridView.getItemAtPosition(position);
            if (apt != null) {
                // A null family id leads to the knock dialog, but only if the apartment has an
                // address id; otherwise the click does nothing.
                if (apt.getFamilyId() == null) {// 该门牌未认证过，去敲门
                    if (apt.getAddressId() != null) {
                        // The label joins the community name and the shown building text directly,
                        // then " - " and the apartment name; community "Park", building "3" and
                        // apartment "101" give "Park3 - 101".
                        String address = EntityHelper.getCurrentCommunityName() + mTvBuildingNum.getText().toString() + " - " + apt.getApartmentName();
                        new KnockDialog(getActivity(), address, apt.getAddressId()).show();
                    }
                } else {// 门牌已认证过，去家庭会话页
                    // Whether a FAMILY entity for this family id is cached decides the mode passed
                    // to ConversationActivity: 2 when found, 6 when not.
                    Entity entity = EntityCache.get(getActivity(), UserCurrentEntityType.FAMILY.getCode(), apt.getFamilyId());

                    if (entity != null) {
                        ConversationActivity.actionConversation(getActivity(), 2, apt.getFamilyId());
                    } else {
                        // 当前不属性此社区，但是要进入
                        ConversationActivity.actionConversation(getActivity(), 6, apt.getFamilyId());
                    }
                }
            }

        }
    };

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case REST_LIST_NEIGHBOR_APARTMENTS:
                // The cast assumes this request id always comes with a
                // ListApartmentsByBuildingNameRestResponse.
                final ListApartmentByBuildingNameCommandResponse aptRes = ((ListApartmentsByBuildingNameRestResponse) response).getResponse();
                ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getActivity()) {
                    @Override
                    protected Object doInBackground(Object o, Object... params) {
                        // The cache key is taken from the request's own command, so a late
                        // response for an earlier building is stored under that building, not
                        // under the current mCurrentBuilding.
                        if (request.getCommand() != null) {
                            long communityId = ((ListApartmentByBuildingNameCommand) request.getCommand()).getCommunityId();
                            String buildingName = ((ListApartmentByBuildingNameCommand) request.getCommand()).getBuildingName();
                            NeighborAptCache.update(getActivity(), communityId, buildingName, aptRes);
                        }

                        return null;
                    }
                });

                break;
        }

        // Returns true for every request id, including ones this switch does not handle.
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
        // Errors change nothing here; the grid keeps whatever updateUI last showed.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case RUNNING:

                break;
            case QUIT:

                break;
            default:

                break;
        }
    }

    @Override
    public void onContentDirty(Uri uri) {
        // Called for changes to the CONTENT_NEIGHBOR_APT URI registered in initData; it rereads
        // the cache for the building that is current at that moment.
        updateUI();
    }
}
