/*
 * Shows the signed-in user's avatar, nickname and status line from the local user cache, reusing
 * the user-card layout and making no network request.
 */
package com.taltevo.android.user.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.tools.CircleImageView;
import com.taltevo.rest.user.UserInfo;

/**
 * The signed-in user's own profile, as the user cache holds it.
 */
public class MyProfileEditorActivity extends BaseFragmentActivity {

    public static void actionActivity(Context context) {
        context.startActivity(new Intent(context, MyProfileEditorActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout(this, "fragment_user_info"));
        setTitle(Res.string(this, "title_my_profile"));
        // This screen shows the user's own card, so the layout's message button is hidden.
        findViewById(Res.id(this, "btn_message")).setVisibility(android.view.View.GONE);
        UserInfo user = UserCacheSupport.get(this);
        // With no cached user, the layout keeps its default contents.
        if (user != null) {
            // The default person drawable is the fallback shown while the portrait loads or if it
            // is missing.
            RequestManager.applyPortrait((CircleImageView) findViewById(Res.id(this, "img_avatar")),
                    Res.drawable(this, "default_avatar_person"), user.getAvatarUrl());
            ((TextView) findViewById(Res.id(this, "tv_display_name"))).setText(user.getNickName());
            ((TextView) findViewById(Res.id(this, "tv_desc"))).setText(user.getStatusLine());
        }
    }
}
