/*
 * Stores RecommendItems in CONTENT_RECOMMEND, one row per item holding its type, its data as Gson
 * JSON, and the data's id when it has one. addItems only inserts, so replacing a type's rows takes
 * deleteByType before it.
 */
package com.taltevo.android.cache;

import android.content.ContentValues;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.modual.recommend.RecommendItem;

import java.util.List;

/**
 * Recommendations by type in table_recommends, each with its DTO as JSON.
 */
public class RecommendCache {

    public static void deleteByType(Context context, int type) {
        context.getContentResolver().delete(CacheProvider.CacheUri.CONTENT_RECOMMEND, "type = ?", new String[]{String.valueOf(type)});
    }

    public static void addItems(Context context, List<RecommendItem> items) {
        // items must be non-null; an empty list inserts nothing.
        ContentValues[] values = new ContentValues[items.size()];
        for (int i = 0; i < values.length; i++) {
            JsonElement json = new Gson().toJsonTree(items.get(i).data);
            values[i] = new ContentValues();
            values[i].put("type", items.get(i).type);
            // The id is taken only when the data serializes to a JSON object with an "id" member,
            // e.g. {"id":7,...} stores 7; other data leaves the id column unset.
            if (json.isJsonObject() && json.getAsJsonObject().has("id")) {
                values[i].put("id", json.getAsJsonObject().get("id").getAsLong());
            }
            values[i].put("json_string", json.toString());
        }
        context.getContentResolver().bulkInsert(CacheProvider.CacheUri.CONTENT_RECOMMEND, values);
    }
}
