/*
 * Caches YellowPageDTOs per entity type: each row holds the DTO's id, the type and the whole DTO
 * as Gson JSON, and build parses that JSON back. update replaces a type's rows through
 * FUNCTION_CACHE, selecting on entity_type.
 */
package com.taltevo.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.rest.yellowPage.YellowPageDTO;

import java.util.List;

/**
 * Yellow page entries (hotlines ...) by type in table_yellow_page; read through a CursorLoader.
 */
public class YellowPageCache {
    /**
     * build reads index 3, the "json" column, so cursors passed to it must use this projection
     * order.
     */
    public static final String[] PROJECTION = {"_id", "id", "entity_type", "json"};

    public static YellowPageDTO build(Cursor cursor) {
        // Only the json column is parsed; the id and entity_type columns do not feed the DTO.
        return new Gson().fromJson(cursor.getString(3), YellowPageDTO.class);
    }

    /** Replaces the cached entries of the type. */
    public static void update(Context context, int type, List<YellowPageDTO> list) {
        // A null list gives no values, so the call only clears the type's rows.
        ContentValues[] values = new ContentValues[list == null ? 0 : list.size()];
        for (int i = 0; i < values.length; i++) {
            // With columns {"id"} and idColumn "id", only the DTO's id is copied into its own
            // column; everything else lives in the json column.
            values[i] = CacheUtil.toValues(list.get(i), new String[]{"id"}, "id");
            values[i].put("entity_type", type);
            values[i].put("json", new Gson().toJson(list.get(i)));
        }
        context.getContentResolver().call(CacheProvider.CacheUri.YELLOW_PAGE, CacheProvider.FUNCTION_CACHE, null,
                CacheUtil.toBundle(CacheProvider.CacheUri.YELLOW_PAGE, "entity_type = ?", new String[]{String.valueOf(type)}, values));
    }
}
