/*
 * Shows the user's cached family and organization addresses in two lists and lets the user act on
 * each family entry. On view creation, prepare builds the AddressHandler that the AddressAdapter
 * calls with a row's chosen option. initViews then shows or hides the two sections and starts a
 * CursorLoader over the family rows of the entity cache. initListener registers a ChangeNotifier
 * so that cache changes restart that loader, and initData fills the organization rows. Delete,
 * disclaim and reclaim actions go out as REST requests that share this fragment's callbacks, and
 * each request id decides how its result is routed.
 */
package com.taltevo.android.modual.address.fragment;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.cache.EntityCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.entity.Entity;
import com.taltevo.android.family.FamilyMemberFragment;
import com.taltevo.android.modual.address.AddressEditorActivity;
import com.taltevo.android.modual.address.adapter.AddressAdapter;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.address.ClaimAddressRequest;
import com.taltevo.android.rest.address.DeleteHistoryByIdRequest;
import com.taltevo.android.rest.address.DisclaimAddressRequest;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.sdk.widget.dialog.ConfirmDialog;
import com.taltevo.android.sdk.widget.dialog.MenuDialog;
import com.taltevo.android.sdk.widget.dialog.MenuDialogItem;
import com.taltevo.android.support.qrcode.QRCodePreviewActivity;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.address.ClaimAddressCommand;
import com.taltevo.rest.address.ClaimAddressV2RestResponse;
import com.taltevo.rest.address.DisclaimAddressCommand;
import com.taltevo.rest.common.FamilyDetailActionData;
import com.taltevo.rest.family.DeleteHistoryByIdCommand;
import com.taltevo.rest.family.FamilyDTO;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.launchpad.ActionType;
import com.taltevo.rest.organization.OrganizationDTO;
import com.taltevo.rest.user.UserCurrentEntityType;

import java.util.ArrayList;
import java.util.List;

/**
 * Family address fragment.
 */

