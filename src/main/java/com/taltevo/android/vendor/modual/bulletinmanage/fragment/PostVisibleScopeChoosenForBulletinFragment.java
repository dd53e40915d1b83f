/*
 * A picker screen that lists the communities for the current scene and, when one is tapped,
 * finishes its activity with RESULT_OK and an intent holding that community's default forum id,
 * name, id and the region type. onViewCreated reads the preselected scope id from the launching
 * activity's intent, wraps the list in a UiSceneView, and then sends the list request. The rest
 * callbacks fill mCommunityDTOList, which both the adapter and onItemClick read directly, and they
 * move the UiSceneView between its loading, empty, failed and success states. A retry from the
 * UiSceneView sends the same request again. Each row shows a check mark when its default forum id
 * equals scopeId.
 */
package com.taltevo.android.vendor.modual.bulletinmanage.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.rest.community.ListCommunitiesBySceneRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.address.CommunityDTO;
import com.taltevo.rest.ui.community.CommunityListCommunitiesBySceneRestResponse;
import com.taltevo.rest.ui.organization.ListCommunitiesBySceneCommand;
import com.taltevo.rest.ui.organization.ListCommunitiesBySceneResponse;
import com.taltevo.rest.visibility.VisibleRegionType;

import java.util.ArrayList;
import java.util.List;

public class PostVisibleScopeChoosenForBulletinFragment extends BaseFragment implements AdapterView.OnItemClickListener, RestCallback, UiSceneView.OnUiSceneRetryListener {
    public static final String KEY_ID = "key_id";//当調用setResult(RESULT_OK)时使用
    public static final String KEY_DISPLAY = "key_display";//当調用setResult(RESULT_OK)时使用
    public static final String KEY_VISIBLE_REGION_ID = "key_visible_region_id";//当調用setResult(RESULT_OK)时使用
    public static final String KEY_VISIBLE_REGION_TYPE = "key_visible_region_type";//当調用setResult(RESULT_OK)时使用

    /**
     * Input extra read in parseArguments; it is separate from KEY_ID, which carries the picked
     * value back out.
     */
    public static final String KEY_SCOPE_ID = "key_scope_id";
    private static final String TAG = PostVisibleScopeChoosenForBulletinFragment.class.getName();

    private MyAdapter mAdapter;
    /**
     * Starts as the preselected value from the intent, and a tap overwrites it with the picked
     * community's default forum id.
     */
    private Long scopeId;
    private String scopeDisplay;
    /**
     * Null until a row is picked; setResult writes 0 in its place so the extra is always a long.
     */
    private Long visibleRegionId;
    /**
     * Nothing in this class changes it, so every result reports the community region type.
     */
    private Byte visibleRegionType = VisibleRegionType.COMMUNITY.getCode();

    private FrameLayout mFrameContainer;
    private ListView mListView;
    /**
     * Cleared and refilled in place, never reassigned, so the adapter and the click handler always
     * index the same list.
     */
    private List<CommunityDTO> mCommunityDTOList = new ArrayList<>();

    // ui scene view
    private UiSceneView mUiSceneView;

    /**
     * The scope id is read back in parseArguments and compared against the communities' default
     * forum ids to decide which row shows the check mark.
     */
    public static Intent buildIntent(Context context, Long scopeId){
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragment-name", PostVisibleScopeChoosenForBulletinFragment.class.getName());
        intent.putExtra(KEY_SCOPE_ID, scopeId);
        return intent;
    }

