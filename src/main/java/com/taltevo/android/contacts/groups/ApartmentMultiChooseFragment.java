/*
 * Shows the apartments of one building in a grid and lets the user pick registered apartments into
 * the host activity's selection. When the host is ContactsMultiChooseActivity, onCreate takes the
 * activity's added-member list by reference, so every add or remove here changes the activity's
 * selection directly. Calls to addView and subViewByModel keep the activity's pick bar in step
 * with that list. The building name comes from the current family entity or from the
 * switch-building screen, and each change runs listApartments, whose REST reply replaces the grid
 * contents and is also written to a cache in the background.
 */
package com.taltevo.android.contacts.groups;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.cache.NeighborAptCache;
import com.taltevo.android.contacts.fragment.ContactsMultiChooseFragment;
import com.taltevo.android.contacts.neighbors.SwitchBuildingFragment;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.modual.address.adapter.ApartmentCheckableAdapter;
import com.taltevo.android.rest.address.ListApartmentsByBuildingNameRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.HeaderGridView;
import com.taltevo.android.sdk.widget.Res;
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
import java.util.List;

public class ApartmentMultiChooseFragment extends BaseFragment implements View.OnClickListener, RestCallback, ContactsMultiChooseActivity.ContainerListener {
	private static final int REQUEST_CODE_SWITCH_BUILDING = 1;      //切换楼栋

	/**
	 * Set as the id of the apartment list request and matched in onRestComplete to route its
	 * reply.
	 */
	private static final int REST_LIST_NEIGHBOR_APARTMENTS = 1;

	private HeaderGridView mGridView;
	private TextView mTvBuildingNum;
	private ApartmentCheckableAdapter mApartmentAdapter;

	/**
	 * Handed to the adapter in initViews and later refilled in place by handleDoorPlateResult,
	 * followed by notifyDataSetChanged, rather than being replaced.
	 */
	private List<ApartmentDTO> mNeighborApts = new ArrayList<>();
	/**
	 * Replaced in onCreate by the host activity's own list, so this empty list is only used when
	 * the fragment runs in another activity.
	 */
	private ArrayList<Object> mSelectedList = new ArrayList<>();

	//current building name
	private String mCurrentBuilding;

	private ContactsMultiChooseFragment fragmentContacts;

	/**
	 * Multi-select unless the host activity supplies its mode in onCreate.
	 */
	private ContactsMultiChooseActivity.ChooseMode mChooseMode = ContactsMultiChooseActivity.ChooseMode.MULTI;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering as a container listener lets pick-bar deletions in the activity reach
		// onContainerItemClick. The other lines copy the host's contacts fragment, choose mode and
		// shared selection list.
		if (getActivity() != null && getActivity() instanceof ContactsMultiChooseActivity) {
			((ContactsMultiChooseActivity) getActivity()).addContactContainerListener(this);
			fragmentContacts = (ContactsMultiChooseFragment) ((ContactsMultiChooseActivity) getActivity()).fragmentContacts;
			mChooseMode = ((ContactsMultiChooseActivity) getActivity()).getChooseMode();
			mSelectedList = ((ContactsMultiChooseActivity) getActivity()).getAddedMemberList();
		}

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(Res.layout(getActivity(), "fragment_apartment_list"), container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
		initListeners();
		initData();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		int id_btn_building_switch = Res.id(getActivity(), "btn_building_switch");
		if (id == id_btn_building_switch) {

			// Passes the current building to the switch screen; the chosen name comes back in
			// onActivityResult under key_buildingNum.
			startActivityForResult(SwitchBuildingFragment.buildIntent(getActivity(), mCurrentBuilding), REQUEST_CODE_SWITCH_BUILDING);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_CODE_SWITCH_BUILDING:
				// The break is inside the success branch, so a cancelled result, missing data or
				// an empty building name falls through to default and is handed to super.
				if (resultCode == Activity.RESULT_OK && data != null) {
					String buildingName = data.getStringExtra("key_buildingNum");
					if (!TextUtils.isEmpty(buildingName)) {
						mCurrentBuilding = buildingName;
						mTvBuildingNum.setText(mCurrentBuilding);
						// Reloads for the new building; the grid keeps the old apartments until
						// the reply arrives and clears them.
						listApartments();
						break;
					}
				}
				// 未处理的结果交给父类
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	private AdapterView.OnItemClickListener mApartmentItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			ApartmentDTO memberDto = mApartmentAdapter.getItem(position);
			if (memberDto != null) {
				// An apartment with a null or zero family id counts as unregistered and cannot be
				// selected; only a toast is shown.
				if (memberDto.getFamilyId() == null || memberDto.getFamilyId() == 0) {
					ToastManager.showToastShort(getActivity(), Res.string(getActivity(), "ng_apt_no_register_toast"));
				} else {
					// In single mode the contacts fragment's choices are cleared before this
					// apartment is added. addView returns without effect in single mode, so the
					// pick bar is not changed.
					if (mChooseMode == ContactsMultiChooseActivity.ChooseMode.SINGLE) {
						fragmentContacts.clearChoose();
						mSelectedList.add(memberDto);
						if (getActivity() instanceof ContactsMultiChooseActivity) {
							((ContactsMultiChooseActivity) getActivity()).addView(memberDto);
						}
					} else {
						// Toggle: List.contains and remove use ApartmentDTO.equals, so an
						// apartment object from a later reload matches a selected one only if
						// equals says so.
						if (mSelectedList.contains(memberDto)) {
							//已经存在则移除, 从已选中移除
							mSelectedList.remove(memberDto);
							if (getActivity() instanceof ContactsMultiChooseActivity) {
								((ContactsMultiChooseActivity) getActivity()).subViewByModel(memberDto);
							}
						} else {
							//不存在则添加进已选列表
							mSelectedList.add(memberDto);
							if (getActivity() instanceof ContactsMultiChooseActivity) {
								((ContactsMultiChooseActivity) getActivity()).addView(memberDto);
							}
						}
					}
					// Invalidates the grid so each cell redraws its checked state from the updated
					// selection.
					mApartmentAdapter.notifyDataSetInvalidated();
				}
			}

		}
	};

