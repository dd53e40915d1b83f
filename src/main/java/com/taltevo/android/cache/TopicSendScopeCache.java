/*
 * Caches TopicScopeDTO records in the topic send scope table through the content provider.
 * updateAll turns each DTO into ContentValues and hands the whole array to the provider's cache
 * call in a single request, and get reads every row back through build. The scene token is a field
 * of each DTO, stored and read back with it. There is no per-token selection: writes pass no
 * selection and reads return rows of all tokens. build and deConstruct are the two directions of
 * one column mapping over ten DTO fields.
 */
package com.taltevo.android.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.tools.Utils;
import com.taltevo.rest.ui.forum.TopicScopeDTO;

import java.util.ArrayList;
import java.util.List;

public class TopicSendScopeCache {
    private static final String TAG = TopicSendScopeCache.class.getName();

    public static final String TABLE_NAME = "table_topic_send_scope";
    private static final String KEY_MAIN_ID = "_id";
    private static final String KEY_ID = "id";
    private static final String KEY_PARENT_ID = "parent_id";
    private static final String KEY_NAME = "name";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_AVATAR_URL = "avatar_url";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_SCENE_TOKEN = "scene_token";
    private static final String KEY_FORUM_ID = "forum_id";
    private static final String KEY_TARGET_TAG = "target_tag";
    private static final String KEY_LEAF_FLAG = "leaf_flag";

    public static final String SQL_CREATE_TABLE =
            "create table if not exists "
                    + TABLE_NAME + " ("
                    + KEY_MAIN_ID +" integer primary key autoincrement, "

                    + KEY_ID + " bigint, "
                    + KEY_PARENT_ID + " bigint, "
                    + KEY_NAME + " text, "
                    + KEY_AVATAR + " text, "
                    + KEY_AVATAR_URL + " text, "
                    + KEY_DESCRIPTION + " text, "
                    + KEY_SCENE_TOKEN + " text, "
                    + KEY_FORUM_ID + " bigint, "
                    + KEY_TARGET_TAG + " text, "
                    + KEY_LEAF_FLAG + " integer, "

                    + "login_account" +" bigint" +", "
                    + "table_version" +" integer"+"); ";

    /**
     * These are positions in PROJECTION, which matches the table's order up to leaf_flag and
     * leaves out login_account and table_version. For example, _FORUM_ID is 8 and _LEAF_FLAG is
     * 10.
     */
    private static final int _MAIN_ID = 0;
    private static final int _ID = _MAIN_ID + 1;
    private static final int _PARENT_ID = _ID + 1;
    private static final int _NAME = _PARENT_ID + 1;
    private static final int _AVATAR = _NAME + 1;
    private static final int _AVATAR_URL = _AVATAR + 1;
    private static final int _DESCRIPTION = _AVATAR_URL + 1;
    private static final int _SCENE_TOKEN = _DESCRIPTION + 1;
    private static final int _FORUM_ID = _SCENE_TOKEN + 1;
    private static final int _TARGET_TAG = _FORUM_ID + 1;
    private static final int _LEAF_FLAG = _TARGET_TAG + 1;

    private static final String[] PROJECTION = new String[] {
            KEY_MAIN_ID,
            KEY_ID,
            KEY_PARENT_ID,
            KEY_NAME,
            KEY_AVATAR,
            KEY_AVATAR_URL,
            KEY_DESCRIPTION,
            KEY_SCENE_TOKEN,
            KEY_FORUM_ID,
            KEY_TARGET_TAG,
            KEY_LEAF_FLAG
    };

