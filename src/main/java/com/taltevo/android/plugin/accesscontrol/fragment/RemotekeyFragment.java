/*
 * Shows a list of key strings and calls loadData again when the user drags the list to its end
 * while the footer is neither Loading nor TheEnd. onViewCreated scrolls to the top, resets the
 * footer and paging fields, and calls loadData. loadData sets uiSence to LOADING_EMPTY and calls
 * updateUi, which shows the empty panel with its hint. It uses the same layout and view ids as the
 * available-key screen.
 */
package com.taltevo.android.plugin.accesscontrol.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.plugin.accesscontrol.adapter.RemotekeyAdapter;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.tools.ListViewUtils;

import java.util.ArrayList;

public class RemotekeyFragment extends BaseFragment implements AbsListView.OnScrollListener {
    private final static String TAG = RemotekeyFragment.class.getName();

    private ListView firstLv;
    private LinearLayout layoutEmpty;
    private TextView hintTv;

    private UiSence uiSence = UiSence.LOADING;
    private Long mFirstPageAnchor = null;
    private boolean mFirstHasNext = true;
    /**
     * Set to true when a touch scroll starts and to false when scrolling goes idle. A fling leaves
     * it unchanged, so a fling that follows a drag still counts as user scrolling.
     */
    private boolean isFirstUserOperation;//ListView用户是否执行操作
    private ArrayList<String> dataList;//授权key list数据
    private RemotekeyAdapter remotekeyAdapter;//可授权的key list适配器
    private LoadingFooter mFirstLoadingFooter;


    private enum UiSence {
        LOADING, LOADING_EMPTY, LOADING_SUCCESS, LOADING_FAILED
    }

    public static RemotekeyFragment newInstance() {
        return new RemotekeyFragment();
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
        loadFirstPageAndScrollToTop();
    }

    private void initViews(View view) {
        firstLv = (ListView) view.findViewById(Res.id(getContext(), "listView"));
        layoutEmpty = (LinearLayout) view.findViewById(Res.id(getContext(), "layout_empty"));
        hintTv = (TextView) view.findViewById(Res.id(getContext(), "tv_hint"));
        dataList = new ArrayList<>();
        remotekeyAdapter = new RemotekeyAdapter(getActivity(), dataList);

        firstLv.setAdapter(remotekeyAdapter);
        mFirstLoadingFooter= new LoadingFooter(getActivity());
        // Added as a non-selectable view. It raises the ListView's totalItemCount by one but not
        // remotekeyAdapter.getCount, and onScroll relies on that difference.
        firstLv.addFooterView(mFirstLoadingFooter.getView(), null, false);

        //events
        firstLv.setOnScrollListener(this);
        firstLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * Resets paging before loading. The footer returns to Idle so onScroll can trigger again, the
     * anchor is cleared and mFirstHasNext is set back to true.
     */
    public void loadFirstPageAndScrollToTop() {
        ListViewUtils.smoothScrollListViewToTop(firstLv);

        mFirstLoadingFooter.setState(LoadingFooter.State.Idle);
        mFirstPageAnchor = null;
        mFirstHasNext = true;
        loadData();
    }

    public void loadData(){
        // Nothing is fetched here; every call, including those from onScroll, sets LOADING_EMPTY
        // and so shows the empty panel with the no-keys hint.
        uiSence = UiSence.LOADING_EMPTY;
        updateUi();
    }

    private void updateUi() {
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
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState){
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                isFirstUserOperation = false;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                isFirstUserOperation = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loads only while a user drag is in effect and the footer state is neither Loading nor
        // TheEnd.
        if (isFirstUserOperation&&mFirstLoadingFooter.getState() != LoadingFooter.State.Loading && mFirstLoadingFooter.getState() != LoadingFooter.State.TheEnd) {
            // Fires when the last visible position reaches the end. For example, with no headers,
            // one footer and 10 keys, totalItemCount is 11, and a firstVisibleItem of 5 plus a
            // visibleItemCount of 6 gives 11. The other checks skip a list with no items, a list
            // holding only its header and footer views, and an empty adapter.
            if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0 && totalItemCount != firstLv.getHeaderViewsCount() + firstLv.getFooterViewsCount() && remotekeyAdapter.getCount() > 0 ) {
                        loadData();
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


}
