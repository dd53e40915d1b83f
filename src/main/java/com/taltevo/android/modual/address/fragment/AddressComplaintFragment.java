/*
 * Files a complaint about an address as a new text topic in the feedback forum. action() opens it
 * through FragmentLaunch, with the address id stored in the arguments. On submit, the entered text
 * becomes the topic content, and the subject joins the complaint label with that id. The request
 * carries the current scene token. When the request succeeds the hosting activity is closed, and
 * progress is shown while it runs.
 */
package com.taltevo.android.modual.address.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.forum.ForumHelper;
import com.taltevo.android.rest.forum.NewTopicRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.forum.PostContentType;
import com.taltevo.rest.ui.forum.NewTopicBySceneCommand;

/**
 * Reports a problem with an address: the text goes to the feedback forum with the address id.
 */
public class AddressComplaintFragment extends BaseFragment implements View.OnClickListener, RestCallback {
    /**
     * Argument key written by action() and read when the subject is built.
     */
    private static final String KEY_ADDRESS_ID = "key_address_id";

    public static void action(Context context, long addressId) {
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_ADDRESS_ID, addressId);
        // The fragment is opened by class name, with the bundle as its arguments.
        FragmentLaunch.launch(context, AddressComplaintFragment.class.getName(), bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Res.layout(getActivity(), "fragment_address_complaint"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(Res.string(getActivity(), "address_complaint"));
        findViewById(Res.id(getActivity(), "btn_submit")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String content = ((EditText) findViewById(Res.id(getActivity(), "et_content"))).getText().toString().trim();
        // Empty or space-only text is ignored silently: no toast and no request.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        NewTopicBySceneCommand cmd = new NewTopicBySceneCommand();
        cmd.setForumId(ForumHelper.getFeedbackForumId());
        cmd.setSceneToken(SceneHelper.getToken());
        // For example, label "Complaint" and address id 42 give the subject "Complaint 42".
        cmd.setSubject(getString(Res.string(getActivity(), "address_complaint")) + " " + getArguments().getLong(KEY_ADDRESS_ID));
        // The post is marked as plain text.
        cmd.setContentType(PostContentType.TEXT.getCode());
        cmd.setContent(content);
        NewTopicRequest request = new NewTopicRequest(getActivity(), cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Closes the hosting activity, not just this fragment.
        getActivity().finish();
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
        // Nothing is done here, so the typed text stays in place for another try.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Any state other than RUNNING hides the progress indicator.
        if (state == RestRequestBase.RestState.RUNNING) {
            showProgress();
        } else {
            hideProgress();
        }
    }
}
