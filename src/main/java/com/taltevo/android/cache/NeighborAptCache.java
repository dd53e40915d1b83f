/*
 * Caches one ListApartmentByBuildingNameCommandResponse per community and building, stored whole
 * as Gson JSON in the bundles column. get reads and parses the first matching row; update writes
 * the key columns plus JSON through FUNCTION_CACHE, selecting on the same WHERE so it replaces
 * what get reads.
 */
package com.taltevo.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.tools.Utils;
import com.taltevo.rest.address.ListApartmentByBuildingNameCommandResponse;

/**
 * Apartments of one building of a community, kept as the JSON response in table_neighbor_apt.
 */
public class NeighborAptCache {
    private static final String WHERE = "community_id = ? AND building = ?";

    public static ListApartmentByBuildingNameCommandResponse get(Context context, Long communityId, String building) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CacheProvider.CacheUri.CONTENT_NEIGHBOR_APT, new String[]{"bundles"},
                    WHERE, new String[]{String.valueOf(communityId), building}, null);
            // null when no row exists for the pair.
            return cursor != null && cursor.moveToFirst()
                    ? new Gson().fromJson(cursor.getString(0), ListApartmentByBuildingNameCommandResponse.class) : null;
        } finally {
            Utils.close(cursor);
        }
    }

    public static void update(Context context, Long communityId, String building, ListApartmentByBuildingNameCommandResponse response) {
        ContentValues values = new ContentValues();
        values.put("community_id", communityId);
        values.put("building", building);
        values.put("bundles", new Gson().toJson(response));
        // Same WHERE and arguments as get, so an existing row for the pair is replaced instead of
        // duplicated.
        context.getContentResolver().call(CacheProvider.CacheUri.CONTENT_NEIGHBOR_APT, CacheProvider.FUNCTION_CACHE, null,
                CacheUtil.toBundle(CacheProvider.CacheUri.CONTENT_NEIGHBOR_APT, WHERE,
                        new String[]{String.valueOf(communityId), building}, new ContentValues[]{values}));
    }
}
