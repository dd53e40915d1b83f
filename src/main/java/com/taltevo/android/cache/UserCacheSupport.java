/*
 * Reads and writes the single cached UserInfo in CONTENT_USER_URI, with CacheUtil mapping fields
 * to PROJECTION columns and the user's id to user_id. get reads the first row with no selection;
 * update sends the mapped row through FUNCTION_CACHE, also with no selection.
 */
package com.taltevo.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.tools.Utils;
import com.taltevo.rest.user.UserInfo;

/**
 * The logged-in user's own UserInfo, one row in table_user (the provider scopes rows to the account).
 */
public class UserCacheSupport {
    private static final String[] PROJECTION = {"user_id", "account_name", "nick_name", "avatar_url", "avatar_uri",
            "status_line", "gender", "birthday", "home_town", "home_town_name", "company", "school", "occupation",
            "occupation_name", "community_id", "community_name", "address_id", "address", "phones", "emails",
            "region_id", "region_name", "region_path", "coupon_count", "topic_favorite_count", "shared_count",
            "points", "level", "community_type", "entity_list", "scene_token"};

    public static UserInfo get(Context context) {
        Cursor cursor = null;
        try {
            // No selection, so every row under the URI qualifies and only the first is read; an
            // empty table gives null.
            cursor = context.getContentResolver().query(CacheProvider.CacheUri.CONTENT_USER_URI, PROJECTION, null, null, null);
            return cursor != null && cursor.moveToFirst() ? CacheUtil.fromCursor(cursor, UserInfo.class, "user_id") : null;
        } finally {
            Utils.close(cursor);
        }
    }

    public static void update(Context context, UserInfo userInfo) {
        context.getContentResolver().call(CacheProvider.CacheUri.CONTENT_USER_URI, CacheProvider.FUNCTION_CACHE, null,
                CacheUtil.toBundle(CacheProvider.CacheUri.CONTENT_USER_URI, null, null,
                        new ContentValues[]{CacheUtil.toValues(userInfo, PROJECTION, "user_id")}));
    }
}
