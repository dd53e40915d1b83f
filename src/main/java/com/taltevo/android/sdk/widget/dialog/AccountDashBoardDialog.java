/*
 * Shows a centered dialog with the user's profile header (name, status line, avatar) above a list
 * of cached scenes, with a check mark on the current one. The constructor builds the views, fills
 * the list from SceneCache, wires the click handlers, registers a ChangeNotifier on the scene
 * cache URI and starts a DataSync scene refresh. When the cache reports the scene URI dirty,
 * initData rebuilds the header, list and adapter. Tapping a scene stores it through
 * SceneHelper.update and closes the dialog, and tapping the guidance area opens the address
 * screen.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.cache.SceneCache;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.modual.address.AddressInfoActivity;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.services.DataSync;
import com.taltevo.android.tools.CircleImageView;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.rest.ui.user.SceneDTO;
import com.taltevo.rest.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @Items User addresses
 * @Header User personal profile
 */
public class AccountDashBoardDialog extends Dialog implements ChangeNotifier.ContentListener {
    private Context mContext;
    private ListView mListView;
    /**
     * The same list object backs each adapter; initialData clears and refills it in place.
     */
    private List<SceneDTO> mItems = new ArrayList<>();
    private DashAddressAdapter mAdapter;
    private UserInfo userInfo;
    /**
     * Token of the selected scene, captured when the data loads; each row compares its own token
     * against this value to decide whether to show the check mark.
     */
    private String mSceneToken;
    private TextView tvCurrentName, tvPersonalData;
    private CircleImageView imgCurrentAvatar;
    private LinearLayout layoutGuidance;
    private ChangeNotifier mObserver;
    /**
     * The list's layout params as inflated, kept so the list can return to its original size after
     * being capped at four rows.
     */
    private ViewGroup.LayoutParams mListParams;

    /**
     * initView must run first because initData and initListener use the views it finds. The
     * observer is registered before the sync starts, so scene cache changes written by that sync
     * can reach onContentDirty.
     */
    public AccountDashBoardDialog(Context context) {
        super(context);
        this.mContext = context;
        initView();
        initData();
        initListener();
        mObserver = new ChangeNotifier(mContext, CacheProvider.CacheUri.SCENE, this).register();
        DataSync.startService(mContext, DataSync.TYPE_SCENES);
    }

    /**
     * The window feature is requested before setContentView, as Android requires. The minimum
     * width is set to the display width so the dialog spans the screen.
     */
    private void initView() {
        final WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        Window window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        onWindowAttributesChanged(layoutParams);
        setCanceledOnTouchOutside(true);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(Res.layout(mContext, "dialog_account_dash_board"), null);
        view.setMinimumWidth(StaticUtils.getDisplayWidth());

        ViewGroup.LayoutParams layoutParamsContainer = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(view, layoutParamsContainer);

        mListView = (ListView) findViewById(Res.id(mContext, "list"));
        // Saved once here, before initData may replace the params.
        mListParams = mListView.getLayoutParams();
        imgCurrentAvatar = (CircleImageView) findViewById(Res.id(mContext, "img_avatar"));
        tvPersonalData = (TextView) findViewById(Res.id(mContext, "tv_personal_data"));
        tvCurrentName = (TextView) findViewById(Res.id(mContext, "tv_name"));
        layoutGuidance = (LinearLayout) findViewById(Res.id(mContext, "layout_guidance"));
    }

