/*
 * Stores the list of SceneDTO records in the scene table through the app's content provider and
 * reads them back. update either deletes every row or hands all rows to the provider's cache call,
 * then passes the same list, or null, to SceneHelper.reset. getAll queries with PROJECTION and
 * maps each row back through build, so build's column indices must follow PROJECTION order.
 * deConstruct and build are the two directions of one column mapping over seven DTO fields.
 */
package com.taltevo.android.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.tools.Utils;
import com.taltevo.rest.ui.user.SceneDTO;

import java.util.ArrayList;
import java.util.List;

public class SceneCache {
    public static final String TABLE_NAME = "table_scene";
    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_TOKEN = "scene_token";
    public static final String KEY_ENTITY_TYPE = "entity_type";
    public static final String KEY_ENTITY_CONTENT = "entity_content";
    public static final String KEY_NAME = "name";
    public static final String KEY_ALIAS = "alias";
    public static final String KEY_AVATAR = "avatar_uri";
    public static final String KEY_AVATAR_URL = "avatar_url";
    /**
     * Besides the DTO columns, the table has login_account and table_version columns that no
     * method here writes or reads.
     */
    public static final String SQL_CREATE_TABLE =
            "create table if not exists "
                    + TABLE_NAME + " ("
                    + KEY_MAIN_ID +" integer primary key autoincrement, "

                    + KEY_TOKEN + " text, "
                    + KEY_ENTITY_TYPE + " text, "
                    + KEY_ENTITY_CONTENT + " text, "
                    + KEY_NAME + " text, "
                    + KEY_ALIAS + " text, "
                    + KEY_AVATAR + " text, "
                    + KEY_AVATAR_URL + " text, "
                    + "login_account" +" bigint" +", "
                    + "table_version" +" integer"+"); ";

    /**
     * These are indices into PROJECTION, not into the table's column order. For example,
     * _AVATAR_URL is 0+7 = 7, the eighth PROJECTION entry. Reordering PROJECTION means updating
     * these too.
     */
    public static final int _MAIN_ID = 0;
    public static final int _TOKEN = _MAIN_ID + 1;
    public static final int _ENTITY_TYPE = _TOKEN + 1;
    public static final int _ENTITY_CONTENT = _ENTITY_TYPE + 1;
    public static final int _NAME = _ENTITY_CONTENT + 1;
    public static final int _ALIAS = _NAME + 1;
    public static final int _AVATAR = _ALIAS + 1;
    public static final int _AVATAR_URL = _AVATAR + 1;

    public static final String[] PROJECTION = new String[] {
            KEY_MAIN_ID,
            KEY_TOKEN,
            KEY_ENTITY_TYPE,
            KEY_ENTITY_CONTENT,
            KEY_NAME,
            KEY_ALIAS,
            KEY_AVATAR,
            KEY_AVATAR_URL,
    };

    /**
     * Reads the row the cursor is on, so the caller must already have moved it to a row. Returns
     * null only for a null cursor. The _id column is fetched but not copied into the DTO.
     */
    private static SceneDTO build(Cursor cursor) {
        SceneDTO sceneDTO = null;

        if (cursor != null) {
            sceneDTO = new SceneDTO();
            sceneDTO.setSceneToken(cursor.getString(_TOKEN));
            sceneDTO.setEntityType(cursor.getString(_ENTITY_TYPE));
            sceneDTO.setEntityContent(cursor.getString(_ENTITY_CONTENT));
            sceneDTO.setName(cursor.getString(_NAME));
            sceneDTO.setAliasName(cursor.getString(_ALIAS));
            sceneDTO.setAvatar(cursor.getString(_AVATAR));
            sceneDTO.setAvatarUrl(cursor.getString(_AVATAR_URL));
        }
        return sceneDTO;
    }

    /**
     * Maps a DTO to column values without _id, so the table assigns the autoincrement key.
     * sceneDTO must not be null, because its getters are called directly.
     */
    public static ContentValues deConstruct(SceneDTO sceneDTO) {
        ContentValues values = new ContentValues();
        values.put(KEY_TOKEN, sceneDTO.getSceneToken());
        values.put(KEY_ENTITY_TYPE, sceneDTO.getEntityType());
        values.put(KEY_ENTITY_CONTENT, sceneDTO.getEntityContent());
        values.put(KEY_NAME, sceneDTO.getName());
        values.put(KEY_ALIAS, sceneDTO.getAliasName());
        values.put(KEY_AVATAR, sceneDTO.getAvatar());
        values.put(KEY_AVATAR_URL, sceneDTO.getAvatarUrl());
        return values;
    }

    /**
     * Synchronized on the class, so two update calls in one process do not interleave their write
     * and reset steps. The table is written before SceneHelper.reset runs, so the helper gets the
     * same list just stored. A null or empty list clears the table and resets the helper with
     * null.
     */
    public synchronized static void update(Context context, List<SceneDTO> list) {
        if(list == null || list.size() == 0){
            //delete
            deleteAll(context);
            SceneHelper.reset(null);
        } else {
            //insert
            deleteOldThenInsertNew(context, list);
            SceneHelper.reset(list);
        }
    }

    /**
     * Null selection and arguments make the delete cover every row behind the scene URI.
     */
    private static void deleteAll(Context context) {
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(CacheProvider.CacheUri.SCENE, null, null);
    }

    /**
     * Returns at once on null or empty input. Each DTO becomes one ContentValues, and the whole
     * array goes to the provider in one call under FUNCTION_CACHE with no selection. How rows
     * already stored are treated is left to the provider.
     */
    private static void deleteOldThenInsertNew(Context context, List<SceneDTO> list) {
        if(list == null || list.size() == 0){
            return;
        }

        ContentResolver contentResolver = context.getContentResolver();

        ContentValues contentValuesArray[] = new ContentValues[list.size()];
        for(int i=0;i<list.size();i++) {
            SceneDTO sceneDTO = list.get(i);
            contentValuesArray[i] = deConstruct(sceneDTO);
        }
        Bundle bundle = CacheUtil.toBundle(CacheProvider.CacheUri.SCENE, null, null, contentValuesArray);
        contentResolver.call(CacheProvider.CacheUri.SCENE, CacheProvider.FUNCTION_CACHE, null, bundle);
    }

    /**
     * Returns an empty list, never null, when the query yields no cursor or no rows. Rows come in
     * the provider's default order, since no sort order is passed.
     */
    public static List<SceneDTO> getAll(Context context) {
        List<SceneDTO> list = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(CacheProvider.CacheUri.SCENE, PROJECTION, null, null, null);
            if (cursor != null) {
                while(cursor.moveToNext()) {
                    SceneDTO sceneDTO = build(cursor);
                    list.add(sceneDTO);
                }
            }
        } finally {
            // In finally so the cursor is closed even when query or build throws.
            Utils.close(cursor);
        }
        return list;
    }
}
