/*
 * Lists the service hotlines of the current community and lets the user dial one. Rows come from
 * the local yellow-page cache through a CursorLoader filtered to the hotline type. The REST
 * request for the same list only moves the LoadingFooter and the empty state. A ChangeNotifier on
 * the yellow-page URI restarts the loader whenever the cache is marked dirty. A DataSetObserver on
 * the adapter runs emptyCheck on each change to switch between the list and the empty hint, and
 * the observers registered in initData are released in onDestroy.
 */
package com.taltevo.android.contacts.enterprisecontact;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.YellowPageCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.rest.techpark.yellowpage.GetYellowPageListRequest;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.support.utils.DeviceUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.UserCurrentEntityType;
import com.taltevo.rest.yellowPage.GetYellowPageListCommand;
import com.taltevo.rest.yellowPage.YellowPageDTO;
import com.taltevo.rest.yellowPage.YellowPageType;

public class HotlinesFragment extends BaseFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
        ChangeNotifier.ContentListener, LoaderManager.LoaderCallbacks<Cursor>, RestCallback {

    private HotlinesAdapter mAdapter;
    private ListView mListView;
    private LoadingFooter mLoadingFooter;
    /**
     * True from a touch scroll until scrolling goes idle; onScroll requests data only while it is
     * set.
     */
    private boolean isUserOperation = false;
    private ChangeNotifier mObserver;
    /**
     * Shown in place of the list, with tvHint's "not uploaded" text, when the adapter has no rows.
     */
    private View emptyView;
    private TextView tvHint;

    /**
     * action to open HotlinesFragment
     *
     * @param context
     */
    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragment-name", HotlinesFragment.class.getName());
        context.startActivity(intent);
    }


    public HotlinesFragment() {
        super();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Res.layout(getActivity(), "fragment_hotlines"), container, false);
        mListView = (ListView) view.findViewById(Res.id(getActivity(), "list_shots"));
        emptyView = view.findViewById(Res.id(getActivity(), "layout_empty"));
        tvHint = (TextView) view.findViewById(Res.id(getActivity(), "tv_hint"));
        tvHint.setText(Res.string(getActivity(), "enterprise_hotlines_not_uploaded"));
        setTitle(Res.string(getActivity(), "enterprise_hotlines"));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData must run first, because loadData reads the state of mLoadingFooter, which
        // initData creates.
        initData();
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                isUserOperation = false;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                isUserOperation = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Same end-of-list test as the community picker: a user drag that shows the last row, with
        // no request running, paging not finished, and real rows present.
        if (isUserOperation && mLoadingFooter.getState() != LoadingFooter.State.Loading
                && mLoadingFooter.getState() != LoadingFooter.State.TheEnd
                && (firstVisibleItem + visibleItemCount >= totalItemCount)
                && totalItemCount != 0 && totalItemCount != mListView.getHeaderViewsCount()
                + mListView.getFooterViewsCount() && mAdapter.getCount() > 0) {
            loadData();
        }
    }

    private void initData() {
        // The adapter starts with no cursor; rows arrive only from the loader in onLoadFinished.
        mAdapter = new HotlinesAdapter(getActivity(), mListView);
        mAdapter.registerDataSetObserver(dataSetObserver);
        mLoadingFooter = new LoadingFooter(getActivity());
        mListView.addFooterView(mLoadingFooter.getView(), null, false);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
        // The fragment instance can outlive its view, so any notifier left from an earlier
        // onViewCreated is dropped before a new one is registered.
        if (mObserver != null) {
            mObserver.unregister();
        }
        mObserver = new ChangeNotifier(getActivity(), CacheProvider.CacheUri.YELLOW_PAGE, this);
        mObserver.register();
        // Loader id 0 is the same id onContentDirty restarts.
        getLoaderManager().initLoader(0, null, this);
    }

    private void loadData() {
        // Requires an Idle footer, so no request starts while one is Loading, after TheEnd, or in
        // the Error state.
        if (mLoadingFooter.getState() == LoadingFooter.State.Idle) {
            GetYellowPageListCommand cmd = new GetYellowPageListCommand();
            // Asks for hotlines owned by the current community, using the same type code the
            // loader's where clause filters the cache by.
            cmd.setOwnerType(UserCurrentEntityType.COMMUNITY.getCode());
            cmd.setOwnerId(EntityHelper.getCurrentCommunityId());
            cmd.setType(YellowPageType.PARKENTSERVICEHOTLINE.getCode());
            GetYellowPageListRequest request = new GetYellowPageListRequest(getActivity(), cmd);
            request.setRestCallback(this);
            executeRequest(request.call());
        }
    }

    @Override
    public void onDestroy() {
        if (mObserver != null) {
            mObserver.unregister();
            mObserver = null;
        }
        if (mAdapter != null) {
            // The fragment can be destroyed without its view ever being created, so the adapter
            // may be null here.
            mAdapter.unregisterDataSetObserver(dataSetObserver);
        }
        super.onDestroy();
    }

    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Only onChanged runs emptyCheck; invalidation does not, which is why onRestComplete
            // calls emptyCheck itself after clearing the cursor.
            emptyCheck();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }
    };

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // When the request reports no data, the cursor is removed. swapCursor with null leaves the
        // old cursor open and signals invalidation, not a change, so emptyCheck must be called
        // here to show the empty hint.
        if (((GetYellowPageListRequest) request).isEmpty()) {
            mAdapter.swapCursor(null);
            emptyCheck();
        }
        // The whole list comes in one request, so any reply ends paging and onScroll stops asking
        // for more.
        mLoadingFooter.setState(LoadingFooter.State.TheEnd);
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
        // Error is not Idle, so loadData does nothing while this state holds.
        mLoadingFooter.setState(LoadingFooter.State.Error);
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case RUNNING:
                mLoadingFooter.setState(LoadingFooter.State.Loading);
                break;
            case QUIT:
            case DONE:
                mLoadingFooter.setState(LoadingFooter.State.Idle);
                break;
            default:
                break;
        }
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Restricts cached rows to the hotline type code, e.g. "entity_type = " followed by that
        // code as a number.
        String where = "entity_type = " + YellowPageType.PARKENTSERVICEHOTLINE.getCode();
        return new CursorLoader(getActivity(), CacheProvider.CacheUri.YELLOW_PAGE, YellowPageCache.PROJECTION,
                where, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // changeCursor closes the previous cursor; a non-null cursor notifies the observer, and
        // that notice runs emptyCheck.
        mAdapter.changeCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mAdapter.changeCursor(null);
    }

    @Override
    public void onContentDirty(Uri uri) {
        // Restarting is skipped once the fragment is detached, because getLoaderManager needs an
        // attached fragment.
        if (uri == CacheProvider.CacheUri.YELLOW_PAGE && isAdded()) {
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    private void emptyCheck() {
        // Skipped while a request is Loading, so the empty hint does not flash before the server
        // has answered.
        if (isFinishing() || mLoadingFooter.getState() == LoadingFooter.State.Loading) {
            return;
        }
        if (mAdapter.getCount() == 0) {
            mListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    class HotlinesAdapter extends CursorAdapter {
        private LayoutInflater layoutInflater;
        private ListView listView;

        public HotlinesAdapter(Context context, ListView listView) {
            super(context, null, false);
            this.layoutInflater = LayoutInflater.from(context);
            this.listView = listView;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // A row is disabled when its list position is checked. List positions count header
            // views first, e.g. cursor row 3 with one header is list position 4.
            view.setEnabled(!listView.isItemChecked(cursor.getPosition() + listView.getHeaderViewsCount()));
            YellowPageDTO dto = getItem(cursor.getPosition());
            Holder holder = getHoler(view);
            holder.bindData(dto);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return layoutInflater.inflate(Res.layout(getContext(), "list_item_hotline"),
                    parent, false);
        }

        @Override
        public YellowPageDTO getItem(int position) {
            // Moves the adapter's own cursor to the row and builds a new DTO from it each call;
            // bindView passes its current position, so the row it binds is unchanged.
            mCursor = getCursor();
            mCursor.moveToPosition(position);
            return YellowPageCache.build(mCursor);
        }

        @Override
        public long getItemId(int position) {
            // The item id is just the row position, not a stored id, so it changes when rows
            // shift.
            return position;
        }

        public Holder getHoler(View view) {
            // The holder is cached in the view's tag, so recycled rows skip the findViewById
            // lookups.
            Holder holder = (Holder) view.getTag();
            if (holder == null) {
                holder = new Holder(view);
                view.setTag(holder);
            }
            return holder;
        }

        class Holder implements View.OnClickListener {

            public TextView tvDisplayName;
            public TextView tvCellphone;
            public ImageView imgCall;
            public YellowPageDTO dto;

            public Holder(View view) {
                tvDisplayName = (TextView) view.findViewById(Res.id(getContext(), "tv_display_name"));
                tvCellphone = (TextView) view.findViewById(Res.id(getContext(), "tv_phone_num"));
                imgCall = (ImageView) view.findViewById(Res.id(getContext(), "img_call"));
            }

            public void bindData(YellowPageDTO dto) {
                this.dto = dto;

                // A null DTO leaves the recycled views showing their previous content; an empty
                // name or contact hides that field.
                if (null != dto) {
                    if (Utils.isNullString(dto.getName())) {
                        tvDisplayName.setVisibility(View.GONE);
                    } else {
                        tvDisplayName.setText(dto.getName());
                        tvDisplayName.setVisibility(View.VISIBLE);
                    }

                    if (Utils.isNullString(dto.getContact())) {
                        tvCellphone.setVisibility(View.GONE);
                    } else {
                        tvCellphone.setText(dto.getContact());
                        tvCellphone.setVisibility(View.VISIBLE);
                    }

                    imgCall.setOnClickListener(this);
                }
            }

            @Override
            public void onClick(View v) {
                // This listener is only attached to imgCall; clicking it dials the contact of the
                // DTO most recently bound to this holder.
                if (v.getId() == Res.id(getContext(), "img_call")) {
                    DeviceUtils.call(getContext(), dto.getContact());
                }
            }
        }
    }
}
