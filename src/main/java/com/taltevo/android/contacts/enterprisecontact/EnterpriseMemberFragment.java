/*
 * Shows the current enterprise's contacts in a ContactWidget with an index bar and call buttons,
 * and opens a user profile when a registered contact is tapped. loadContacts builds the list
 * request only to read its cache key, shows whatever ContactCache already holds, then sends the
 * request unless the enterprise id is 0. A ChangeNotifier on the contact cache URI runs updateUI
 * again each time that content is marked dirty, so the widget is always filled from the cache,
 * never straight from the REST response. updateUI reads the cache on a background task and posts
 * the result to the widget through mHandler.
 */
package com.taltevo.android.contacts.enterprisecontact;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.ContactCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.contacts.widget.ContactViewType;
import com.taltevo.android.contacts.widget.ContactWidget;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.rest.contact.ListContactsByEnterpriseIdRequest;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.user.profile.UserInfoFragment;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.enterprise.ListContactsByEnterpriseIdCommand;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EnterpriseMemberFragment extends BaseFragment implements ChangeNotifier.ContentListener {

    private LinearLayout mContainer;

    /**
     * Bound to the looper of the thread that constructs the fragment; updateUI's background task
     * posts every widget update through it.
     */
    private Handler mHandler = new Handler();
    /**
     * The key ContactCache reads the contact map under. It is assigned in loadContacts before its
     * first updateUI.
     */
    private String mApiKey;
    //register content observer
    private ChangeNotifier mNotifer;
    /**
     * The only URI watched; onContentDirty refreshes only for this same instance.
     */
    private Uri mUri = CacheProvider.CacheUri.CONTACT;
    private ContactWidget mContactWidget;

    /**
     * Opens the fragment inside FragmentLaunch, which is told by class name which fragment to
     * host.
     */
    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragment-name", EnterpriseMemberFragment.class.getName());
        context.startActivity(intent);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Res.layout(getActivity(), "fragment_enterprise_member"), container, false);
        setTitle(Res.string(getContext(), "left_enterprise_member"));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initData();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in initData, which runs on every onViewCreated, so a
        // recreated view does not leave an extra listener behind.
        if (null != mNotifer) {
            mNotifer.unregister();
        }
        super.onDestroyView();
    }

    private void initViews(View view) {
        mContainer = (LinearLayout) view.findViewById(Res.id(getActivity(), "container"));

        mContactWidget = new ContactWidget(getActivity(), ContactViewType.ENTERPRISECONTACT_WITH_CALL);
        mContactWidget.setOnItemListener(mOnItemListener);
        mContactWidget.setIndexBarVisibility(true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mContainer.addView(mContactWidget.getView(), params);
    }

    private void initData() {
        // Registered before the request is sent, so cache changes caused by that request trigger a
        // refresh.
        mNotifer = new ChangeNotifier(getActivity(), new Uri[]{mUri}, this).register();
        loadContacts();
    }

    private void loadContacts() {
        ListContactsByEnterpriseIdCommand cmd = new ListContactsByEnterpriseIdCommand();
        cmd.setEnterpriseId(EntityHelper.getEntityContextId());
        ListContactsByEnterpriseIdRequest request = new ListContactsByEnterpriseIdRequest(getActivity(), cmd);
        mApiKey = request.getApiKey();
        // Cached contacts are drawn before any network reply, and even when the request is skipped
        // below.
        updateUI();

        // An enterprise id of 0 sends no request, and the widget keeps whatever the cache held.
        if (0 == cmd.getEnterpriseId()) {
            return;
        }

        executeRequest(request.call());
    }

    private void updateUI() {
        // The task may start after the fragment is detached or while its activity is closing; this
        // check stops it before any cache read.
        if (!isAdded() || getActivity().isFinishing()) {
            return;
        }

        WeakAsyncTask<Object, Object, Object, Object> updateTask = new WeakAsyncTask<Object, Object, Object, Object>(getActivity()) {

            @Override
            protected Object doInBackground(Object target, Object... objects) {

                // When the current member is not active, the widget is cleared with an empty map
                // instead of showing cached contacts.
                if (!EntityHelper.isCurrentMemberActive()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                mContactWidget.setData(new HashMap());
                            }
                        }
                    });
                    return null;
                }

                // The posted runnable holds the same lock while calling setData, so reading the
                // cache and applying the map never overlap.
                synchronized (EnterpriseMemberFragment.this) {
                    //查询联系人
                    final Map<String, List<Contact>> datas = ContactCache.getDataMap(EnterpriseMemberFragment.this.getActivity(), mApiKey);
                    // With nothing cached under mApiKey yet, the widget keeps its current content
                    // until the next dirty notice.
                    if (null == datas) {
                        return null;
                    }

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The post can run after the fragment has been detached, so the widget
                            // is only updated while it is still added.
                            if (isAdded()) {
                                synchronized (EnterpriseMemberFragment.this) {
                                    mContactWidget.setData(datas);
                                }
                            }
                        }
                    });
                }

                return null;
            }

            @Override
            protected void onPostExecute(Object target, Object o) {

            }
        };
        ThreadUtil.executeAsyncTask(updateTask);
    }

    @Override
    public void onContentDirty(Uri uri) {
        // Uses reference comparison: only a callback carrying the same Uri object as mUri leads to
        // a refresh.
        if (null == uri || uri != mUri) {
            return;
        }
        updateUI();
    }

    private ContactWidget.OnItemListener mOnItemListener = new ContactWidget.OnItemListener() {
        @Override
        public void onItemClick(int sectionIndex, long itemIndex, Contact contact) {
            if (contact != null) {
                // A contact with no id, or id 0, has no registered user to open, so only a toast
                // is shown.
                if (contact.getId() == null || contact.getId() == 0) {
                    ToastManager.toast(getActivity(), Res.string(getActivity(), "enterprise_user_unregistered"));
                } else {
                    UserInfoFragment.actionActivity(getActivity(), contact.getId());
                }
            }

        }


        @Override
        public void onItemCheck(int sectionIndex, Contact contact, boolean checked) {

        }

        @Override
        public void onItemLongClick(int sectionIndex, long itemIndex, Contact contact) {

        }
    };
}
