/*
 * Caches TopicFilterDTO rows per scene token in the topic query filter table through the content
 * provider. Every read and write here selects rows by scene_token, built with
 * DatabaseUtils.sqlEscapeString rather than selection arguments. update upserts one item keyed by
 * scene token and id. updateAll hands a whole list for one token to the provider's cache call, or
 * deletes that token's rows when the list is empty. get and getCurrentItem read rows back through
 * build. deConstruct stamps each row with the token passed in, while build copies back every
 * mapped field except that token.
 */
package com.taltevo.android.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.tools.Utils;
import com.taltevo.rest.ui.forum.TopicFilterDTO;

import java.util.ArrayList;
import java.util.List;

public class TopicQueryFilterCache {
    private static final String TAG = TopicQueryFilterCache.class.getName();

    public static final String TABLE_NAME = "table_topic_query_filter";
    private static final String KEY_MAIN_ID = "_id";
    private static final String KEY_ID = "id";
    private static final String KEY_PARENT_ID = "parent_id";
    private static final String KEY_NAME = "name";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_AVATAR_URL = "avatar_url";
    private static final String KEY_ACTION_URL = "action_url";
    private static final String KEY_DEFAULT_FLAG = "default_flag";
    private static final String KEY_LEAF_FLAG = "leaf_flag";
    private static final String KEY_SCENE_TOKEN = "scene_token";

    public static final String SQL_CREATE_TABLE =
            "create table if not exists "
                    + TABLE_NAME + " ("
                    + KEY_MAIN_ID +" integer primary key autoincrement, "

                    + KEY_ID + " bigint, "
                    + KEY_PARENT_ID + " bigint, "
                    + KEY_NAME + " text, "
                    + KEY_DESCRIPTION + " text, "
                    + KEY_AVATAR + " text, "
                    + KEY_AVATAR_URL + " text, "
                    + KEY_ACTION_URL + " text, "
                    + KEY_DEFAULT_FLAG + " integer, "
                    + KEY_LEAF_FLAG + " integer, "
                    + KEY_SCENE_TOKEN + " text, "

                    + "login_account" +" bigint" +", "
                    + "table_version" +" integer"+"); ";

    /**
     * These are positions in PROJECTION. The table's login_account and table_version columns sit
     * outside PROJECTION, so these do not track the table's column order. For example, _LEAF_FLAG
     * is 9 and _SCENE_TOKEN is 10.
     */
    private static final int _MAIN_ID = 0;
    private static final int _ID = _MAIN_ID + 1;
    private static final int _PARENT_ID = _ID + 1;
    private static final int _NAME = _PARENT_ID + 1;
    private static final int _DESCRIPTION = _NAME + 1;
    private static final int _AVATAR = _DESCRIPTION + 1;
    private static final int _AVATAR_URL = _AVATAR + 1;
    private static final int _ACTION_URL = _AVATAR_URL + 1;
    private static final int _DEFAULT_FLAG = _ACTION_URL + 1;
    private static final int _LEAF_FLAG = _DEFAULT_FLAG + 1;
    private static final int _SCENE_TOKEN = _LEAF_FLAG + 1;

    private static final String[] PROJECTION = new String[] {
            KEY_MAIN_ID,
            KEY_ID,
            KEY_PARENT_ID,
            KEY_NAME,
            KEY_DESCRIPTION,
            KEY_AVATAR,
            KEY_AVATAR_URL,
            KEY_ACTION_URL,
            KEY_DEFAULT_FLAG,
            KEY_LEAF_FLAG,
            KEY_SCENE_TOKEN
    };

    /**
     * Reads the current row into a new DTO and returns null only for a null cursor. The _id and
     * scene_token columns are fetched but not copied.
     */
    private static TopicFilterDTO build(Cursor cursor) {
        TopicFilterDTO topicFilterDTO = null;

        if (cursor != null) {
            topicFilterDTO = new TopicFilterDTO();
            topicFilterDTO.setId(cursor.getLong(_ID));
            topicFilterDTO.setParentId(cursor.getLong(_PARENT_ID));
            topicFilterDTO.setName(cursor.getString(_NAME));
            topicFilterDTO.setDescription(cursor.getString(_DESCRIPTION));
            topicFilterDTO.setAvatar(cursor.getString(_AVATAR));
            topicFilterDTO.setAvatarUrl(cursor.getString(_AVATAR_URL));
            topicFilterDTO.setActionUrl(cursor.getString(_ACTION_URL));
            // The integer flag is narrowed to byte by a plain cast. A stored 1 stays 1, while a
            // stored value above 127 would wrap; for example, 300 becomes 44.
            topicFilterDTO.setDefaultFlag((byte) cursor.getInt(_DEFAULT_FLAG));
            topicFilterDTO.setLeafFlag((byte) cursor.getInt(_LEAF_FLAG));
        }
        return topicFilterDTO;
    }

    /**
     * Returns null for a null dto. The token is written as given, so one DTO can be stored under
     * any scene token. The byte flags land in integer columns.
     */
    private static ContentValues deConstruct(String token, TopicFilterDTO dto) {
        ContentValues contentValues = null;
        if(dto != null) {
            contentValues = new ContentValues();
            contentValues.put(KEY_ID, dto.getId());
            contentValues.put(KEY_PARENT_ID, dto.getParentId());
            contentValues.put(KEY_NAME, dto.getName());
            contentValues.put(KEY_DESCRIPTION, dto.getDescription());
            contentValues.put(KEY_AVATAR, dto.getAvatar());
            contentValues.put(KEY_AVATAR_URL, dto.getAvatarUrl());
            contentValues.put(KEY_ACTION_URL, dto.getActionUrl());
            contentValues.put(KEY_DEFAULT_FLAG, dto.getDefaultFlag());
            contentValues.put(KEY_LEAF_FLAG, dto.getLeafFlag());
            contentValues.put(KEY_SCENE_TOKEN, token);
        }
        return contentValues;
    }

