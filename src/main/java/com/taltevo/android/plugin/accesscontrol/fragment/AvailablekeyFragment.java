/*
 * Shows in a list the keys returned by one admin key-list REST request, which is sent once the
 * fragment's view has been created. initViews ties the ListView to an adapter built on dataList,
 * so the request callback only needs to append to that list and notify the adapter. The outcome of
 * the request is stored in uiSence, and updateUi turns that state into the visibility and hint
 * text of the empty-state panel.
 */
package com.taltevo.android.plugin.accesscontrol.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.plugin.accesscontrol.adapter.AvailablekeyAdapter;
import com.taltevo.android.plugin.accesscontrol.rest.ListAdminAesUserKeyRequest;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.aclink.AesUserKeyDTO;
import com.taltevo.rest.aclink.ListAdminAesUserKeyRestResponse;

import java.util.ArrayList;

public class AvailablekeyFragment  extends BaseFragment {
    private final static String TAG = AvailablekeyFragment.class.getName();

    private ListView listView;
    private LinearLayout layoutEmpty;
    private TextView hintTv;

    /**
     * Starts as LOADING, which updateUi handles like success, so the empty panel stays hidden
     * until the request reports back.
     */
    private UiSence uiSence = UiSence.LOADING;
    private ArrayList<AesUserKeyDTO> dataList;//可授权的key list数据
    private AvailablekeyAdapter keyAdapter;//可授权的key list适配器
    private LoadingFooter mFirstLoadingFooter;


    private enum UiSence {
        LOADING, LOADING_EMPTY, LOADING_SUCCESS, LOADING_FAILED
    }

    public static AvailablekeyFragment newInstance() {
        return new AvailablekeyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Res.layout(getContext(), "fragment_accesscontrol_availablekey"), container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData();
    }

    private void initViews(View view) {
        listView = (ListView) view.findViewById(Res.id(getContext(), "listView"));
        layoutEmpty = (LinearLayout) view.findViewById(Res.id(getContext(), "layout_empty"));
        hintTv = (TextView) view.findViewById(Res.id(getContext(), "tv_hint"));
        dataList = new ArrayList<>();
        // The adapter receives this same list object, so later addAll calls on dataList reach the
        // list once notifyDataSetChanged runs.
        keyAdapter = new AvailablekeyAdapter(getActivity(), dataList);

        listView.setAdapter(keyAdapter);

        mFirstLoadingFooter= new LoadingFooter(getActivity());
        // The footer is added as a non-selectable view. ListView counts it among its items but
        // keyAdapter.getCount does not, so the empty check in loadData looks only at keys.
        listView.addFooterView(mFirstLoadingFooter.getView(), null, false);

        //events
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    public void loadData(){
        ListAdminAesUserKeyRequest request = new ListAdminAesUserKeyRequest(getActivity());
        request.setRestCallback(new RestCallback(){
            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
            }

            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                // If either argument is null, nothing is updated and false is returned, leaving
                // uiSence and the panel as they were. The casts below assume the response is a
                // ListAdminAesUserKeyRestResponse.
                if (null != request && null != response) {
                    if(null!=((ListAdminAesUserKeyRestResponse)response).getResponse()&&null!=((ListAdminAesUserKeyRestResponse)response).getResponse().getAesUserKeys()) {
                        // Keys are appended to whatever dataList already holds, so a second
                        // loadData call adds its keys after the earlier ones.
                        dataList.addAll(((ListAdminAesUserKeyRestResponse) response).getResponse().getAesUserKeys());
                        keyAdapter.notifyDataSetChanged();

                    }
                    // Emptiness is judged by keyAdapter.getCount() after the append, not by this
                    // response alone. A response with null keys still counts as success if earlier
                    // keys are in the list.
                    if(keyAdapter.getCount()==0){
                        uiSence = UiSence.LOADING_EMPTY;
                    }else{
                        uiSence = UiSence.LOADING_SUCCESS;
                    }
                    updateUi();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String messageDesc) {
                // Any error shows the failure hint, but keys already in dataList stay in the list.
                uiSence = UiSence.LOADING_FAILED;
                updateUi();
                return false;

            }
        });

        executeRequest(request.call());

    }

    private void updateUi() {
        // LOADING and LOADING_SUCCESS share one branch that hides the panel. Failure and empty
        // both show the panel and differ only in the hint text: "data load failed" versus "no keys
        // available to authorize".
        switch (uiSence) {
            case LOADING:
            case LOADING_SUCCESS:
                layoutEmpty.setVisibility(View.GONE);
                break;

            case LOADING_FAILED:
                layoutEmpty.setVisibility(View.VISIBLE);
                hintTv.setText("数据加载失败");
                break;

            case LOADING_EMPTY:
                layoutEmpty.setVisibility(View.VISIBLE);
                hintTv.setText("暂无可授权钥匙");
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