    /**
     * Rebuilds the header, the list contents and a new adapter on each call, which lets
     * onContentDirty call it again.
     */
    private void initData() {
        initialData();
        initialHeader();

        mAdapter = new DashAddressAdapter(mContext, mItems);
        mListView.setAdapter(mAdapter);

        // limit the list height to 4 visible items.
        if (mAdapter.getCount() > 4) {
            // With more than four rows, row 0 is measured unconstrained (measure(0, 0) is
            // UNSPECIFIED) and the list is sized to four times its height. Example: with 6 scenes
            // and 60px rows the list is 240px tall and the remaining rows scroll.
            View listItem = mAdapter.getView(0, null, mListView);
            listItem.measure(0, 0);
            ViewGroup.LayoutParams params  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    listItem.getMeasuredHeight() * 4);
            mListView.setLayoutParams(params);
        } else if (mListView.getLayoutParams() != mListParams) {
            mListView.setLayoutParams(mListParams);
        }
    }

    private void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // SceneHelper.update saves the tapped scene and notifies the app only when its
                // token differs from the stored one.
                SceneDTO clickedItem = (SceneDTO) mListView.getItemAtPosition(position);
                SceneHelper.update(clickedItem);
                dismiss();
            }
        });

        layoutGuidance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressInfoActivity.actionActivity(mContext);
                dismiss();
            }
        });
    }

    /**
     * A null or empty cache leaves mItems and mSceneToken as they were, so a refresh that finds no
     * scenes keeps showing the previous list.
     */
    private void initialData() {
        List<SceneDTO> sceneDTOs = SceneCache.getAll(mContext);
        if (sceneDTOs == null || sceneDTOs.size() == 0) {
            return;
        }

        mItems.clear();
        for (SceneDTO dto : sceneDTOs) {
            mItems.add(dto);
        }
        mSceneToken = SceneHelper.getToken();
    }

    @Override
    public void dismiss() {
        // The field is cleared after unregistering, so repeated dismiss calls unregister only
        // once.
        if (mObserver != null) {
            mObserver.unregister();
            mObserver = null;
        }
        super.dismiss();
    }

    @Override
    public void onContentDirty(Uri uri) {
        // Only the scene URI triggers a rebuild; any other URI delivered here is ignored.
        if (uri.equals(CacheProvider.CacheUri.SCENE)) {
            initData();
        }
    }

    private void initialHeader() {
        userInfo = UserCacheSupport.get(mContext);

        // The status line is set only when it is non-empty, so otherwise the layout's own text
        // remains. The avatar request passes the default_avatar_person drawable id together with
        // the URL.
        if (!Utils.isNullString(userInfo.getStatusLine())) {
            tvPersonalData.setText(userInfo.getStatusLine());
        }
        tvCurrentName.setText(userInfo.getNickName());
        RequestManager.applyPortrait(imgCurrentAvatar, Res.drawable(mContext, "default_avatar_person"),
                userInfo.getAvatarUrl());
    }

    /**
     * Keeps the list object it is given rather than a copy, so it shows whatever mItems holds.
     */
    class DashAddressAdapter extends BaseAdapter {
        private List<SceneDTO> dataSet = new ArrayList<>();
        private LayoutInflater mInflater;

        public DashAddressAdapter(Context context, List<SceneDTO> scenes) {
            mInflater = LayoutInflater.from(context);
            dataSet = scenes;
        }

        @Override
        public int getCount() {
            return dataSet.size();
        }

        @Override
        public SceneDTO getItem(int position) {
            return dataSet.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when no recycled view is supplied; getHolder then reuses the Holder
            // stored in the view's tag, so findViewById runs once per row view.
            if (convertView == null) {
                convertView = mInflater.inflate(Res.layout(mContext, "list_item_dashboard_addr"), parent, false);
            }

            SceneDTO addressDTO = getItem(position);

            Holder holder = getHolder(convertView);
            holder.bindView(addressDTO);

            return convertView;
        }

        /**
         * Creates the Holder the first time a row view is seen and caches it in the view's tag.
         */
        public Holder getHolder(View rootView) {
            Holder holder = (Holder) rootView.getTag();
            if (holder == null) {
                holder = new Holder(rootView);
                rootView.setTag(holder);
            }
            return holder;
        }

        class Holder {
            public ImageView imgCheckable;
            public TextView tvAddr, tvAddrStatus;
            public SceneDTO sceneDTO;

            public Holder(View rootView) {
                imgCheckable = (ImageView) rootView.findViewById(Res.id(mContext, "img_checkable"));
                tvAddr = (TextView) rootView.findViewById(Res.id(mContext, "tv_addr"));
                tvAddrStatus = (TextView) rootView.findViewById(Res.id(mContext, "tv_addr_status"));
            }

            public void bindView(SceneDTO sceneDTO) {
                this.sceneDTO = sceneDTO;

                tvAddr.setText(this.sceneDTO.getName());

                // INVISIBLE rather than GONE keeps the mark's space, so every row keeps the same
                // layout whether or not it is selected.
                if (this.sceneDTO.getSceneToken().equals(mSceneToken)) {
                    imgCheckable.setVisibility(View.VISIBLE);
                } else {
                    imgCheckable.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

}