    /**
     * Upserts one row and returns true once a write is issued, or false for a null context or
     * item. It shares the class lock with updateAll because both are static synchronized, so the
     * two never run at once within one process. Reads take no lock.
     */
    public synchronized static boolean update(Context context, String sceneToken, TopicFilterDTO itemDTO) {
        boolean result = false;
        if(context != null && itemDTO != null){
            ContentResolver contentResolver = context.getContentResolver();
            ContentValues itemContentValues = deConstruct(sceneToken, itemDTO);
            Cursor itemCursor = null;

            // String.valueOf turns a null token into the text null before sqlEscapeString quotes
            // it. A token a'b becomes 'a''b'. The id is appended as a number, so it needs no
            // quoting.
            String selection = KEY_SCENE_TOKEN + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(sceneToken)) + " AND " + KEY_ID + " = " + itemDTO.getId();
            String[] selectionArgs = null;
            try {
                if (itemContentValues != null) {
                    {
                        itemCursor = contentResolver.query(CacheProvider.CacheUri.CONTENT_TOPIC_QUERY_FILTER, PROJECTION, selection, selectionArgs, null);
                        // Any matching row means an in-place update with the same selection, so
                        // every row with that token and id receives the new values. No match means
                        // an insert.
                        if (itemCursor != null && itemCursor.getCount() > 0) {
                            itemCursor.moveToFirst();
                            contentResolver.update(CacheProvider.CacheUri.CONTENT_TOPIC_QUERY_FILTER, itemContentValues, selection, selectionArgs);
                        } else {
                            contentResolver.insert(CacheProvider.CacheUri.CONTENT_TOPIC_QUERY_FILTER, itemContentValues);
                        }
                    }
                    // result reports that a write was issued, not how many rows it changed.
                    result = true;
                }
            } finally {
                Utils.close(itemCursor);
            }
        }
        return result;
    }

    /**
     * For a non-empty list, builds one ContentValues per DTO, each stamped with sceneToken. It
     * sends them together with the token selection to the provider's cache call, which decides how
     * stored rows are treated. A null or empty list instead deletes all rows for that token.
     * context must not be null.
     */
    public synchronized static void updateAll(Context context, String sceneToken, List<TopicFilterDTO> dtos) {
        String selection = KEY_SCENE_TOKEN + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(sceneToken));
        String[] selectionArgs = null;

        ContentResolver contentResolver = context.getContentResolver();
        if (dtos == null || dtos.size() == 0) {
            //delete
            contentResolver.delete(CacheProvider.CacheUri.CONTENT_TOPIC_QUERY_FILTER, selection, selectionArgs);
        } else {
            //insert
            ContentValues contentValuesArray[] = new ContentValues[dtos.size()];
            for (int i = 0; i < dtos.size(); i++) {
                TopicFilterDTO topicFilterDTO = dtos.get(i);
                // A null element gives a null entry in the array, since deConstruct returns null
                // for it.
                contentValuesArray[i] = deConstruct(sceneToken, topicFilterDTO);
            }
            Bundle topicBundle = CacheUtil.toBundle(CacheProvider.CacheUri.CONTENT_TOPIC_QUERY_FILTER, selection, selectionArgs, contentValuesArray);
            contentResolver.call(CacheProvider.CacheUri.CONTENT_TOPIC_QUERY_FILTER, CacheProvider.FUNCTION_CACHE, null, topicBundle);
        }
    }

    /**
     * Returns every row for the token in provider order, as a new list that is empty, never null,
     * when nothing matches.
     */
    public static List<TopicFilterDTO> get(Context context, String sceneToken) {
        List<TopicFilterDTO> list = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        String selection = KEY_SCENE_TOKEN + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(sceneToken));
        String selectionArgs[] = null;
        try {
            cursor = contentResolver.query(CacheProvider.CacheUri.CONTENT_TOPIC_QUERY_FILTER, PROJECTION, selection, selectionArgs, null);
            if (cursor != null) {
                while(cursor.moveToNext()) {
                    TopicFilterDTO topicFilterDTO = build(cursor);
                    list.add(topicFilterDTO);
                }
            }
        } finally {
            Utils.close(cursor);
        }
        return list;
    }

    /**
     * Returns the first row of the token whose default_flag is 1. When none matches, the result is
     * a fresh empty TopicFilterDTO rather than null, so a null check cannot detect absence.
     */
    public static TopicFilterDTO getCurrentItem(Context context, String sceneToken) {
        TopicFilterDTO result = new TopicFilterDTO();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        // The 1 is concatenated as a number, giving for example scene_token = 'abc' AND
        // default_flag = 1.
        String selection = KEY_SCENE_TOKEN + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(sceneToken)) + " AND " + KEY_DEFAULT_FLAG + " = " + 1;
        String selectionArgs[] = null;
        try {
            cursor = contentResolver.query(CacheProvider.CacheUri.CONTENT_TOPIC_QUERY_FILTER, PROJECTION, selection, selectionArgs, null);
            if (cursor != null) {
                // Only the first matching row is used; any further rows with the flag set are
                // ignored.
                if (cursor.moveToNext()) {
                    result = build(cursor);
                }
            }
        } finally {
            Utils.close(cursor);
        }
        return result;
    }
}
