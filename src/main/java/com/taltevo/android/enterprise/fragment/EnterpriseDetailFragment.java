/*
 * Shows the current enterprise's name, addresses and certification status, and offers one
 * options-menu item that either leaves the enterprise or restarts certification. The views are
 * filled from EntityCache, keyed by the enterprise type code and the id EntityHelper derives from
 * the current scene. The menu title and click action follow EntityHelper.getGroupMemberStatus().
 * Both menu actions send the same LeaveEnterpriseRequest and differ only in the request id.
 * onRestComplete uses that id to decide whether to open the certification application or just
 * close the screen, and request progress drives a progress indicator.
 */
package com.taltevo.android.enterprise.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.cache.EntityCache;
import com.taltevo.android.enterprise.EnterpriseCertificateApplicationActivity;
import com.taltevo.android.enterprise.EnterpriseInfoActivity;
import com.taltevo.android.entity.Entity;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.rest.contact.LeaveEnterpriseRequest;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.sdk.widget.dialog.ConfirmDialog;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.address.AddressDTO;
import com.taltevo.rest.enterprise.EnterpriseDTO;
import com.taltevo.rest.enterprise.LeaveEnterpriseCommand;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.user.UserCurrentEntityType;

import java.util.List;

public class EnterpriseDetailFragment extends BaseFragment implements RestCallback {

    /**
     * Request ids tagged onto the shared leave request so that onRestComplete can tell a
     * re-verification from a plain exit, so the two values must stay distinct.
     */
    private static final int REST_ID_REVERIFY = 1;
    private static final int REST_ID_QUIT = 2;

    /**
     * Bound in onViewCreated; updateUI writes to them, so it must not run before they are found.
     */
    private TextView tvStatus, tvName, tvAddr;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout and the title are looked up by resource name through Res rather than by
        // generated ids.
        View view = inflater.inflate(Res.layout(getActivity(), "fragment_enterprise_detail"), container, false);
        setTitle(Res.string(getActivity(), "title_enterprise_info"));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvStatus = (TextView) findViewById(Res.id(getActivity(), "tv_status"));
        tvName = (TextView) findViewById(Res.id(getActivity(), "tv_company"));
        tvAddr = (TextView) findViewById(Res.id(getActivity(), "tv_addr"));

