/*
 * Stores PostDTO lists in CONTENT_POST rows tagged with an api_key, so one post can sit under
 * several list keys at once. CacheUtil maps DTO fields to PROJECTION columns and the DTO's id to
 * post_id; build turns the cursor's current row back into a PostDTO. updateAll replaces a key's
 * rows, incrementUpdate appends to them, and updateItem rewrites one post's rows under every key.
 */
package com.taltevo.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.rest.forum.PostDTO;

import java.util.List;

/**
 * Topic lists per api key in table_post_cache; list screens load it with a CursorLoader.
 */
public class PostCache {
    private static final Uri URI = CacheProvider.CacheUri.CONTENT_POST;

    /**
     * Used both to load rows and as the set of columns toValues may write; a DTO field is stored
     * only if its snake_case name (e.g. creatorAvatarUri to creator_avatar_uri) appears here.
     */
    public static final String[] PROJECTION = {"_id", "api_key", "post_id", "parent_post_id", "forum_id", "community_id",
            "creator_uid", "crator_display_name", "creator_avatar_uri", "creator_avatar_url", "creator_admin_flag",
            "creator_tag", "target_tag", "content_category", "action_category", "visible_region_type",
            "visible_region_id", "longitude", "latitude", "subject", "content_type", "content", "embedded_appid",
            "embedded_id", "embedded_json", "is_forwarded", "child_count", "foward_count", "like_count",
            "dislike_count", "update_time", "create_time", "attachments", "assigned_flag", "forum_name", "like_flag",
            "share_url", "view_type", "content_view_type", "embed_view_type", "favorite_flag", "floor_number",
            "private_flag"};

    /**
     * The cursor must already sit on a row; its post_id becomes the DTO's id.
     */
    public static PostDTO build(Cursor cursor) {
        return CacheUtil.fromCursor(cursor, PostDTO.class, "post_id");
    }

    private static ContentValues[] toValues(String apiKey, List<PostDTO> list) {
        // A null list gives a zero-length array, so updateAll still clears the key's rows and
        // inserts nothing.
        ContentValues[] values = new ContentValues[list == null ? 0 : list.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = CacheUtil.toValues(list.get(i), PROJECTION, "post_id");
            // api_key is not a DTO field, so it is added after mapping; every row of one call gets
            // the same key.
            values[i].put("api_key", apiKey);
        }
        return values;
    }

    /** First page: replaces every row of the api key. */
    public static void updateAll(Context context, String apiKey, List<PostDTO> list) {
        context.getContentResolver().call(URI, CacheProvider.FUNCTION_CACHE, null,
                CacheUtil.toBundle(URI, "api_key = ?", new String[]{apiKey}, toValues(apiKey, list)));
    }

    /** Later pages: appended to the rows of the api key. */
    public static void incrementUpdate(Context context, String apiKey, List<PostDTO> list) {
        // Only inserts; no rows of the key are removed first.
        context.getContentResolver().bulkInsert(URI, toValues(apiKey, list));
    }

    /** Refreshes the post in every list it appears in. */
    public static void updateItem(Context context, PostDTO postDTO) {
        ContentValues values = CacheUtil.toValues(postDTO, PROJECTION, "post_id");
        // The selection has no api_key term and the values carry none, so each matching row keeps
        // its own key while its post columns are refreshed.
        context.getContentResolver().update(URI, values, "post_id = ?", new String[]{values.getAsString("post_id")});
    }
}