	private void initViews() {
		setTitle(Res.string(getActivity(), "contacts_neighbor_apartment"));
		mTvBuildingNum = (TextView) findViewById(Res.id(getActivity(), "tv_buildingnum"));
		mGridView = (HeaderGridView) findViewById(Res.id(getActivity(), "gridview"));
		// The adapter receives mNeighborApts itself, the same list that handleDoorPlateResult
		// refills.
		mApartmentAdapter = new ApartmentCheckableAdapter(getActivity(), mNeighborApts);
		mApartmentAdapter.initSelectedList(mSelectedList);
		mGridView.setAdapter(mApartmentAdapter);
		mGridView.setOnItemClickListener(mApartmentItemClickListener);
	}

	private void initListeners() {
		View btnBuildingSwitch = findViewById(Res.id(getActivity(), "btn_building_switch"));
		btnBuildingSwitch.setOnClickListener(this);
	}

	private void initData() {
		// Only a FAMILY entity supplies a building name. For any other type, or empty entity
		// content, mCurrentBuilding stays null and the request below is still sent with it.
		UserCurrentEntityType entityType = UserCurrentEntityType.fromCode(SceneHelper.getEntityType());
		String entityString = SceneHelper.getEntityContent();
		if (entityType != null && !Utils.isNullString(entityString)) {
			switch (entityType) {

				case FAMILY:
					//从家庭信息中取楼栋名
					FamilyDTO familyDTO = GsonHelper.fromJson(entityString, FamilyDTO.class);
					if (familyDTO != null) {
						mCurrentBuilding = familyDTO.getBuildingName();
						mTvBuildingNum.setText(mCurrentBuilding);
					}
					break;
			}
		}
		listApartments();
	}

	private void listApartments() {
		// Asks for the current community's apartments in mCurrentBuilding; this fragment is the
		// callback, and the id routes the reply in onRestComplete.
		ListApartmentByBuildingNameCommand cmd = new ListApartmentByBuildingNameCommand();
		cmd.setCommunityId(EntityHelper.getCurrentCommunityId());
		cmd.setBuildingName(mCurrentBuilding);
		ListApartmentsByBuildingNameRequest request = new ListApartmentsByBuildingNameRequest(getActivity(), cmd);
		request.setId(REST_LIST_NEIGHBOR_APARTMENTS);
		request.setRestCallback(this);
		executeRequest(request.call());
	}

	@Override
	public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
		// Returns true only for the apartment request it handles; any other id is reported as not
		// handled.
		switch (request.getId()) {
			case REST_LIST_NEIGHBOR_APARTMENTS:
				handleDoorPlateResult((ListApartmentsByBuildingNameRestResponse) response);
				return true;
			default:
				return false;
		}
	}

	@Override
	public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
		return false;
	}

	@Override
	public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
		switch (restState) {
			default:
				break;
		}
	}

	/**
	 * Clears the grid first, so a reply with no response or an empty apartment list leaves it
	 * empty instead of still showing the previous building.
	 */
	private void handleDoorPlateResult(ListApartmentsByBuildingNameRestResponse response) {
		//先清空，再显示返回结果
		synchronized (mNeighborApts) {
			mNeighborApts.clear();
			mApartmentAdapter.notifyDataSetChanged();
		}
		final ListApartmentByBuildingNameCommandResponse commandResponse = response.getResponse();
		if (commandResponse != null) {
			List<ApartmentDTO> remoteApts = commandResponse.getApartmentList();
			if (remoteApts != null && remoteApts.size() > 0) {
				synchronized (mNeighborApts) {
					mNeighborApts.clear();
					mNeighborApts.addAll(remoteApts);
					mApartmentAdapter.notifyDataSetChanged();
				}
			}
		}

		//写入缓存
		ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getActivity()) {
			@Override
			protected Object doInBackground(Object context, Object... params) {
				NeighborAptCache.update(getActivity(), EntityHelper.getCurrentCommunityId(), mCurrentBuilding, commandResponse);
				return null;
			}
		});
	}

	@Override
	public void onContainerItemClick(Object model) {
		mApartmentAdapter.notifyDataSetInvalidated();
	}

	/**
	 * Clears the shared selection list, which is the activity's own list when hosted by it; the
	 * adapter is null-checked because the view may not have been created yet.
	 */
	public void clearChoose() {
		mSelectedList.clear();
		if (mApartmentAdapter != null)
			mApartmentAdapter.notifyDataSetInvalidated();
	}
}
