/*
 * Shows a launch-pad layout screen, with its layout name, item location and action bar title read
 * from the fragment arguments. onCreateView inflates the frame, reads the arguments and lays a
 * scene view over the content, starting in the loading state. onViewCreated builds a
 * LaunchPadLayoutController once, or reattaches the views of the one it already has. The
 * controller reports the layout outcome back through the OnLayoutListener callbacks, and each
 * outcome switches the scene view's state; a retry runs the update again. Context changes refresh
 * the widgets only when the scene token has changed, and onDestroy releases the controller.
 */
package com.taltevo.android.vendor.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.modual.launchpad.HandleMessageId;
import com.taltevo.android.modual.launchpad.LaunchPadLayoutController;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.support.audio.PlayVoice;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.android.volley.Request;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;

public class IndexOfServicesFragment extends BaseFragment implements TaltevoApp.OnContextChangedListener
        , LaunchPadLayoutController.OnLayoutListener, LaunchPadLayoutController.OnHandleListener
        , UiSceneView.OnUiSceneRetryListener {

    private static final String TAG = IndexOfServicesFragment.class.getName();

    /**
     * These keys are shared by the argument Bundle from generateBundle and the Intent extras put
     * by actionActivity.
     */
    private static final String KEY_ACTIONBAR_TITLE = "key_actionbar_title";
    private static final String KEY_LAYOUT_NAME = "key_layout_name";
    private static final String KEY_ITEM_LOCATION = "key_item_location";
    private static final String LAYOUT_NAME_DEFAULT = "ServiceMarketLayout";

    private String mActionBarTitle = "";
    private String mLayoutName = LAYOUT_NAME_DEFAULT;
    private String mItemLocation = "";
    /**
     * Captured when the fragment is constructed; onContextChanged compares the current token
     * against it to skip redundant widget updates.
     */
    private String mSceneToken = SceneHelper.getToken();

    private LaunchPadLayoutController mLaunchPadLayoutController;
    /**
     * Built in prepare() and handed to the controller, which sends its requests and progress
     * events through it.
     */
    private PostHandler mRequestHandler;
    private PlayVoice playVoice;

    private UiSceneView mUiSceneView;

    private FrameLayout mFrameRoot;
    private LinearLayout mLayoutContent;
    private LinearLayout mHeaderContainer;
    private ScrollView mContentContianer;
    private LinearLayout mBottomContianer;


    public IndexOfServicesFragment() {
        // Required empty public constructor
    }

    public static IndexOfServicesFragment newInstance() {
        return new IndexOfServicesFragment();
    }

    public static Bundle generateBundle(String layoutName) {
        // Delegates with an empty item location, so generateBundle("X") gives layout "X" and item
        // location "".
        return generateBundle(layoutName, "");
    }

    public static Bundle generateBundle(String layoutName, String itemLocation) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_LAYOUT_NAME, layoutName);
        bundle.putString(KEY_ITEM_LOCATION, itemLocation);
        return bundle;
    }

    /**
     * The bundle carries no title, so parseArguments leaves mActionBarTitle null for fragments
     * created here.
     */
    public static IndexOfServicesFragment newInstance(String layoutName, String itemLocation) {
        IndexOfServicesFragment fragment = new IndexOfServicesFragment();
        Bundle bundle = generateBundle(layoutName, itemLocation);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The title travels as an extra here, unlike in generateBundle; FragmentLaunch receives the
     * fragment class name under "fragment-name".
     */
    public static void actionActivity(Context context, String actionBarTitle, String layoutName, String itemLocation) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragment-name", IndexOfServicesFragment.class.getName());
        intent.putExtra(KEY_ACTIONBAR_TITLE, actionBarTitle);
        intent.putExtra(KEY_LAYOUT_NAME, layoutName);
        intent.putExtra(KEY_ITEM_LOCATION, itemLocation);
        context.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout and ids are looked up by name through Res using container's context, so container
        // must be non-null.
        View view = inflater.inflate(Res.layout(container.getContext(), "fragment_service_main"), container, false);
        mFrameRoot = (FrameLayout)view.findViewById(Res.id(container.getContext(), "frame_root"));
        mLayoutContent = (LinearLayout)view.findViewById(Res.id(container.getContext(), "layout_content"));
        mHeaderContainer = (LinearLayout)view.findViewById(Res.id(container.getContext(), "header_container"));
        mContentContianer = (ScrollView)view.findViewById(Res.id(container.getContext(), "content_container"));
        mBottomContianer = (LinearLayout)view.findViewById(Res.id(container.getContext(), "bottom_container"));
        // Must run before initViews, which reads mActionBarTitle.
        parseArguments();
        // The ActionBar widget's items reach the menu through onPrepareOptionsMenu.
        setHasOptionsMenu(true);
        initViews();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes this fragment, which implements OnContextChangedListener, to the app.
        TaltevoApp.bindContext(this);
        // The controller outlives the view and is released only in onDestroy, so a recreated view
        // reattaches its views and redraws its cached layout, which reports the new scene view's
        // state, instead of building a second controller.
        if(mLaunchPadLayoutController == null) {
            initLaunchPadLayoutController();
        } else {
            attachView(mContentContianer, mLaunchPadLayoutController.getView());
            attachView(mBottomContianer, mLaunchPadLayoutController.getFootView());
            mLaunchPadLayoutController.refreshUI();
        }
    }

    /**
     * A View can have only one parent, so the child is removed from its old parent first;
     * otherwise addView would throw IllegalStateException. A null child is skipped.
     */
    private void attachView(ViewGroup container, View child) {
        if(child == null) {
            return;
        }
        if(child.getParent() instanceof ViewGroup) {
            ((ViewGroup) child.getParent()).removeView(child);
        }
        container.addView(child);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if(mLaunchPadLayoutController != null) {
            mLaunchPadLayoutController.onDestroy();
            // Nulled so that onPrepareOptionsMenu and onContextChanged skip the released
            // controller.
            mLaunchPadLayoutController = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Before onViewCreated builds the controller, no controller-supplied items are added.
        if(mLaunchPadLayoutController != null) {
            mLaunchPadLayoutController.loadOptionMenus(menu);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private void parseArguments() {
        if(getArguments() != null) {
            // getString with a default also returns the default when the key maps to null, as in
            // generateBundle(null); the other two keys become null when absent, replacing their ""
            // initial values.
            mLayoutName = getArguments().getString(KEY_LAYOUT_NAME, LAYOUT_NAME_DEFAULT);
            mItemLocation = getArguments().getString(KEY_ITEM_LOCATION);
            mActionBarTitle = getArguments().getString(KEY_ACTIONBAR_TITLE);
        }
    }

    private void initViews() {

        // An action bar title that isn't set is never applied; the activity may also have no
        // action bar, hence the second check.
        if(!Utils.isNullString(mActionBarTitle)) {
            if(getActivity().getActionBar() != null) {
                getActivity().getActionBar().setTitle(mActionBarTitle.trim());
            }
        }
        // The scene view covers mLayoutContent inside the root frame and stays in LOADING until a
        // layout callback changes it.
        mUiSceneView = new UiSceneView(getActivity(), mLayoutContent);
        mFrameRoot.addView(mUiSceneView.getView());
        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING);
        mUiSceneView.setOnRetryListener(this);
    }

    private void initLaunchPadLayoutController() {
        // Must come first, since the controller constructor takes mRequestHandler.
        prepare();
        mLaunchPadLayoutController = new LaunchPadLayoutController(getActivity(), mRequestHandler,
                Utils.isNullString(mLayoutName)?LAYOUT_NAME_DEFAULT:mLayoutName, mItemLocation, this);
        mLaunchPadLayoutController.setOnHandleListener(this);
        // The controller may supply no content or footer view; only non-null views are added.
        if(mLaunchPadLayoutController.getView() != null) {
            mContentContianer.addView(mLaunchPadLayoutController.getView());
        }

        if (mLaunchPadLayoutController.getFootView() != null) {
            mBottomContianer.addView(mLaunchPadLayoutController.getFootView());
        }
        // Starts loading the layout; the result arrives later through onLayoutFinished,
        // onLayoutEmpty or onLayoutFailed.
        mLaunchPadLayoutController.update();
    }

    private void prepare() {
        this.playVoice = TaltevoApp.getPlayVoice();
        // Requests go to the fragment's executeRequest and progress events to
        // showProgress/hideProgress; cancel, onComplete and requestForResult do nothing, and
        // onError returns false.
        mRequestHandler = new PostHandler(getActivity(), this.playVoice) {

            @Override
            public void call(Request request) {
                IndexOfServicesFragment.this.executeRequest(request);
            }

            @Override
            public void cancel(Request request) {

            }

            @Override
            public void progressShow() {
                IndexOfServicesFragment.this.showProgress(7);
            }

            @Override
            public void progressHide() {
                IndexOfServicesFragment.this.hideProgress();
            }

            @Override
            public void onComplete(RestRequestBase request, RestResponseBase response) {
            }

            @Override
            public boolean onError(RestRequestBase request, int errCode, String errDesc) {
                return false;
            }

            @Override
            public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int reqCode) {

            }
        };

    }

    @Override
    public void onContextChanged() {
        // Ignored while detached or once the controller is released; widgets update only when
        // SceneHelper's token differs from the stored one, which is then replaced.
        if(isAdded() && mLaunchPadLayoutController != null ) {
            String sceneToken = SceneHelper.getToken();
            if(!mSceneToken.equals(sceneToken)) {
                mSceneToken = sceneToken;
                mLaunchPadLayoutController.updateWidget();
            }
        }
    }

    @Override
    public void onLayoutStart() {

    }

    @Override
    public void onLayoutFinished() {
        // Moves the scene view out of LOADING once the controller has laid out its content.
        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
    }

    @Override
    public void onLayoutEmpty() {
        // The controller found nothing to show, so the empty scene replaces the loading one.
        mUiSceneView.updateUIStatus(UiSceneView.UiScene.EMPTY);
    }

    @Override
    public void onLayoutFailed() {
        // Shows the failure scene, whose retry action leads to onUiSceneRetry.
        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
    }

    @Override
    public void onUiSceneRetry() {
        // Reruns the same controller's update; outcomes again arrive through the onLayout
        // callbacks.
        mLaunchPadLayoutController.update();
    }

    @Override
    public void onHandleMessage(int what) {

        switch(what) {
            // Currently the only message acted on; other ids fall through to the default and are
            // ignored.
            case HandleMessageId.SCROLL_TO_TOP:
                // Scroll the content back to the top
                if(mContentContianer != null) {
                    // Scrolls the ScrollView that holds the controller's view back to its top
                    // left.
                    mContentContianer.smoothScrollTo(0, 0);
                }
                break;
            default:
                break;
        }
    }
}
