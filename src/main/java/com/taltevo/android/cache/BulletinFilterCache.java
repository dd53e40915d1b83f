/*
 * Keeps filter items for each API key in a provider table, storing each item as its id, its name
 * and the Gson JSON of its data object. get reads every row for a key and rebuilds the items with
 * build, which deserializes the JSON into the class the caller passes. updateAll converts a list
 * with toContentValues and sends the key's where clause and all rows to the provider's cache
 * function in one call; when the list is empty it deletes the key's rows instead. The stored JSON
 * carries no type, so get must be given the same data class that was serialized.
 */
package com.taltevo.android.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.modual.launchpad.view.FilterView;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存公告分类数据
 */
public class BulletinFilterCache {
    private static final String TAG = BannerCache.class.getName();

    public static final String TABLE_NAME = "table_bulletin_filter_cache";
    private static final String KEY_MAIN_ID = "_id";
    private static final String KEY_API_KEY = "api_key";
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_JSON = "json";

    /**
     * These indices follow PROJECTION's order, not the table's column order.
     */
    private static final int _MAIN_ID = 0;
    private static final int _API_KEY = 1;
    private static final int _ID = 2;
    private static final int _NAME = 3;
    private static final int _JSON = 4;

    /**
     * The login_account and table_version columns are created but never written or read by this
     * class.
     */
    public static final String SQL_CREATE_TABLE = new StringBuilder()
            .append("create table if not exists ")
            .append(TABLE_NAME)
            .append(" (")
            .append(KEY_MAIN_ID).append(" integer primary key autoincrement, ")
            .append(KEY_API_KEY).append(" text, ")
            .append(KEY_ID).append(" bigint, ")
            .append(KEY_NAME).append(" text, ")
            .append(KEY_JSON).append(" text, ")
            .append("login_account")
            .append(" ")
            .append("bigint")
            .append(", ")
            .append("table_version")
            .append(" ")
            .append("integer")
            .append(");")
            .toString();

    public static final String[] PROJECTION = new String[] {
            KEY_MAIN_ID
            , KEY_API_KEY
            , KEY_ID
            , KEY_NAME
            , KEY_JSON
    };

    /**
     * All reads, deletes and cache calls in this class use this one URI.
     */
    private static final Uri mUri = CacheProvider.CacheUri.CONTENT_BULLETIN_FILTER_CACHE;

    /**
     * Wraps the value in single quotes and doubles any quote inside it; a null key becomes the
     * literal text 'null'.
     */
    private static String quote(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Reads the current row by PROJECTION positions. The data object is whatever GsonHelper builds
     * from the stored JSON for the given class, so a class that does not fit the JSON gives an
     * object with unmatched fields left unset.
     */
    private static FilterView.FilterItem build(Cursor cursor, Class<?> clazz) {
        Object object = GsonHelper.fromJson(cursor.getString(_JSON), clazz);
        return new FilterView.FilterItem(cursor.getString(_NAME), cursor.getLong(_ID), object);
    }

    /**
     * The item's data is serialized into the json column, alongside its id and name in their own
     * columns.
     */
    private static ContentValues toContentValues(String apiKey, FilterView.FilterItem filterItem) {
        ContentValues values = new ContentValues();
        values.put(KEY_API_KEY, apiKey);
        values.put(KEY_ID, Long.valueOf(filterItem.id));
        values.put(KEY_NAME, filterItem.name);
        values.put(KEY_JSON, GsonHelper.toJson(filterItem.data));

        return values;
    }

    public static List<FilterView.FilterItem> get(Context context, String apiKey, Class<?> clazz) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        List<FilterView.FilterItem> items = new ArrayList<FilterView.FilterItem>();

        // Only rows stored under this exact key are returned; a null cursor or no rows gives the
        // empty list.
        String where = KEY_API_KEY + " = " + quote(apiKey);

        try {
            cursor = resolver.query(mUri, PROJECTION, where, null, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    items.add(build(cursor, clazz));
                }
            }
        } finally {
            Utils.close(cursor);
        }

        return items;
    }

    public static void updateAll(Context context, final String apiKey,  List<FilterView.FilterItem> filterItemList) {
        ContentResolver resolver = context.getContentResolver();
        String where = KEY_API_KEY + " = " + quote(apiKey);

        // A null or empty list deletes every row of this key instead of calling the provider, so
        // saving an empty result clears the cached filters.
        if (filterItemList != null && filterItemList.size() != 0) {
            ContentValues[] valuess = new ContentValues[filterItemList.size()];

            int i = 0;
            for (FilterView.FilterItem filterItem : filterItemList) {
                // i runs from 0 to size minus 1 in list order, so every slot of the array is
                // filled.
                valuess[i++] = toContentValues(apiKey, filterItem);
            }

            // The bundle carries the URI, the where clause that selects this key's rows and the
            // whole array, so the provider gets the new rows and the clause for the old ones in a
            // single call.
            Bundle bundle = CacheUtil.toBundle(mUri, where, null, valuess);
            resolver.call(mUri, CacheProvider.FUNCTION_CACHE, null, bundle);
        } else {
            resolver.delete(mUri, where, null);
        }
    }
}