public class AllAddressFragment extends BaseFragment implements RestCallback
        , LoaderManager.LoaderCallbacks<Cursor>
        , AdapterView.OnItemClickListener
        , AdapterView.OnItemLongClickListener
        , ChangeNotifier.ContentListener {
    private static final String TAG = AllAddressFragment.class.getSimpleName();
    /**
     * Id of the single loader, used both by initLoader and by onContentDirty when restarting it.
     */
    private static final int LOADER_ALL_ADDRESS = 1;

    /**
     * Option codes passed to AddressHandler.onAddressOption and used as MenuDialogItem ids; the
     * handler's switch throws for any code outside 1 to 7.
     */
    public static final int OPTION_DELETE = 1;
    public static final int OPTION_DETAIL = 2;
    public static final int OPTION_REPORT = 3;
    public static final int OPTION_VERIFY = 4;
    public static final int OPTION_MODIFIED = 5;
    public static final int OPTION_QR = 6;
    public static final int OPTION_MEMBERS = 7;

    /**
     * Ids set on each outgoing request so the shared RestCallback methods can tell responses
     * apart; only REST_RECLAIM_ADDRESS has its own branch in onRestComplete.
     */
    private static final int REST_ADDRESS_DELETE = 1;
    private static final int REST_DELETE_HISTORY_BY_ID = 2;
    private static final int REST_RECLAIM_ADDRESS = 3;

    private ListView mListView;
    private ListView mOrgListView;
    private AddressAdapter mAdapter;
    private OrgAddressAdapter mOrgAdapter;

    private MenuDialog mMenuDialog;

    /**
     * Registered in initListener and unregistered in onDestroyView.
     */
    private ChangeNotifier mObserver;

    /**
     * Family whose cached entry onRestComplete removes after a reclaim request completes;
     * handleReclaimAddress replaces it on every reclaim.
     */
    private FamilyDTO originalFamilyDTO = new FamilyDTO();
    /**
     * Built in prepare, which runs before initViews hands it to the AddressAdapter.
     */
    private AddressHandler mAddressHandler;

    /**
     * Section containers whose visibility show() sets from the entity cache.
     */
    private LinearLayout orgAddressView;
    private LinearLayout familyAddressView;

    /**
     * Opens this fragment through FragmentLaunch, passing the given extras on.
     */
    public static void actionActivity(android.content.Context context, Bundle extras) {
        com.taltevo.android.base.FragmentLaunch.launch(context, AllAddressFragment.class.getName(), extras);
    }

    /**
     * Callback the family adapter uses to report which option the user picked for a row.
     */
    public interface AddressHandler {
        void onAddressOption(final FamilyDTO item, int option);
    }

    public AllAddressFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container
            , Bundle savedInstanceState) {
        // The layout is looked up by name through Res at runtime.
        return inflater.inflate(Res.layout(getActivity(),"fragment_all_addresses"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: prepare creates the handler the adapter in initViews receives, and
        // initListener attaches to mListView, which initViews creates.
        prepare();
        initViews();
        initListener();
        initData();
    }

    private void initViews() {
        setTitle(Res.string(getActivity(),"menu_family_info"));

        orgAddressView = (LinearLayout) findViewById(Res.id(getActivity(),"org_address"));
        familyAddressView = (LinearLayout) findViewById(Res.id(getActivity(),"family_address"));

        // Runs once here after both containers are found; later cache changes only restart the
        // loader, so section visibility is not recomputed.
        show();

        mOrgListView = (ListView) findViewById(Res.id(getActivity(),"list_org_addr"));
        mOrgAdapter = new OrgAddressAdapter();
        mOrgListView.setAdapter(mOrgAdapter);
        mOrgListView.setFocusable(false);
        mOrgListView.setFocusableInTouchMode(false);

        mListView = (ListView) findViewById(Res.id(getActivity(),"list_family_addr"));
        mAdapter = new AddressAdapter(getActivity(), mAddressHandler);
        mListView.setAdapter(mAdapter);
        mListView.setFocusable(false);
        mListView.setFocusableInTouchMode(false);

        // Creates the loader or reuses an existing one with this id; onCreateLoader and
        // onLoadFinished then feed its cursor into mAdapter.
        getLoaderManager().initLoader(LOADER_ALL_ADDRESS, null, this);
    }

    /**
     * A section is visible only when the cache holds at least one entity of its type; a null or
     * empty list sets it GONE, so it takes no space.
     */
    private void show() {
        List<Entity> familyEntities = EntityCache.getByEntityType(getActivity(),UserCurrentEntityType.FAMILY.getCode());
        List<Entity> orgEntities = EntityCache.getByEntityType(getActivity(),UserCurrentEntityType.ORGANIZATION.getCode());

        if (orgEntities != null && orgEntities.size() != 0) {
            orgAddressView.setVisibility(View.VISIBLE);
        } else {
            orgAddressView.setVisibility(View.GONE);
        }

        if (familyEntities != null && familyEntities.size() !=0) {
            familyAddressView.setVisibility(View.VISIBLE);
        } else {
            familyAddressView.setVisibility(View.GONE);
        }
    }

    /**
     * Only the family list gets click listeners; rows of the organization list have none.
     */
    private void initListener() {
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        // Set the observer
        mObserver = new ChangeNotifier(getActivity(),
                CacheProvider.CacheUri.ENTITY, this).register();
    }

    /**
     * Rows behind OrgAddressAdapter, which reads this list directly.
     */
    private List<OrgAddrItem> orgItems = new ArrayList<>();
    private void initData() {
        // Cleared first so a repeated call does not add duplicates. Each organization entity's
        // JSON is parsed into an OrganizationDTO and its name and address are copied with the
        // entity id, so two cached organizations give two rows in cache order.
        orgItems.clear();
        List<Entity> entities = EntityCache.getByEntityType(getActivity(),UserCurrentEntityType.ORGANIZATION.getCode());

        if (entities != null && entities.size() > 0) {
            for (Entity entity : entities) {
                String entityContent = entity.getEntityJson();
                OrganizationDTO orgDTO = GsonHelper.fromJson(entityContent, OrganizationDTO.class);
                OrgAddrItem item = new OrgAddrItem(orgDTO.getName(), orgDTO.getAddress(), entity.getId());
                orgItems.add(item);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Detaches the cursor from the adapter and stops cache notifications, so onContentDirty is
        // not called once the view is gone.
        if (mAdapter != null) {
            mAdapter.changeCursor(null);
        }

        if (mObserver != null) {
            mObserver.unregister();
        }
        super.onDestroyView();
    }

    private void prepare() {
        // Maps each option to an action: delete asks for confirmation, report either reclaims or
        // opens a complaint, verify opens identification, modify opens the editor, QR shows a
        // code, members opens the member list, and detail does nothing.
        mAddressHandler = new AddressHandler() {
            @Override
            public void onAddressOption(final FamilyDTO item, int option) {
                // Both start as the family's own id; addressId is replaced by item.getAddressId()
                // only in the complaint branch, while verify uses familyId.
                long addressId = item.getId();
                long familyId = item.getId();
                switch (option) {
                    case OPTION_DELETE:
                        // delete address
                        handleDelAddress(item);
                        break;
                    case OPTION_REPORT:
                        // address report
                        if (GroupMemberStatus.INACTIVE == GroupMemberStatus.fromCode(item.getMembershipStatus())) {
                            // 重新申请
                            handleReclaimAddress(item);
                        } else {
                            // 反馈
                            addressId = item.getAddressId();
                            // Reached when the membership status is not INACTIVE; an INACTIVE
                            // entry is sent to handleReclaimAddress instead.
                            AddressComplaintFragment.action(getActivity(), addressId);
                        }
                        break;
                    case OPTION_VERIFY:
                        // address verify
                        AddressIdentifyAccFragment.action(getActivity(), familyId);
                        break;
                    case OPTION_MODIFIED:
                        AddressEditorActivity.modify(getActivity(),item);
                        break;
                    case OPTION_QR:
                        // Leaves without opening anything when the item or its id is null.
                        if (item == null || item.getId() == null) {
                            return;
                        }

                        //显示二维码
                        FamilyDetailActionData actionData = new FamilyDetailActionData();
                        // The payload carries the family id and the current user id as inviter;
                        // its toString() is passed with the FAMILY_DETAILS action type, the
                        // address as text and the family avatar.
                        actionData.setFamilyId(item.getId());
                        actionData.setInviterId(LocalPreferences.getUid(getActivity()));

                        QRCodePreviewActivity.action(getActivity(), item.getAddress(), item.getAvatarUri(),
                                "",null, ActionType.FAMILY_DETAILS.getCode(), actionData.toString());
                        break;
                    case OPTION_DETAIL:
                        // address detail
                        break;
                    case OPTION_MEMBERS:
                        //显示成员列表
                        FamilyMemberFragment.actionActivity(getActivity(),item.getId());
                        break;
                    default:
                        // The message is the localized type_unsupported text followed by the item.
                        throw new IllegalArgumentException(getActivity().getString(
                                Res.string(getActivity(),"type_unsupported")) + item);
                }
            }
        };
    }

    /**
     * Nothing is sent unless the user confirms; cancel only closes the dialog. The family's
     * address is formatted into the address_delete_confirm text.
     */
    private void handleDelAddress(final FamilyDTO family) {
        new ConfirmDialog(getActivity(), getActivity().getString(Res.string(getActivity(),"dialog_title_hint")),
                String.format(getActivity().getString(Res.string(getActivity(),"address_delete_confirm")), family.getAddress()), new ConfirmDialog.OnConfirmClickedListener() {
            @Override
            public void onCancelClicked() {

            }

            @Override
            public void onConfirmClicked() {
                delete(family);
            }
        }).show();
    }

    /**
     * 重新申请门牌
     * @param family
     */
    private void handleReclaimAddress(final FamilyDTO family) {
        // Saved so onRestComplete can drop the old cached family entry once the server answers.
        originalFamilyDTO = family;
        ClaimAddressCommand cmd = new ClaimAddressCommand();
        // The apartment is named by community, building and apartment names, and the family id
        // goes in as the history id.
        cmd.setCommunityId(family.getCommunityId());
        cmd.setBuildingName(family.getBuildingName());
        cmd.setApartmentName(family.getApartmentName());
        cmd.setHistoryId(family.getId());
        ClaimAddressRequest request = new ClaimAddressRequest(getActivity(), cmd);
        request.setId(REST_RECLAIM_ADDRESS);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void showOperationMenu(final FamilyDTO family) {
        // No menu is shown for a null family or an id of 0.
        if (family == null || family.getId() == 0) {
            return;
        }

        // The menu holds only the delete entry, with the family attached as the item object.
        ArrayList<MenuDialogItem> items = new ArrayList<MenuDialogItem>();
        items.add(new MenuDialogItem(OPTION_DELETE, getString(Res.string(getActivity(),"dialog_addr_delete")), family));
        // The dialog and its listener are created once and reused; setMenu below replaces the
        // items on every call, so item.object is always the family just pressed.
        if (mMenuDialog == null) {
            mMenuDialog = new MenuDialog(getActivity());
            mMenuDialog.setTitleString(getString(Res.string(getActivity(),"dialog_more")));
            mMenuDialog.setOnMenuClickListener(new MenuDialog.OnMenuClickListener() {
                @Override
                public void OnMenuClick(int position, MenuDialogItem item) {
                    FamilyDTO familyDTO = (FamilyDTO) item.object;

                    switch (item.id) {
                        case OPTION_DELETE:
                            handleDelAddress(familyDTO);
                            break;
                        default:
                            throw new IllegalArgumentException(getActivity().getString(
                                    Res.string(getActivity(),"type_unsupported")) + item);
                    }
                }
            });
        }
        mMenuDialog.setMenu(items);
        mMenuDialog.show();
    }

    private void delete(final FamilyDTO family) {
        // An INACTIVE membership deletes the history record by the family id; any other status
        // disclaims the address by its address id and attaches the family to the request. Neither
        // result has its own branch in onRestComplete.
        if (GroupMemberStatus.INACTIVE == GroupMemberStatus.fromCode(family.getMembershipStatus())) {
            // delete history
            DeleteHistoryByIdCommand cmd = new DeleteHistoryByIdCommand();
            cmd.setHistoryId(family.getId());
            DeleteHistoryByIdRequest request = new DeleteHistoryByIdRequest(getActivity(), cmd);
            request.setId(REST_DELETE_HISTORY_BY_ID);
            request.setRestCallback(this);
            executeRequest(request.call());
        }else {
            DisclaimAddressCommand cmd = new DisclaimAddressCommand();
            cmd.setAddressId(family.getAddressId());
            DisclaimAddressRequest request = new DisclaimAddressRequest(getActivity(), cmd);
            request.setFamilyDTO(family);
            request.setId(REST_ADDRESS_DELETE);
            request.setRestCallback(this);
            executeRequest(request.call());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A long press on a position with no item is consumed without showing a menu.
        if (mListView.getItemAtPosition(position) == null) {
            return true;
        }
        FamilyDTO familyDTO = (FamilyDTO) mListView.getItemAtPosition(position);
        showOperationMenu(familyDTO);
        // Returning true consumes the long press, so a normal click is not also delivered.
        return true;
    }

    /**
     * Selects the cache rows whose entity_type equals the family code, with EntityCache.PROJECTION
     * and no sort order; the code is written into the selection string, not passed as a selection
     * argument.
     */
    public Loader<Cursor> getLoader() {
        // Queries all family entities
        String where = "entity_type = '"
                + UserCurrentEntityType.FAMILY.getCode() + "'";
        return new CursorLoader(getActivity(), CacheProvider.CacheUri.ENTITY,
                EntityCache.PROJECTION, where, null, null);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return getLoader();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Swaps the new cursor in. (The framework will take care of closing the
        // old cursor once we return.)
        mAdapter.changeCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // This is called when the last Cursor provided to onLoadFinished()
        // above is about to be closed. We need to make sure we are no
        // longer using it.
        mAdapter.changeCursor(null);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // For a reclaim, the old cached family is deleted first, then a ClaimAddressV2RestResponse
        // is stored as a new family entity and its address id opens the complaint screen. Both
        // cache writes reach onContentDirty, which reloads the list.
        switch (request.getId()) {
            case REST_RECLAIM_ADDRESS:
                if (originalFamilyDTO != null && originalFamilyDTO.getId() != null) {
                    EntityCache.delete(getActivity(), UserCurrentEntityType.FAMILY.getCode(),
                            originalFamilyDTO.getId());
                }
                if (response != null && response instanceof ClaimAddressV2RestResponse) {
                    EntityCache.update(getActivity(), Entity.toEntity(((ClaimAddressV2RestResponse) response).getResponse()));
                    long addressId = ((ClaimAddressV2RestResponse) response).getResponse().getAddressId();
                    AddressComplaintFragment.action(getActivity(), addressId);
                }
                break;
            default:
                break;
        }

        // Returns true for every request id, including those with no branch.
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Returns false for every error, without acting on the code or description.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // RUNNING shows progress, and QUIT and DONE hide it; any other state is ignored.
        switch (state) {
            case RUNNING:
                showProgress();
                break;
            case QUIT:
            case DONE:
                hideProgress();
                break;
        }
    }

    @Override
    public void onContentDirty(Uri uri) {
        // isAdded keeps the loader from being restarted while the fragment is not attached. A
        // restart drops the old cursor and queries again, but only the family list reloads;
        // orgItems are not rebuilt.
        if (isAdded() && uri.equals(CacheProvider.CacheUri.ENTITY)) {
            getLoaderManager().restartLoader(LOADER_ALL_ADDRESS, null,
                    AllAddressFragment.this);
        }
    }

    /**
     * Data for one organization row: name, address and entity id.
     */
    private class OrgAddrItem {
        String orgName;
        String orgAddress;
        long id;

        public OrgAddrItem(String orgName, String orgAddress, long id) {
            this.orgName = orgName;
            this.orgAddress = orgAddress;
            this.id = id;
        }
    }

    /**
     * Count and items come straight from orgItems, and each item id is simply its position.
     */
    private class OrgAddressAdapter extends BaseAdapter {

        public OrgAddressAdapter() {

        }

        @Override
        public int getCount() {
            return orgItems.size();
        }

        @Override
        public Object getItem(int position) {
            return orgItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when there is no recycled view; getHolder then reuses the TextViews
            // cached on that view.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(Res.layout(getActivity(),"list_item_address_company_info"), parent, false);
            }

            Holder holder = getHolder(convertView);
            OrgAddrItem item = orgItems.get(position);

            holder.tvCompanyName.setText(item.orgName);
            // The address line is hidden only when the address is null; an empty string still
            // leaves it visible.
            if (item.orgAddress != null) {
                holder.tvCompanyAddress.setVisibility(View.VISIBLE);
                holder.tvCompanyAddress.setText(item.orgAddress);
            } else {
                holder.tvCompanyAddress.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * A Holder is built once per inflated view and stored in its tag, so findViewById runs
         * only the first time.
         */
        public Holder getHolder(View view) {
            Holder holder = (Holder) view.getTag();
            if (holder == null) {
                holder = new Holder(view);
                view.setTag(holder);
            }
            return holder;
        }

        class Holder {
            private TextView tvCompanyName;
            private TextView tvCompanyAddress;

            public Holder(View view) {
                tvCompanyName = (TextView) view.findViewById(Res.id(getActivity(),"tv_company"));
                tvCompanyAddress = (TextView) view.findViewById(Res.id(getActivity(),"tv_company_addr"));
            }
        }
    }
}
