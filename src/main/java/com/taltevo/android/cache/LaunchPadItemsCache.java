/*
 * Caches the launchpad item list for one (scene token, item location, item group) key as a single
 * Gson JSON row. get reads the json column of the first matching row and rebuilds the list; update
 * writes the three key columns plus the JSON through the provider's FUNCTION_CACHE call. Both
 * build their selection from WHERE with the same three arguments, so update replaces exactly the
 * row get reads.
 */
package com.taltevo.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.tools.Utils;
import com.taltevo.rest.launchpad.LaunchPadItemDTO;

import java.util.List;

/**
 * Launchpad items of one scene, location and group, kept as one JSON row in table_launchpad_items.
 */
public class LaunchPadItemsCache {
    /**
     * itemLocation is stored and matched in the "path" column.
     */
    private static final String WHERE = "scene_token = ? AND path = ? AND item_group = ?";

    public static List<LaunchPadItemDTO> get(Context context, String sceneToken, String itemLocation, String itemGroup) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CacheProvider.CacheUri.CONTENT_LAUNCHPAD_ITEMS, new String[]{"json"},
                    WHERE, new String[]{sceneToken, itemLocation, itemGroup}, null);
            if (cursor == null || !cursor.moveToFirst()) {
                // null means nothing is cached for the key, which differs from a cached empty
                // list.
                return null;
            }
            // The TypeToken keeps the generic element type, so Gson builds LaunchPadItemDTO
            // objects rather than maps.
            return new Gson().fromJson(cursor.getString(0), new TypeToken<List<LaunchPadItemDTO>>() {}.getType());
        } finally {
            Utils.close(cursor);
        }
    }

    public static void update(Context context, String sceneToken, String itemLocation, String itemGroup, List<LaunchPadItemDTO> items) {
        ContentValues values = new ContentValues();
        values.put("scene_token", sceneToken);
        values.put("path", itemLocation);
        values.put("item_group", itemGroup);
        // A null list is stored as the text "null", which get reads back as null.
        values.put("json", new Gson().toJson(items));
        context.getContentResolver().call(CacheProvider.CacheUri.CONTENT_LAUNCHPAD_ITEMS, CacheProvider.FUNCTION_CACHE, null,
                CacheUtil.toBundle(CacheProvider.CacheUri.CONTENT_LAUNCHPAD_ITEMS, WHERE,
                        new String[]{sceneToken, itemLocation, itemGroup}, new ContentValues[]{values}));
    }
}
