/*
 * Shows another user's card. The user id arrives as a fragment argument. onViewCreated requests a
 * snapshot of that user, and onRestComplete fills the avatar, name, status line and phones into
 * the shared user-info layout. The message button opens a conversation with the same id, which is
 * read before the listener is attached.
 */
package com.taltevo.android.user.profile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.rest.RestConfigs;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.tools.CircleImageView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.GetUserSnapshotInfoCommand;
import com.taltevo.rest.user.GetUserSnapshotInfoRestResponse;
import com.taltevo.rest.user.UserInfo;

/**
 * A user's card (route "user/d"): avatar, name, status line and phones, and a button that opens a
 * conversation with the user.
 */
public class UserInfoFragment extends BaseFragment implements RestCallback, View.OnClickListener {
    /**
     * The same key is written by actionActivity and read back in onViewCreated.
     */
    private static final String KEY_USER_ID = "userId";
    private long mUserId;

    /**
     * Launches through FragmentLaunch with the id in the arguments; if the argument is absent,
     * getLong returns 0.
     */
    public static void actionActivity(Context context, long userId) {
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_USER_ID, userId);
        FragmentLaunch.launch(context, UserInfoFragment.class.getName(), bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Res.layout(getActivity(), "fragment_user_info"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(Res.string(getActivity(), "title_user_info"));
        mUserId = getArguments().getLong(KEY_USER_ID);
        findViewById(Res.id(getActivity(), "btn_message")).setOnClickListener(this);
        GetUserSnapshotInfoCommand cmd = new GetUserSnapshotInfoCommand();
        cmd.setUid(mUserId);
        // The request is sent on every view creation, so the card is fetched again each time its
        // view is rebuilt.
        RestConfigs.executeCommand(getActivity(), cmd, this, 0, this);
    }

    @Override
    public void onClick(View v) {
        ConversationActivity.actionConversation(getActivity(), 5, mUserId);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        UserInfo user = ((GetUserSnapshotInfoRestResponse) response).getResponse();
        // A null user, or a response that arrives after the view is gone, ends here before any
        // findViewById, so no view is touched.
        if (user == null || getView() == null) {
            return true;
        }
        // Phones, when present, are joined with single spaces, so a list of two numbers becomes
        // "first second"; a null list clears the phone field.
        RequestManager.applyPortrait((CircleImageView) findViewById(Res.id(getActivity(), "img_avatar")),
                Res.drawable(getActivity(), "default_avatar_person"), user.getAvatarUrl());
        ((TextView) findViewById(Res.id(getActivity(), "tv_display_name"))).setText(user.getNickName());
        ((TextView) findViewById(Res.id(getActivity(), "tv_desc"))).setText(user.getStatusLine());
        ((TextView) findViewById(Res.id(getActivity(), "tv_phone_num"))).setText(
                user.getPhones() == null ? null : android.text.TextUtils.join(" ", user.getPhones()));
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
        // Nothing changes on error; the card keeps the layout's defaults.
        return false;
    }

    /**
     * This screen shows no progress indicator for the request.
     */
    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
    }
}
