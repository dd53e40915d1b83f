/*
 * Shows a private group's settings screen and sends the user's edits to the server. On resume it
 * loads the group record and the active members, requesting member pages one after another until
 * the server returns no next anchor. Fetched data is kept in mGroupDTO and memberDTOList and
 * rendered by display(). Every request tags itself with a NET_JOB_ID_* value, so the shared
 * callbacks onRestComplete and onRestError can tell which request finished. Edits to the group
 * name, avatar, the user's own group nickname, phone visibility and mute, as well as adding
 * members, removing members and leaving the group, each send a request and then refresh the screen
 * from the server.
 */
package com.taltevo.android.group.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevo.android.app.Constant;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.contacts.groups.ContactsMultiChooseActivity;
import com.taltevo.android.contacts.groups.PrivateGroupMemberFragment;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.gallery.ImageViewerActivity;
import com.taltevo.android.gallery.picturepicker.PicturePicker;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.message.client.MessageSession;
import com.taltevo.android.message.conversation.MessageSessionManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.group.InviteToJoinByFamilyRequest;
import com.taltevo.android.rest.group.InviteToJoinRequest;
import com.taltevo.android.rest.group.LeaveRequest;
import com.taltevo.android.rest.group.ListMembersInStatusRequest;
import com.taltevo.android.rest.group.RevokeMemberRequest;
import com.taltevo.android.rest.group.UpdateGroupMemberRequest;
import com.taltevo.android.rest.group.UpdateRequest;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.sdk.widget.dialog.ConfirmDialog;
import com.taltevo.android.sdk.widget.dialog.ConfirmSingleDialog;
import com.taltevo.android.sdk.widget.dialog.InputDialog;
import com.taltevo.android.support.qrcode.QRCodePreviewActivity;
import com.taltevo.android.tools.CircleImageView;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.user.profile.MyProfileEditorActivity;
import com.taltevo.android.user.profile.UserInfoFragment;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.android.volley.vendor.storage.UploadedUri;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.address.ApartmentDTO;
import com.taltevo.rest.common.GroupDetailActionData;
import com.taltevo.rest.group.GetGroupCommand;
import com.taltevo.rest.group.GetRestResponse;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupMemberDTO;
import com.taltevo.rest.group.GroupMemberMuteNotificationFlag;
import com.taltevo.rest.group.GroupMemberPhonePrivacy;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.group.InviteToJoinGroupByFamilyCommand;
import com.taltevo.rest.group.InviteToJoinGroupCommand;
import com.taltevo.rest.group.LeaveGroupCommand;
import com.taltevo.rest.group.ListMemberCommandResponse;
import com.taltevo.rest.group.ListMemberInStatusCommand;
import com.taltevo.rest.group.ListMembersInStatusRestResponse;
import com.taltevo.rest.group.RevokeGroupMemberCommand;
import com.taltevo.rest.group.UpdateGroupCommand;
import com.taltevo.rest.group.UpdateGroupMemberCommand;
import com.taltevo.rest.group.UpdateGroupMemberRestResponse;
import com.taltevo.rest.launchpad.ActionType;
import com.taltevo.rest.user.UserInfo;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PrivateGroupMemberManagerFragment extends BaseFragment implements OnClickListener,RestCallback, UploadRestCallback, Constant,UiSceneView.OnUiSceneRetryListener {
	private static final String TAG = PrivateGroupMemberManagerFragment.class.getSimpleName();

	/**
	 * Intent extra key for the group id. actionActivity writes it and initData reads it back from
	 * the host activity's intent.
	 */
	public static final String KEY_NGROUP_ID = "key_ngroup_id";
	/**
	 * Request codes for startActivityForResult. onActivityResult switches on them.
	 */
	private static final int REQUEST_PORTRAIT = 0;
	private static final int REQUEST_ADD_MEMBER = 1;

	/**
	 * Ids given to the outgoing requests with setId. onRestStateChanged, onRestError and
	 * onRestComplete read them back to route each response.
	 */
	private static final int NET_JOB_ID_NC_MEMBER_DELETE = 1;
	private static final int NET_JOB_ID_NC_QUERY = 2;
	private static final int NET_JOB_ID_NC_QUERY_MEMBER = 3;
	private static final int NET_JOB_ID_NC_UPDATE_INFO = 4;
	private static final int NET_JOB_ID_NC_LEAVE = 5;
	private static final int NET_JOB_ID_NC_UPDATE_MEMBER_INFO = 6;
	private static final int NET_JOB_ID_NC_MEMBER_INVITE_BY_USER = 7;
	private static final int NET_JOB_ID_NC_MEMBER_INVITE_BY_FAMILY = 8;

	/**
	 * At most this many member rows are drawn. With more members than this, the "show more" link
	 * and its divider appear.
	 */
	private static final int MAX_DISPLAY_NGROUP_MEMBER_COUNT = 5;

	/**
	 * Item ids of the avatar bottom dialog. AvatarListener compares them with BottomDialogItem.id.
	 */
	private static final int INDEX_CAMERA = 0;
	private static final int INDEX_ALBUM = 1;
	private static final int INDEX_CANCEL = 2;

	private FrameLayout mRootView;
	private View mContentView;
	private UiSceneView mUiSceneView;
	private FrameLayout mLlNGroupFunctions;
	private LinearLayout mLlNGroupMember;
	private TextView mMoreNGroupMemberIcon;
	private LinearLayout mLlAvatar;
	private CircleImageView mIvAvatar;
	private LinearLayout mLlName;
	private TextView mTvName;
	private RelativeLayout mRlQrCode;
	private TextView mTvUserNickname;
	private CheckBox mOpenPhone;
	private CheckBox mOpenMsg;
	private TextView mLlDeleteExit;

	/**
	 * Latest group record, from the server or, if that fails, from GroupCacheSupport. onClick does
	 * nothing until it is non-null.
	 */
	private GroupDTO mGroupDTO;
	/**
	 * Accumulates every page of active members. A request with a null page anchor clears it, and
	 * later pages append to it.
	 */
	private List<GroupMemberDTO> memberDTOList = new ArrayList<>();

	private long mGroupId;

	/**
	 * Delete mode for member rows. While it is true, non-creator rows show a delete icon instead
	 * of the call icon. The delete button toggles it, and addNGroupFunctions resets it when no
	 * member can be removed.
	 */
	private boolean isMinusState = false;
	private BottomDialog mQuitBottomDialog;
	private BottomDialog avatarDialog;
	/**
	 * Temp file the picture picker writes the chosen avatar to. It is set in AvatarListener before
	 * the picker starts, and applyPortrait reads it.
	 */
	private String picPath;
	/**
	 * URL returned by the avatar upload. Once set, getUpdateGroupCommand sends it in place of the
	 * cached avatar.
	 */
	private String portraitKey;

	private static final int mMaxAddRequestCount = 2;//有两种添加人的请求
	/**
	 * Counts finished invite requests, failed ones included, plus each invite kind that had
	 * nothing to send. checkFinishAddMember ends the add flow when the count reaches
	 * mMaxAddRequestCount.
	 */
	private int mFinishedAddRequestCount = 0;
	/**
	 * Set when a family invite was sent. The completion step then shows a confirmation dialog
	 * before reloading members.
	 */
	private boolean hasInviteApartment = false;

	/**
	 * Rebuilds the member rows when it gets message 1. The delete toggle, the member-delete
	 * success and the group-query error all post the literal 1, which matches the local constant.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			final int HANDLER_MESSAGE_REFRESH_VIEW = 1;
			switch (msg.what) {
			case HANDLER_MESSAGE_REFRESH_VIEW:
				addNGroupMember();
				break;
			}
		}
	};

	/**
	 * Opens this fragment inside the generic FragmentLaunch host, which is given the class name
	 * under "fragment-name" and the group id under KEY_NGROUP_ID.
	 */
	public static void actionActivity(Context context, long ngId) {
		Intent intent = new Intent(context, FragmentLaunch.class);
		intent.putExtra("fragment-name", PrivateGroupMemberManagerFragment.class.getName());
		intent.putExtra(KEY_NGROUP_ID, ngId);
		context.startActivity(intent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = (FrameLayout) inflater.inflate(Res.layout(getActivity(), "fragment_ng_member_manager"), container, false);
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// initView must run first, because initData's request callbacks and initListener both use
		// the views it looks up.
		super.onActivityCreated(savedInstanceState);
		initView();
		initData();
		initListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A null anchor asks for the first page and makes onRestComplete clear the list. Members
		// are therefore reloaded on every return to the screen, for example after adding people.
		queryNGMember(null);
	}

	private void initView() {
		getActivity().getActionBar().setTitle(Res.string(getActivity(), "title_group_info"));

		mContentView = findViewById(Res.id(getActivity(), "layout_content"));
		// UiSceneView wraps the content view to show loading, failed and success states. Its
		// overlay view, when there is one, is added to the root, and its retry button calls
		// onUiSceneRetry.
		mUiSceneView = new UiSceneView(getActivity(), mContentView);
		mUiSceneView.setOnRetryListener(this);
		if(null != mUiSceneView.getView()){
			mRootView.addView(mUiSceneView.getView());
		}

		mLlNGroupMember = (LinearLayout)findViewById(Res.id(getActivity(), "ng_member_ll_ng_member"));
		mMoreNGroupMemberIcon = (TextView)findViewById(Res.id(getActivity(), "ng_member_ll_ng_member_more"));
		mLlNGroupFunctions = (FrameLayout)findViewById(Res.id(getActivity(), "ng_member_ll_ng_functions"));
		mLlAvatar = (LinearLayout)findViewById(Res.id(getActivity(), "ng_member_ll_avatar"));
		mIvAvatar = (CircleImageView)findViewById(Res.id(getActivity(), "ng_member_iv_avatar"));
		mLlName = (LinearLayout)findViewById(Res.id(getActivity(), "ng_member_ll_name"));
		mTvName = (TextView)findViewById(Res.id(getActivity(), "ng_member_tv_name"));
		mRlQrCode = (RelativeLayout)findViewById(Res.id(getActivity(), "ng_member_rl_qrcode"));
		mOpenPhone = (CheckBox)findViewById(Res.id(getActivity(), "checkbox_open_phone"));
		mOpenMsg = (CheckBox)findViewById(Res.id(getActivity(), "checkbox_open_msg"));
		mLlDeleteExit = (TextView)findViewById(Res.id(getActivity(), "ng_member_ll_delete_exit"));
		mTvUserNickname = (TextView)findViewById(Res.id(getActivity(), "ng_member_tv_user_nickname"));
	}

	private void initData() {

		Intent intent = getActivity().getIntent();
		// A missing extra gives group id 0. The cached group is looked up at once so that onClick
		// and the error fallback have data before the server replies.
		mGroupId = intent.getLongExtra(KEY_NGROUP_ID, 0);
		mGroupDTO = GroupCacheSupport.getByGroupId(getActivity(), mGroupId);

		// Starts the server fetch of the group. Its result, or the cache if it fails, drives
		// display().
		reloadNGroupBean();
	}

	private void initListener() {
		mIvAvatar.setOnClickListener(this);
		mLlAvatar.setOnClickListener(this);
		mLlName.setOnClickListener(this);
		mRlQrCode.setOnClickListener(this);
		mLlDeleteExit.setOnClickListener(this);
		mMoreNGroupMemberIcon.setOnClickListener(this);
		findViewById(Res.id(getActivity(), "ng_member_ll_user_nickname")).setOnClickListener(this);
		findViewById(Res.id(getActivity(), "layout_open_phone")).setOnClickListener(this);
		findViewById(Res.id(getActivity(), "layout_open_receive_msg")).setOnClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, so a cancelled picker or chooser changes
		// nothing.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_PORTRAIT:
				applyPortrait();
				break;
			case REQUEST_ADD_MEMBER:
				if(data == null){
					return;
				}
				// The chooser returns both selections as JSON strings. Gson turns them back into
				// typed lists through TypeToken, because the element types cannot be inferred from
				// the raw class.
				String contactString = data.getStringExtra("key_contact_choose_list");
				ArrayList<Contact> contactList = GsonHelper.newGson().fromJson(contactString, new TypeToken<ArrayList<Contact>>() {}.getType());

				String apartmentString = data.getStringExtra("key_apartment_choose_list");
				ArrayList<ApartmentDTO> apartmentDTOS = GsonHelper.newGson().fromJson(apartmentString, new TypeToken<ArrayList<ApartmentDTO>>() {}.getType());

				inviteToJoinGroup(mGroupId, contactList, apartmentDTOS);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Every action needs group data, so clicks are ignored until the group has loaded from the
		// server or the cache.
		if (null == mGroupDTO) {
			return;
		}

		// Resource ids are resolved by name at runtime through Res, so the view id is matched with
		// an if-chain and not a switch over constants.
		int ng_member_iv_avatar = Res.id(getActivity(), "ng_member_iv_avatar");
		int ng_member_ll_avatar = Res.id(getActivity(), "ng_member_ll_avatar");
		int ng_member_ll_name = Res.id(getActivity(), "ng_member_ll_name");
		int ng_member_rl_qrcode = Res.id(getActivity(), "ng_member_rl_qrcode");
		int ng_member_ll_delete_exit = Res.id(getActivity(), "ng_member_ll_delete_exit");
		int ng_member_ll_user_nickname = Res.id(getActivity(), "ng_member_ll_user_nickname");
		int more_ng_members_btn = Res.id(getActivity(), "ng_member_ll_ng_member_more");
		int layout_open_phone = Res.id(getActivity(), "layout_open_phone");
		int layout_open_receive_msg = Res.id(getActivity(), "layout_open_receive_msg");

		int viewId = v.getId();

		if (viewId == ng_member_iv_avatar) {
			ImageViewerActivity.activeActivity(getActivity(), mGroupDTO.getAvatarUrl());
		} else if (viewId == ng_member_ll_avatar) {
			// Only the creator may change the avatar. The check compares the group's creator uid
			// with the uid stored in LocalPreferences.
			if(null == mGroupDTO.getCreatorUid() ||  mGroupDTO.getCreatorUid() != LocalPreferences.getUid(getActivity())){
				return;
			}
			// The avatar dialog is built on first use and reused after that.
			if (avatarDialog == null) {
				ArrayList<BottomDialogItem> list = new ArrayList<>();
				list.add(new BottomDialogItem(INDEX_CAMERA, Res.string(getActivity(), "picture_camera")));
				list.add(new BottomDialogItem(INDEX_ALBUM, Res.string(getActivity(), "picture_album")));
				list.add(new BottomDialogItem(INDEX_CANCEL, Res.string(getActivity(), "button_cancel"), BottomDialogItem.ItemStyle.STYLE_GREY));
				avatarDialog = new BottomDialog(getActivity(), list,
						new AvatarListener());
			}
			avatarDialog.show();
		} else if (viewId == ng_member_ll_name) {
			// Renaming the group is also limited to the creator.
			if(null == mGroupDTO.getCreatorUid() ||  mGroupDTO.getCreatorUid() != LocalPreferences.getUid(getActivity())){
				return;
			}
			new InputDialog(getActivity(), getString(Res.string(getActivity(), "nc_name")),
					getString(Res.string(getActivity(), "nc_name_input_hint")), mTvName.getText().toString(), mTvName, new InputDialog.OnInputDialogListener() {
						@Override
						public void onInputDone(View view, String content) {
							// An empty name is rejected with a toast and the label keeps its old
							// text. Otherwise the label is updated first, because
							// getUpdateGroupCommand reads the new name from it.
							if (Utils.isNullString(content)) {
								ToastManager.showToastShort(getActivity(), Res.string(getActivity(), "toast_wrong_nickname"));
							} else {
								mTvName.setText(content);
								uploadInfo();
							}
						}

						@Override
						public void onInputCancel(View view) {

						}
					}).show();
		} else if (viewId == ng_member_rl_qrcode) {
			if (mGroupDTO != null) {
				// The QR code carries the group id, its private flag and the current user as
				// inviter. They are serialized with toString and passed with the GROUP_DETAILS
				// action type.
				GroupDetailActionData actionData = new GroupDetailActionData();
				actionData.setGroupId(mGroupDTO.getId());
				actionData.setPrivateFlag(mGroupDTO.getPrivateFlag());
				actionData.setInviterId(LocalPreferences.getUid(getActivity()));

				QRCodePreviewActivity.action(getActivity(), mGroupDTO.getName(),
						mGroupDTO.getAvatarUrl(), "", null, ActionType.GROUP_DETAILS.getCode(), actionData.toString());
			}
		} else if (viewId == ng_member_ll_delete_exit) {
			handleExit();
		} else if (viewId == ng_member_ll_user_nickname) {
			new InputDialog(getActivity(), getString(Res.string(getActivity(), "nc_user_nickname")),
					getString(Res.string(getActivity(), "nc_user_nickname_hint")), mTvUserNickname.getText().toString(),
					mTvUserNickname, new InputDialog.OnInputDialogListener() {
				@Override
				public void onInputDone(View view, String content) {
					// An empty nickname is rejected. A valid one is written to the label before
					// updateGroupMember, because the member command reads the label text.
					if (Utils.isNullString(content)) {
						ToastManager.showToastShort(getActivity(), Res.string(getActivity(), "toast_wrong_nickname"));
					} else {
						mTvUserNickname.setText(content);
						updateGroupMember();
					}
				}

				@Override
				public void onInputCancel(View view) {

				}
			}).show();
		} else if (viewId == more_ng_members_btn) {
			PrivateGroupMemberFragment.action(getActivity(), mGroupId);
		} else if (viewId == layout_open_phone) {
			// The whole row flips the checkbox and sends the member update at once. If the request
			// fails, onRestError calls display(), which resets the checkbox from mGroupDTO.
			mOpenPhone.setChecked(!mOpenPhone.isChecked());
			updateGroupMember();
		} else if (viewId == layout_open_receive_msg) {
			mOpenMsg.setChecked(!mOpenMsg.isChecked());
			updateGroupMember();
		}
	}

	@Override
	public void onUiSceneRetry() {
		/**根据GroupID 加载 Group **/
		reloadNGroupBean();
	}

	private void display() {
		if (null != mGroupDTO) {

			// The placeholder background is picked by group id modulo the palette size. For
			// example, id 7 with 5 colours uses index 2.
			RequestManager.applyPortrait(mIvAvatar, Constant.BACKGROUNDS[mGroupDTO.getId().intValue() % Constant.BACKGROUNDS.length], Res.drawable(getActivity(), "default_avatar_private_group"), mGroupDTO.getAvatarUrl());

			mTvName.setText(mGroupDTO.getName());

			// If the user has no group nickname, the account nickname from the user cache is shown
			// instead.
			if (Utils.isNullString(mGroupDTO.getMemberNickName())){
				UserInfo userInfo = UserCacheSupport.get(getActivity());

				if(userInfo != null && userInfo.getNickName() != null) {
					mTvUserNickname.setText(userInfo.getNickName());
				}
			}else {
				mTvUserNickname.setText(mGroupDTO.getMemberNickName());
			}

			// The phone checkbox is ticked only when the flag equals PUBLIC. The message checkbox
			// is ticked only when the mute flag equals MUTE, so ticked means notifications are
			// muted.
			mOpenPhone.setChecked(mGroupDTO.getPhonePrivateFlag() != null && mGroupDTO.getPhonePrivateFlag() == GroupMemberPhonePrivacy.PUBLIC.getCode());
			mOpenMsg.setChecked(mGroupDTO.getMuteNotificationFlag() != null && mGroupDTO.getMuteNotificationFlag() == GroupMemberMuteNotificationFlag.MUTE.getCode());

			addNGroupMember();
			addNGroupFunctions();
		}
	}

	/**
	 * Rebuilds the horizontal member strip from memberDTOList. It shows at most
	 * MAX_DISPLAY_NGROUP_MEMBER_COUNT rows in list order, with the creator's row marked as admin.
	 */
	private void addNGroupMember() {
		mLlNGroupMember.removeAllViews();
		// With no members, the strip stays empty and the "more" label keeps its last text and
		// visibility.
		if (null == memberDTOList || memberDTOList.size() == 0) {
			return;
		}
		// The "more" label shows the total member count. For example, 8 members draw 5 rows and
		// the label shows 8.
		mMoreNGroupMemberIcon.setText(getString(Res.string(getActivity(), "nc_show_more"),memberDTOList.size()));
		mMoreNGroupMemberIcon.setVisibility(memberDTOList.size() > MAX_DISPLAY_NGROUP_MEMBER_COUNT ? View.VISIBLE : View.GONE);
		findViewById(Res.id(getActivity(), "divider_member_more")).setVisibility(memberDTOList.size() > MAX_DISPLAY_NGROUP_MEMBER_COUNT ? View.VISIBLE : View.GONE);
		int displaySize = Math.min(memberDTOList.size(), MAX_DISPLAY_NGROUP_MEMBER_COUNT);
		int index = 0;
		for (int i = 0; i < displaySize && index < displaySize; i++) {
			final GroupMemberDTO memberDTO = memberDTOList.get(i);
			final int position = i;
			FrameLayout memberLayout = (FrameLayout) LayoutInflater
					.from(getActivity()).inflate(
							Res.layout(getActivity(),
									"fragment_ng_member_hor_avatar_name"),
							mLlNGroupMember, false);
			CircleImageView avatar = (CircleImageView) memberLayout
					.findViewById(Res
							.id(getActivity(), "fragment_ng_member_hor_iv_avatar"));
			final TextView phone = (TextView) memberLayout.findViewById(Res
					.id(getActivity(), "fragment_ng_member_hor_tv_address"));
			TextView display = (TextView) memberLayout.findViewById(Res
					.id(getActivity(), "fragment_ng_member_hor_tv_display_name"));
			ImageView deleteMember = (ImageView) memberLayout.findViewById(Res
					.id(getActivity(), "fragment_ng_member_hor_iv_delete_member"));
			final RelativeLayout iconCall = (RelativeLayout) memberLayout.findViewById(Res
					.id(getActivity(), "icon_call"));
			final ImageView imgCall = (ImageView) memberLayout.findViewById(Res
					.id(getActivity(), "img_call"));
			// index runs one ahead of i, so addView at index - 1 appends each row in list order.
			index++;

			RequestManager.applyPortrait(avatar, Constant.BACKGROUNDS[memberDTO.getId().intValue() % Constant.BACKGROUNDS.length], Res.drawable(getActivity(), "default_avatar_person"), memberDTO.getMemberAvatarUrl());
			// The number and an enabled call icon appear only when the member's phone flag equals
			// 0 and a phone number is present. Otherwise the call icon is disabled, and tapping it
			// shows a toast.
			if (memberDTO.getPhonePrivateFlag() != null && memberDTO.getPhonePrivateFlag() ==0 && !Utils.isNullString(memberDTO.getCellPhone())) {
				phone.setText(memberDTO.getCellPhone());
				phone.setVisibility(View.VISIBLE);
				imgCall.setEnabled(true);
			}else {
				phone.setVisibility(View.GONE);
				imgCall.setEnabled(false);
			}

			if (Utils.isNullString(memberDTO.getMemberNickName())) {
				display.setVisibility(View.GONE);
			} else {
				display.setText(memberDTO.getMemberNickName().trim());
				display.setVisibility(View.VISIBLE);
			}

			mLlNGroupMember.addView(memberLayout, index - 1,
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

			// The creator's row can never be deleted and always keeps its call icon. Other rows
			// swap the call icon for the delete icon in delete mode. index is always at least 1
			// here, so only isMinusState decides.
			if(memberDTO.getMemberId() != null && mGroupDTO != null && mGroupDTO.getCreatorUid() != null && memberDTO.getMemberId().longValue() == mGroupDTO.getCreatorUid().longValue()){
				deleteMember.setVisibility(View.GONE);
				imgCall.setVisibility(View.VISIBLE);
			}else{
				imgCall.setVisibility(isMinusState ? View.GONE :View.VISIBLE);
				deleteMember.setVisibility(isMinusState && index > 0 ? View.VISIBLE : View.GONE);
			}
			memberLayout.findViewById(Res
					.id(getActivity(), "fragment_ng_member_hor_iv_admin")).setVisibility(memberDTO.getMemberId() != null && mGroupDTO != null && mGroupDTO.getCreatorUid() != null && memberDTO.getMemberId().longValue() == mGroupDTO.getCreatorUid().longValue() ? View.VISIBLE : View.GONE);

			memberLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mGroupDTO == null || memberDTO.getMemberId() == null){
						return;
					}
					// Tapping your own row opens the profile editor. Tapping another member opens
					// that member's info screen.
					if(memberDTO.getMemberId() == LocalPreferences.getUid(getActivity())){
						MyProfileEditorActivity.actionActivity(getActivity());
					}else {
						UserInfoFragment.actionActivity(getActivity(), memberDTO.getMemberId());
					}
				}
			});
			deleteMember.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is the index into memberDTOList at the time the row was built.
					// deleteMember checks it again, because the list can be reloaded before the
					// user confirms.
					deleteMember(position);
				}
			});
			iconCall.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (imgCall.isEnabled()){
						String tel = "tel:" + memberDTO.getCellPhone();
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(tel));
						startActivity(intent);
					}else {
						ToastManager.showToastShort(getContext(), Res.string(getActivity(), "toast_private_group_unopen_phone"));
					}

				}
			});
		}
	}

	/**
	 * Builds the add/delete button bar. Adding is open to everyone. The delete toggle is shown
	 * only to the creator, and only when some member other than the creator exists.
	 */
	private void addNGroupFunctions() {
		mLlNGroupFunctions.removeAllViews();
		// Inflated without a parent, so the layout params are passed explicitly when the bar is
		// added below.
		LinearLayout llAdd = (LinearLayout) LayoutInflater.from(getActivity())
				.inflate(Res.layout(getActivity(), "fragment_ng_member_hor_image"), null);
		LinearLayout delete = (LinearLayout) llAdd.findViewById(Res
				.id(getActivity(), "fragment_ng_member_hor_ll_delete"));
		LinearLayout add = (LinearLayout) llAdd.findViewById(Res
				.id(getActivity(), "fragment_ng_member_hor_ll_add"));
		View divider = llAdd.findViewById(Res
				.id(getActivity(), "fragment_ng_member_hor_v_divider"));

		if( null == mGroupDTO || null == mGroupDTO.getCreatorUid() || mGroupDTO.getCreatorUid() != LocalPreferences.getUid(getActivity())){
			delete.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		}
		// An empty list, or a list whose only member is the creator, leaves nothing to remove.
		// Delete is hidden and delete mode is switched off.
		if(null == memberDTOList || memberDTOList.size() == 0 || memberDTOList.size() == 1 && memberDTOList.get(0) != null && memberDTOList.get(0).getMemberId() != null && mGroupDTO != null && mGroupDTO.getCreatorUid() != null && memberDTOList.get(0).getMemberId().longValue() == mGroupDTO.getCreatorUid().longValue()){
			delete.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
			isMinusState = false;
		}

		add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the contact chooser and passes the current member ids as strings. The
				// choice returns through onActivityResult under REQUEST_ADD_MEMBER.
				ContactsMultiChooseActivity.actionActivityForResult(PrivateGroupMemberManagerFragment.this,REQUEST_ADD_MEMBER,  getAttachMemberIds());
			}
		});

		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggling only flips the flag and posts message 1, so the handler rebuilds the
				// rows with delete icons shown or hidden.
				isMinusState = !isMinusState;
				handler.sendEmptyMessage(1);
			}

		});

		mLlNGroupFunctions.addView(llAdd, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
	}

	/**
	 * Collects the ids of loaded members as strings, skipping null entries and null ids. The
	 * result is empty when no members are loaded.
	 */
	private ArrayList<String> getAttachMemberIds(){
		ArrayList<String> ids = new ArrayList<>();
		if(memberDTOList!= null && memberDTOList.size() > 0){
			for (GroupMemberDTO bean:memberDTOList){
				if(bean != null &&  bean.getMemberId() != null){
					ids.add(bean.getMemberId().toString());
				}
			}
		}
		return ids;
	}

	private void deleteMember(final int position) {
		hideProgress();
		new ConfirmDialog(getActivity(), Res.string(getActivity(), "button_delete"),
				Res.string(getActivity(), "dialog_delete_member_introduce"), new ConfirmDialog.OnConfirmClickedListener() {
					@Override
					public void onCancelClicked() {
					}

					@Override
					public void onConfirmClicked() {
						// Checks the index again at confirm time, because a page reload may have
						// shrunk the list since the row was drawn.
						if (null == memberDTOList || position < 0 || position >= memberDTOList.size()) {
							return;
						}
						showProgress();
						RevokeGroupMemberCommand cmd = new RevokeGroupMemberCommand();
						GroupMemberDTO memberDTO = memberDTOList.get(position);
						// The revoke command targets the member at that position. On success,
						// onRestComplete rebuilds the rows, shows a toast and reloads members from
						// the first page.
						cmd.setUserId(memberDTO == null ? 0 : memberDTO.getMemberId());
						cmd.setGroupId(mGroupId);
						RevokeMemberRequest request = new RevokeMemberRequest(getActivity(), cmd);
						request.setId(NET_JOB_ID_NC_MEMBER_DELETE);
						request.setRestCallback(PrivateGroupMemberManagerFragment.this);
						executeRequest(request.call());
					}
				}).show();
	}

	/**
	 * Requests one page of ACTIVE members starting at nextPageAnchor, or from the start when it is
	 * null. onRestComplete calls this again with each next anchor until the server returns none.
	 */
	private void queryNGMember( Long nextPageAnchor ) {
		ListMemberInStatusCommand cmd = new ListMemberInStatusCommand();
		cmd.setGroupId(mGroupId);
		cmd.setPageAnchor(nextPageAnchor);
		cmd.setStatus(GroupMemberStatus.ACTIVE.getCode());
		ListMembersInStatusRequest request = new ListMembersInStatusRequest(getActivity(), cmd);
		request.setId(NET_JOB_ID_NC_QUERY_MEMBER);
		request.setRestCallback(this);
		executeRequest(request.call());
	}

	/**
	 * Fetches the group record. On success it is cached and displayed. A null body or a failure
	 * falls back to the cached group, and the screen shows the failed state only when that is
	 * missing too.
	 */
	private void reloadNGroupBean() {
		GetGroupCommand cmd = new GetGroupCommand();
		cmd.setGroupId(mGroupId);
		com.taltevo.android.rest.group.GetRequest request = new com.taltevo.android.rest.group.GetRequest(getActivity(), cmd);
		request.setId(NET_JOB_ID_NC_QUERY);
		request.setRestCallback(this);
		executeRequest(request.call());

	}

	/**
	 * Name comes from the name label. The avatar sent is portraitKey once an upload has completed
	 * here, otherwise the cached value.
	 */
	private UpdateGroupCommand getUpdateGroupCommand() {
		UpdateGroupCommand cmd = new UpdateGroupCommand();
		cmd.setGroupId(mGroupId);
		if (null != mGroupDTO) {
			cmd.setAvatar(mGroupDTO.getAvatar());
			cmd.setCategoryId(mGroupDTO.getCategoryId());
			cmd.setDescription(mGroupDTO.getDescription());
			cmd.setTag(mGroupDTO.getTag());
		}
		// The name is read from the label, which the rename dialog has already updated.
		cmd.setName(mTvName.getText().toString());
		if (portraitKey != null) {
			cmd.setAvatar(portraitKey);
		}

		return cmd;
	}

	private void leaveGroup() {
		LeaveGroupCommand cmd = new LeaveGroupCommand();
		// Group id 0 is sent when no group is loaded. On success the local session messages and
		// cache entry are removed and the app goes back to MainActivity.
		cmd.setGroupId(mGroupDTO == null ? 0 : mGroupDTO.getId());
		LeaveRequest request = new LeaveRequest(getActivity(), cmd, mGroupDTO);
		request.setId(NET_JOB_ID_NC_LEAVE);
		request.setRestCallback(this);
		executeRequest(request.call());

	}

	/**
	 * Sends the group update. Success triggers reloadNGroupBean, so the screen shows the server's
	 * stored values.
	 */
	private void uploadInfo() {
		UpdateRequest request = new UpdateRequest(getActivity(), getUpdateGroupCommand());
		request.setId(NET_JOB_ID_NC_UPDATE_INFO);
		request.setRestCallback(this);
		executeRequest(request.call());
	}

	/**
	 * Always sends all three personal settings, read from the current widgets, so changing one of
	 * them also sends the current state of the other two.
	 */
	private UpdateGroupMemberCommand getUpdateGroupMemberCommand() {
		UpdateGroupMemberCommand cmd = new UpdateGroupMemberCommand();
		cmd.setGroupId(mGroupDTO == null ? 0 : mGroupDTO.getId());
		cmd.setMemberId(LocalPreferences.getUid(getActivity()));
		cmd.setMemberNickName(mTvUserNickname.getText().toString());
		// Ticked phone box maps to PUBLIC, unticked to PRIVATE. Ticked message box maps to MUTE,
		// unticked to NONE. These are the same mappings display() uses in reverse.
		cmd.setPhonePrivateFlag(mOpenPhone.isChecked() ? GroupMemberPhonePrivacy.PUBLIC.getCode() : GroupMemberPhonePrivacy.PRIVATE.getCode());
		cmd.setMuteNotificationFlag(mOpenMsg.isChecked() ? GroupMemberMuteNotificationFlag.MUTE.getCode() : GroupMemberMuteNotificationFlag.NONE.getCode());
		return cmd;
	}

	private void updateGroupMember() {
		UpdateGroupMemberRequest request = new UpdateGroupMemberRequest(getActivity(), getUpdateGroupMemberCommand());
		request.setId(NET_JOB_ID_NC_UPDATE_MEMBER_INFO);
		request.setRestCallback(this);
		executeRequest(request.call());
	}

	/**
	 * Runs after the picker returns OK. Upload happens only if the picker actually wrote picPath,
	 * and onUploadComplete then sends the new URL through uploadInfo.
	 */
	private void applyPortrait() {
		final File file = new File(picPath);
		if (file.exists()) {
			showProgress();
			UploadRequest uploadRequest = new UploadRequest(getActivity(), picPath, this);
			uploadRequest.call();
		}
	}

	/**
	 * The leave confirmation is built once. Only the confirm item (id 0) starts leaveGroup, and
	 * cancel just closes the dialog.
	 */
	private void handleExit() {
		if (mQuitBottomDialog == null) {
			ArrayList<BottomDialogItem> list = new ArrayList<>();
			list.add(new BottomDialogItem(0, Res.string(getActivity(), "button_confirm"),
					BottomDialogItem.ItemStyle.STYLE_RED));
			list.add(new BottomDialogItem(1, Res.string(getActivity(), "button_cancel"),
					BottomDialogItem.ItemStyle.STYLE_GREY));
			mQuitBottomDialog = new BottomDialog(getActivity(), list, new BottomDialog.OnBottomDialogClickListener() {
				@Override
				public void onClick(BottomDialogItem item) {
					if (item.id == 0) {
						leaveGroup();
					}
				}
			});
			mQuitBottomDialog.setMessage(Res.string(getActivity(), "nc_delete_exit_msg"));
		}
		mQuitBottomDialog.show();
	}

	/**
	 * Deletes the local conversation for this group, if there is one. It is skipped when the group
	 * id is 0.
	 */
	private void deleteGroupMessage() {
		if (mGroupId != 0) {
			MessageSessionManager sessionManager = TaltevoApp.getUserMessageApp().getMessageSessionManager();
			MessageSession messageSession = sessionManager.getGroupSession(mGroupId);
			if (messageSession != null) {
				TaltevoApp.getUserMessageApp().deleteMessage(messageSession.getSessionIdentifier());
			}
		}
	}

	@Override
	public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
		if (null != request) {

			switch (state) {
			case RUNNING:
				// The group and member queries run in the background (on resume, on retry and for
				// each page), so they show no progress indicator. All other requests show it while
				// running.
				if(request.getId() != NET_JOB_ID_NC_QUERY && request.getId() != NET_JOB_ID_NC_QUERY_MEMBER){
					showProgress();
				}
				break;
			case QUIT:
			case DONE:
				if(request.getId() != NET_JOB_ID_NC_QUERY && request.getId() != NET_JOB_ID_NC_QUERY_MEMBER){
					hideProgress();
				}
				break;

			}
		}
	}

	@Override
	public boolean onRestError(RestRequestBase request, int errorCode, String desc) {
		// Returns true for the cases handled here and false for the others.
		switch (request.getId()) {
		case NET_JOB_ID_NC_QUERY:
			// On a failed group fetch, the member rows are redrawn from memberDTOList and the
			// group falls back to the cache.
			handler.sendEmptyMessage(1);
			ToastManager.showToastShort(getActivity(), Res.string(getActivity(), "toast_do_failure"));
			mGroupDTO = GroupCacheSupport.getByGroupId(getActivity(), mGroupId);
			if(mGroupDTO == null){
				mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
			}else{
				mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
				this.display();
			}
			break;
		case NET_JOB_ID_NC_UPDATE_MEMBER_INFO:
			ToastManager.showToastShort(getActivity(), Res.string(getActivity(), "toast_do_failure"));
			// Redraws from mGroupDTO, which still holds the last confirmed values, so the nickname
			// and checkboxes changed in the UI go back to their prior state.
			this.display();
			break;
		case NET_JOB_ID_NC_LEAVE:
			// For this specific error code, the same local cleanup as a successful leave is run.
			if (errorCode == 10004) {
				deleteGroupMessage();
				GroupCacheSupport.deleteByGroupId(getActivity(), mGroupId);
				MainActivity.actionActivity(getActivity());
				return true;
			}
			return false;
		// A failed invite still counts as finished, so the add flow can end once both kinds have
		// resolved.
		case NET_JOB_ID_NC_MEMBER_INVITE_BY_USER:
		case NET_JOB_ID_NC_MEMBER_INVITE_BY_FAMILY:
			addFinishedAddRequestCount();
			checkFinishAddMember();
			return true;
		default:
			return false;
		}


		return true;
	}

	@Override
	public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
		// Set only for member-list responses. It is the anchor the finished request was sent with.
		Long requestPageAnchor = null;

		switch (request.getId()) {
		case NET_JOB_ID_NC_QUERY:
			if (null != response && response instanceof GetRestResponse) {
				mGroupDTO = ((GetRestResponse) response).getResponse();
				if(mGroupDTO == null){
					mGroupDTO = GroupCacheSupport.getByGroupId(getActivity(), mGroupId);
				}

				if(mGroupDTO == null){
					mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
				}else{
					GroupCacheSupport.update(getActivity(),mGroupDTO);
					display();
					mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
				}
			}
			break;
		case NET_JOB_ID_NC_QUERY_MEMBER:
			if (null != response && response instanceof ListMembersInStatusRestResponse) {
				ListMemberCommandResponse commandResponse = ((ListMembersInStatusRestResponse)response).getResponse();
				requestPageAnchor = ((ListMembersInStatusRequest)request).getRequestPageAnchor();
				// A null anchor marks the first page, so earlier results are dropped before
				// appending. Later pages are added after them, and the view is redrawn after each
				// page.
				if(null == requestPageAnchor){
					memberDTOList.clear();
				}
				if(null != commandResponse && null != commandResponse.getMembers()) {
					memberDTOList.addAll(commandResponse.getMembers());

					display();
				}
				// Requests pages one after another: the next request goes out only after the
				// previous page has arrived.
				if (null != commandResponse && commandResponse.getNextPageAnchor() != null){
					queryNGMember(commandResponse.getNextPageAnchor());
				}
			}
			break;
		case NET_JOB_ID_NC_UPDATE_INFO:
			reloadNGroupBean();
			break;
		case NET_JOB_ID_NC_LEAVE:
			ToastManager.showToastShort(getActivity(), Res.string(getActivity(), "nc_exit_success"));
			deleteGroupMessage();
			GroupCacheSupport.deleteByGroupId(getActivity(), mGroupId);
			MainActivity.actionActivity(getActivity());
			break;
		case NET_JOB_ID_NC_MEMBER_INVITE_BY_USER:
		case NET_JOB_ID_NC_MEMBER_INVITE_BY_FAMILY:
			addFinishedAddRequestCount();
			checkFinishAddMember();
			break;
		case NET_JOB_ID_NC_UPDATE_MEMBER_INFO:
			if(null != response && response instanceof UpdateGroupMemberRestResponse){
				UpdateGroupMemberRestResponse restResponse = (UpdateGroupMemberRestResponse)response;
				GroupMemberDTO groupMemberDTO = restResponse.getResponse();
				if (null != groupMemberDTO){
					// Copies the server's saved member settings into the group record and cache,
					// then reloads members so the strip reflects any phone visibility change.
					mGroupDTO.setMemberNickName(groupMemberDTO.getMemberNickName());
					mGroupDTO.setPhonePrivateFlag(groupMemberDTO.getPhonePrivateFlag());
					mGroupDTO.setMuteNotificationFlag(groupMemberDTO.getMuteNotificationFlag());
				}
				GroupCacheSupport.update(getActivity(),mGroupDTO);
				queryNGMember(null);
			}
			return false;
		case NET_JOB_ID_NC_MEMBER_DELETE:
			// Rebuilds the strip at once, then reloads members from the first page to drop the
			// revoked member.
			handler.sendEmptyMessage(1);
			ToastManager.showToastShort(getActivity(), Res.string(getActivity(), "toast_do_success"));
			queryNGMember(null);
			break;
		default:
			return false;
		}
		return true;
	}

	@Override
	public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
		// With no URL in the response the avatar stays as it was. Otherwise the URL is stored and
		// the group update is sent with it.
		UploadedUri uploadedAvatarUri = response.getResponse();
		if (uploadedAvatarUri != null) {
			portraitKey = uploadedAvatarUri.getUrl();
			uploadInfo();
		}
	}

	@Override
	public void onUploadFailed(UploadRequest request, String errorMessage) {
		hideProgress();
	}

	private class AvatarListener implements BottomDialog.OnBottomDialogClickListener {
		@Override
		public void onClick(BottomDialogItem item) {
			// Any choice except cancel creates a fresh timestamped temp file. The picker writes
			// the image there, returns under REQUEST_PORTRAIT and is given 400 and 400 as size
			// arguments.
			if (item.id != INDEX_CANCEL) {
				File file = FileManager.getTempFile(TaltevoApp.getContext(), "portrait_tmp_" + System.currentTimeMillis() + ".jpg");
				picPath = file.toString();
				if (item.id == INDEX_CAMERA) {
					PicturePicker.action(PrivateGroupMemberManagerFragment.this, REQUEST_PORTRAIT, PicturePicker.TYPE.TYPE_CAMERA,
							400, 400, picPath);
				} else if (item.id == INDEX_ALBUM) {
					PicturePicker.action(PrivateGroupMemberManagerFragment.this, REQUEST_PORTRAIT, PicturePicker.TYPE.TYPE_ALBUM,
							400, 400, picPath);
				}
			}
		}
	}

	/**
	 * Splits the selection into user ids and family ids, skipping null entries and null ids. It
	 * sends at most one request for each kind.
	 */
	public void inviteToJoinGroup(long groupId, ArrayList<Contact> contactList, ArrayList<ApartmentDTO> apartmentDTOS){
		hasInviteApartment = false;
		List<Long> contactIds = new ArrayList<>();
		List<Long> apartmentIds = new ArrayList<>();

		for (Contact bean : contactList){
			if(null != bean) {
				Long id = bean.getId();
				if (null != id) {
					contactIds.add(id);
				}
			}
		}

		for (ApartmentDTO dto : apartmentDTOS){
			if(null != dto) {
				Long id = dto.getFamilyId();
				if (null != id) {
					apartmentIds.add(id);
				}
			}
		}
		// The counter is reset before any request goes out. Each kind with no ids counts as
		// finished at once, so with only contacts chosen the count is 1 right away and the contact
		// response brings it to 2.
		initAddMemberRequest();
		if (contactIds.size() > 0){
			inviteToJoin(groupId, contactIds);
		}else{
			addFinishedAddRequestCount();
		}

		if (apartmentIds.size() > 0){
			hasInviteApartment = true;
			inviteToJoinByFamily(groupId, apartmentIds);
		}else{
			addFinishedAddRequestCount();
		}
	}

	public void inviteToJoin(long groupId, List<Long> neighborUserIdList){
		InviteToJoinGroupCommand cmd = new InviteToJoinGroupCommand();
		cmd.setGroupId(groupId);
		cmd.setInvitationText(getString(Res.string(getActivity(), "ng_invite_join")));
		cmd.setUserIds(neighborUserIdList);
		InviteToJoinRequest request = new InviteToJoinRequest(getActivity(), cmd);
		request.setId(NET_JOB_ID_NC_MEMBER_INVITE_BY_USER);
		request.setRestCallback(this);
		executeRequest(request.call());
	}

	public void inviteToJoinByFamily(long groupId, List<Long> apartmentIdList){
		InviteToJoinGroupByFamilyCommand cmd = new InviteToJoinGroupByFamilyCommand();
		cmd.setGroupId(groupId);
		cmd.setFamilyIds(apartmentIdList);
		InviteToJoinByFamilyRequest request = new InviteToJoinByFamilyRequest(getActivity(), cmd);
		request.setId(NET_JOB_ID_NC_MEMBER_INVITE_BY_FAMILY);
		request.setRestCallback(this);
		executeRequest(request.call());
	}

	/**
	 * The counter methods are synchronized because they are called from both inviteToJoinGroup and
	 * the request callbacks.
	 */
	private synchronized void initAddMemberRequest(){
		mFinishedAddRequestCount = 0;
	}

	private synchronized void addFinishedAddRequestCount(){
		mFinishedAddRequestCount ++;
	}

	private void checkFinishAddMember(){
		// Runs only from the invite callbacks. Once both kinds are accounted for, progress is
		// hidden and members are reloaded, after a confirmation dialog when families were invited.
		if(mFinishedAddRequestCount >= mMaxAddRequestCount){
			hideProgress();
			if (!hasInviteApartment){
				queryNGMember(null);
			}else if (hasInviteApartment ){
				new ConfirmSingleDialog(getActivity(), getString(Res.string(getActivity(), "dialog_add_apartment_2_private_group_hint")), new ConfirmSingleDialog.OnSingleConfirmed() {
					@Override
					public void onConfirmed() {
						queryNGMember(null);
					}
				}).show();
			}
		}
	}
}