    /**
     * Starts the screen without KEY_SCOPE_ID; use buildIntent to preselect a row.
     */
    public static void actionActivity(Context context) {
        FragmentLaunch.launch(context, PostVisibleScopeChoosenForBulletinFragment.class);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Res.layout(getActivity(), "fragment_visible_scope_choosen_for_bulletin"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // parseArguments runs before initViews so scopeId is set before any row binds; the request
        // goes last because its callbacks need mAdapter and mUiSceneView to exist.
        parseArguments();
        initViews();
        initListener();
        listCommunitiesByScene();
    }

    private void parseArguments() {
        // getLongExtra returns a primitive that is boxed here, so scopeId is never null after this
        // and is 0 when the extra is absent. It reads the activity intent, which is where
        // buildIntent put the value.
        scopeId = getActivity().getIntent().getLongExtra(KEY_SCOPE_ID,0);
    }


    private void initViews() {
        setTitle(Res.string(getActivity(), "forum_choose_visible_range"));
        mFrameContainer = (FrameLayout) findViewById(Res.id(getActivity(), "frame_container"));
        mListView = (ListView) findViewById(Res.id(getActivity(), "listview"));
        mAdapter = new MyAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mUiSceneView = new UiSceneView(getActivity(), mListView);
        mFrameContainer.addView(mUiSceneView.getView());
        // Shows the empty list at first; the RUNNING state from the request then switches the view
        // to LOADING.
        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
    }

    private void initListener() {
        mListView.setOnItemClickListener(this);
        mUiSceneView.setOnRetryListener(this);
    }

    /**
     * Writes the current field values as the result and finishes at once, so one tap ends the
     * screen.
     */
    private void setResult() {
        Intent intent = new Intent();
        intent.putExtra(KEY_ID, this.scopeId);
        intent.putExtra(KEY_DISPLAY, this.scopeDisplay);
        // With an int and a Long as branches, the conditional unboxes to long, so putExtra(String,
        // long) is the overload chosen.
        intent.putExtra(KEY_VISIBLE_REGION_ID, this.visibleRegionId==null?0:this.visibleRegionId);
        // A boxed Byte matches putExtra(String, Serializable) rather than the byte overload, so a
        // reader must use getSerializableExtra to get it back.
        intent.putExtra(KEY_VISIBLE_REGION_TYPE, this.visibleRegionType);
        getActivity().setResult(Activity.RESULT_OK,intent);
        getActivity().finish();
    }

    /**
     * The command carries only the scene token. The callback is set before call() so state changes
     * and results come back to this fragment.
     */
    private void listCommunitiesByScene(){
        ListCommunitiesBySceneCommand cmd = new ListCommunitiesBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        ListCommunitiesBySceneRequest request = new ListCommunitiesBySceneRequest(getActivity(),cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public void onUiSceneRetry() {
        listCommunitiesByScene();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(mCommunityDTOList != null){
            // The position indexes the list directly, matching getItemId in the adapter.
            CommunityDTO dto = mCommunityDTOList.get(position);
            if(dto != null){
                // KEY_ID returns the default forum id, while KEY_VISIBLE_REGION_ID returns the
                // community id. For example, a row with id 5 and default forum 12 yields 12 and 5.
                this.scopeId = dto.getDefaultForumId();
                this.scopeDisplay = dto.getName();
                this.visibleRegionId = dto.getId();
                setResult();
            }
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        CommunityListCommunitiesBySceneRestResponse restResponse = (CommunityListCommunitiesBySceneRestResponse)response;
        boolean result = false;
        // A missing body shows LOADING_FAILED and returns false. A present body returns true even
        // when it holds no communities.
        if(restResponse.getResponse() != null){
            ListCommunitiesBySceneResponse listCommunitiesBySceneResponse = restResponse.getResponse();
            final List<CommunityDTO> dtos = listCommunitiesBySceneResponse.getDtos();
            // Only a non-empty list replaces the old rows. A null or empty list keeps whatever was
            // loaded before, but the screen shows EMPTY.
            if(dtos != null && dtos.size() > 0){
                mCommunityDTOList.clear();
                mCommunityDTOList.addAll(dtos);
                mAdapter.notifyDataSetChanged();
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
            }else{
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.EMPTY);
            }
            result = true;
        }else{

            mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
        }

        return result;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // RUNNING shows the spinner and QUIT counts as a failure. Other states, such as DONE,
        // leave the screen to onRestComplete or onRestError.
        switch (state) {
            case RUNNING:
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING);
                break;
            case QUIT:
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                break;
            default:
                break;
        }
    }

    class MyAdapter extends BaseAdapter{
        private LayoutInflater mInflater;
        public MyAdapter(Context context){
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public CommunityDTO getItem(int position) {
            return mCommunityDTOList == null?null:mCommunityDTOList.get(position);
        }

        @Override
        public int getCount() {
            return mCommunityDTOList == null?0:mCommunityDTOList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows skip inflation; getHolder caches the Holder in the view tag so the
            // child lookups happen once per inflated row.
            if(convertView == null){
                convertView = mInflater.inflate(Res.layout(getActivity(), "list_item_post_filter_for_bulletin"), parent, false);
            }
            Holder holder = getHolder(convertView);
            holder.setData(getItem(position));
            return convertView;
        }
    }

    public Holder getHolder(View view){
        Holder holder = (Holder)view.getTag();
        if(holder == null){
            holder = new Holder(view);
            view.setTag(holder);
        }
        return holder;
    }

    class Holder{
        private TextView tvDisplayName;
        private ImageView imgChecked;

        public Holder(View view){
            this.tvDisplayName =  (TextView)view.findViewById(Res.id(getContext(), "tv_display_name"));
            this.imgChecked =  (ImageView)view.findViewById(Res.id(getContext(), "img_checked"));

        }

        public void setData(CommunityDTO communityDTO){
            // A null item gives a blank row with the check mark hidden; INVISIBLE keeps its space
            // so the row layout does not shift.
            if(communityDTO == null){
                this.tvDisplayName.setText("");
                imgChecked.setVisibility(View.INVISIBLE);
            }else{
                this.tvDisplayName.setText(communityDTO.getName());
                // The scope id is the community's default forum id (what a pick returns as KEY_ID),
                // so the row is matched by that; with scopeId at 0 from a missing extra, no row is checked.
                if( communityDTO.getDefaultForumId() != null && PostVisibleScopeChoosenForBulletinFragment.this.scopeId != null &&
                        communityDTO.getDefaultForumId().equals(PostVisibleScopeChoosenForBulletinFragment.this.scopeId) ){
                    imgChecked.setVisibility(View.VISIBLE);
                }else{
                    imgChecked.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