        // The views are filled once, when the view is created; a completed request with either id
        // closes the activity instead of refreshing them.
        updateUI();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);

        // The status comes from the scene's current entity, not from the cached copy that updateUI
        // shows, so the menu and the status text can come from different data.
        GroupMemberStatus status = EntityHelper.getGroupMemberStatus();

        // With no status, for example when the current entity is a community, no menu is inflated
        // at all.
        if (null != status) {

            menuInflater.inflate(Res.menu(getActivity(), "menu_enterprise_certify"), menu);

            MenuItem menuItem = menu.findItem(Res.id(getActivity(), "menu_option_enterprise_certify"));

            // ACTIVE members see the exit title and the three pending or inactive states see the
            // certify title; any other status keeps the title from the menu resource.
            switch (status) {
                case ACTIVE:
                    menuItem.setTitle(Res.string(getActivity(), "menu_enterprise_exit"));
                    break;
                case INACTIVE:
                case WAITING_FOR_ACCEPTANCE:
                case WAITING_FOR_APPROVAL:
                    menuItem.setTitle(Res.string(getActivity(), "menu_enterprise_certify"));
                    break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        boolean result = true;

        // The status is read again at click time instead of reusing the value from menu creation,
        // so the action follows the current scene entity.
        if (menuItem.getItemId() == Res.id(getActivity(), "menu_option_enterprise_certify")) {
            GroupMemberStatus status = EntityHelper.getGroupMemberStatus();

            if (null != status) {
                switch (status) {
                    //重新认证
                    case INACTIVE:
                    case WAITING_FOR_APPROVAL:
                    case WAITING_FOR_ACCEPTANCE:
                        // Re-verification leaves the enterprise without asking; the certification
                        // screen opens only once the request completes.
                        leave(REST_ID_REVERIFY);
                        break;

                    //退出企业
                    case ACTIVE:
                        // Leaving an active enterprise needs confirmation; cancelling does
                        // nothing, so no request is sent.
                        new ConfirmDialog(getActivity(), getActivity().getString(Res.string(getActivity(), "dialog_title_hint"))
                                , getActivity().getString(Res.string(getActivity(), "dialog_enterprise_exit_confirm")), new ConfirmDialog.OnConfirmClickedListener() {
                            @Override
                            public void onConfirmClicked() {
                                leave(REST_ID_QUIT);
                            }

                            @Override
                            public void onCancelClicked() {

                            }
                        }).show();

                        break;
                }
            }

        } else {
            // Other items go to the base class, so only the certify item is consumed here.
            result = super.onOptionsItemSelected(menuItem);
        }

        return result;
    }

    /**
     * Sends a leave command for the current entity id; the id argument only tags the request for
     * onRestComplete, and the command itself is identical for both uses. With no current entity,
     * the enterprise id sent is 0.
     */
    private void leave(int id) {
        LeaveEnterpriseCommand cmd = new LeaveEnterpriseCommand();
        cmd.setEnterpriseId(EntityHelper.getEntityContextId());

        LeaveEnterpriseRequest request = new LeaveEnterpriseRequest(getActivity(), cmd);
        request.setId(id);
        // The fragment receives completion, errors and state changes for this request, so
        // onRestComplete, onRestError and onRestStateChanged below handle it.
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void updateUI(){
        // Reads the cached entity, not the scene, keyed by the enterprise type code and the
        // scene's entity id; a missing entry, empty JSON or null parse result leaves the views as
        // laid out.
        Entity entity = EntityCache.get(getActivity(), UserCurrentEntityType.ENTERPRISE.getCode(), EntityHelper.getEntityContextId());

        if(null != entity) {
            String entityContent = entity.getEntityJson();
            if(!Utils.isNullString(entityContent)) {
                EnterpriseDTO enterpriseDTO = GsonHelper.fromJson(entityContent, EnterpriseDTO.class);
                if(null!=enterpriseDTO){
                    tvName.setText(enterpriseDTO.getName());

                    tvAddr.setText(getAddress(enterpriseDTO.getAddress()));

                    Byte status = enterpriseDTO.getContactStatus();
                    // A null or INACTIVE contact status closes the screen. The two waiting states
                    // share one label, ACTIVE shows the passed text, and any other code shows the
                    // abnormal text. For example, a status equal to WAITING_FOR_APPROVAL's code
                    // shows the waiting text.
                    if (null == status || GroupMemberStatus.INACTIVE.getCode() == status) {
                        getActivity().finish();

                    } else if (GroupMemberStatus.WAITING_FOR_ACCEPTANCE.getCode() == status
                            || GroupMemberStatus.WAITING_FOR_APPROVAL.getCode() == status) {
                        tvStatus.setText(Res.string(getActivity(), "enterprise_status_waiting"));
                    } else if (GroupMemberStatus.ACTIVE.getCode() == status) {
                        tvStatus.setText(Res.string(getActivity(), "enterprise_status_passed"));
                    } else {
                        tvStatus.setText(Res.string(getActivity(), "enterprise_status_abnormal"));
                    }
                }
            }
        }
    }

    /**
     * Joins non-null addresses with newlines; a null or empty list gives "". Example: ["A", entry
     * with null address, "B"] gives "A\nB". The separator is added only between appended
     * addresses.
     */
    private String getAddress(List<AddressDTO> addressDTOList) {
        String result = "";

        if(null != addressDTOList && addressDTOList.size() != 0) {
            StringBuilder sb = new StringBuilder();
            for(int i =0;i<addressDTOList.size();i++) {
                if(null != addressDTOList.get(i) && null != addressDTOList.get(i).getAddress()) {
                    if(sb.length() > 0) {
                        sb.append("\n");
                    }
                    sb.append(addressDTOList.get(i).getAddress());
                }
            }
            result = sb.toString();
        }

        return result;
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {

        // The cached enterprise is deleted on every completion, whatever the response holds, so a
        // later read does not reuse the membership from before the request.
        EntityCache.delete(getContext(), UserCurrentEntityType.ENTERPRISE.getCode(), EntityHelper.getEntityContextId());

        // Only an EnterpriseInfoActivity host is told that the contact status changed; other hosts
        // are simply finished below.
        if(getActivity() instanceof EnterpriseInfoActivity){
            ((EnterpriseInfoActivity)getActivity()).onEnterpriseContactsStatusChanged();
        }

        // Re-verification opens the certification application before closing this screen; a plain
        // exit only closes it. Any other id leads to no navigation.
        switch (request.getId()){
            case REST_ID_REVERIFY:
                EnterpriseCertificateApplicationActivity.actionActivity(getActivity());
                getActivity().finish();
                break;
            case REST_ID_QUIT:
                getActivity().finish();
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int error, String errorDescription) {
        // Returns false and does nothing else: unlike completion, the cache is kept and the screen
        // stays open.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Progress is shown while the request runs and hidden on either end state, DONE or QUIT.
        switch (state) {
            case RUNNING:
                showProgress();
                break;
            case DONE:
                hideProgress();
                break;
            case QUIT:
                hideProgress();
                break;
        }
    }
}