    /**
     * Reads the current row, which the caller must already have moved to, and returns null only
     * for a null cursor. Every column but _id is copied.
     */
    private static TopicScopeDTO build(Cursor cursor) {
        TopicScopeDTO topicScopeDTO = null;

        if (cursor != null) {
            topicScopeDTO = new TopicScopeDTO();
            topicScopeDTO.setId(cursor.getLong(_ID));
            topicScopeDTO.setParentId(cursor.getLong(_PARENT_ID));
            topicScopeDTO.setName(cursor.getString(_NAME));
            topicScopeDTO.setAvatar(cursor.getString(_AVATAR));
            topicScopeDTO.setAvatarUrl(cursor.getString(_AVATAR_URL));
            topicScopeDTO.setDescription(cursor.getString(_DESCRIPTION));
            topicScopeDTO.setSceneToken(cursor.getString(_SCENE_TOKEN));
            topicScopeDTO.setForumId(cursor.getLong(_FORUM_ID));
            topicScopeDTO.setTargetTag(cursor.getString(_TARGET_TAG));
            // Narrowing cast: a stored 1 stays 1, while a stored 300 would become 44.
            topicScopeDTO.setLeafFlag((byte) cursor.getInt(_LEAF_FLAG));
        }
        return topicScopeDTO;
    }

    /**
     * Returns null for a null dto. Otherwise it writes every mapped field except _id, which the
     * table assigns.
     */
    private static ContentValues deConstruct(TopicScopeDTO dto) {
        ContentValues contentValues = null;
        if(dto != null) {
            contentValues = new ContentValues();
            contentValues.put(KEY_ID, dto.getId());
            contentValues.put(KEY_PARENT_ID, dto.getParentId());
            contentValues.put(KEY_NAME, dto.getName());
            contentValues.put(KEY_AVATAR, dto.getAvatar());
            contentValues.put(KEY_AVATAR_URL, dto.getAvatarUrl());
            contentValues.put(KEY_DESCRIPTION, dto.getDescription());
            contentValues.put(KEY_SCENE_TOKEN, dto.getSceneToken());
            contentValues.put(KEY_FORUM_ID, dto.getForumId());
            contentValues.put(KEY_TARGET_TAG, dto.getTargetTag());
            contentValues.put(KEY_LEAF_FLAG, dto.getLeafFlag());
        }
        return contentValues;
    }

    /**
     * Does nothing for a null context or a null or empty list, so an empty list leaves stored rows
     * untouched. Class-level synchronization serializes concurrent updateAll calls in one process,
     * while get takes no lock.
     */
    public synchronized static void updateAll(Context context, List<TopicScopeDTO> dtos) {
        if(context != null && dtos != null && dtos.size() != 0) {
            ContentResolver contentResolver = context.getContentResolver();

            //insert
            ContentValues contentValuesArray[] = new ContentValues[dtos.size()];
            for (int i = 0; i < dtos.size(); i++) {
                TopicScopeDTO topicScopeDTO = dtos.get(i);
                // A null element yields a null entry in the array.
                contentValuesArray[i] = TopicSendScopeCache.deConstruct(topicScopeDTO);
            }
            // No selection is passed, so the provider receives only the URI and the rows for this
            // cache call.
            Bundle topicBundle = CacheUtil.toBundle(CacheProvider.CacheUri.CONTENT_TOPIC_SEND_SCOPE, null, null, contentValuesArray);
            contentResolver.call(CacheProvider.CacheUri.CONTENT_TOPIC_SEND_SCOPE, CacheProvider.FUNCTION_CACHE, null, topicBundle);
        }
    }

    /**
     * Returns all stored rows in provider order, for every scene token, as a list that is empty
     * rather than null when nothing is found. context must not be null.
     */
    public static List<TopicScopeDTO> get(Context context) {
        List<TopicScopeDTO> list = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        String selection = null;
        String selectionArgs[] = null;
        try {
            cursor = contentResolver.query(CacheProvider.CacheUri.CONTENT_TOPIC_SEND_SCOPE, PROJECTION, selection, selectionArgs, null);
            if (cursor != null) {
                while(cursor.moveToNext()) {
                    TopicScopeDTO topicScopeDTO = build(cursor);
                    list.add(topicScopeDTO);
                }
            }
        } finally {
            // Closed in finally so a failing query or build still releases the cursor.
            Utils.close(cursor);
        }
        return list;
    }
}
