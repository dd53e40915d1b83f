package com.taltevo.android.modual.activity.activity;

import com.taltevo.android.forum.activity.PostDetailActivity;

/**
 * An activity is a post; route "activity/d" shows it from its forumId and topicId.
 */
public class ActivityDetailActivity extends PostDetailActivity {
}
