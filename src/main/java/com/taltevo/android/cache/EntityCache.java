/*
 * Caches entities in a provider table keyed by a numeric id and an entity type. Each row holds
 * display fields, a JSON text column, and community, region and forum ids in their own columns.
 * deConstruct flattens an Entity into column values, and build reads one back from the cursor's
 * current row using the public index constants, which follow PROJECTION's order. get and
 * getByEntityType look rows up by id and type, or by type alone. update upserts one entity,
 * updateAll hands a type's whole list to the provider's cache function or deletes the type's rows
 * when the list is empty, and delete removes one entity.
 */
package com.taltevo.android.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.entity.Entity;
import com.taltevo.android.tools.Utils;

import java.util.ArrayList;
import java.util.List;

public class EntityCache {
    public static final String TABLE_NAME = "table_entity";

    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_ID = "id";
    public static final String KEY_ENTITY_TYPE = "entity_type";
    public static final String KEY_AVATAR = "avatar";
    public static final String KEY_DISPLAY_NAME = "display_name";
    public static final String KEY_JSON = "json";

    public static final String KEY_COMMUNITY = "community";
    public static final String KEY_COMMUNITY_ID = "community_id";
    public static final String KEY_REGION = "region";
    public static final String KEY_REGION_ID = "region_id";
    public static final String KEY_DEFAULT_FORUM_ID = "default_forum_id";
    public static final String KEY_FEEDBACK_FORUM_ID = "feedback_forum_id";

    /**
     * These are public positions in PROJECTION, not in the table, and any code reading a cursor
     * from this projection depends on this order.
     */
    public static final int _MAIN_ID = 0;
    public static final int _ID = 1;
    public static final int _ENTITY_TYPE = 2;
    public static final int _AVATAR = 3;
    public static final int _DISPLAY_NAME = 4;
    public static final int _JSON = 5;

    public static final int _COMMUNITY = 6;
    public static final int _COMMUNITY_ID = 7;
    public static final int _REGION = 8;
    public static final int _REGION_ID = 9;
    public static final int _DEFAULT_FORUM_ID = 10;
    public static final int _FEEDBACK_FORUM_ID = 11;

    /**
     * The login_account and table_version columns are created but never set or read by this class.
     */
    public static final String SQL_CRATE_TABLE = new StringBuilder()
            .append("create table if not exists ")
            .append(TABLE_NAME)
            .append(" (")
            .append(KEY_MAIN_ID).append(" integer primary key autoincrement, ")
            .append(KEY_ID).append(" bigint, ")
            .append(KEY_ENTITY_TYPE).append(" text, ")
            .append(KEY_AVATAR).append(" text, ")
            .append(KEY_DISPLAY_NAME).append(" text, ")
            .append(KEY_JSON).append(" text, ")
            .append(KEY_COMMUNITY).append(" text, ")
            .append(KEY_COMMUNITY_ID).append(" bigint, ")
            .append(KEY_REGION).append(" text, ")
            .append(KEY_REGION_ID).append(" bigint, ")
            .append(KEY_DEFAULT_FORUM_ID).append(" bigint, ")
            .append(KEY_FEEDBACK_FORUM_ID).append(" bigint, ")
            .append("login_account")
            .append(" ")
            .append("bigint")
            .append(", ")
            .append("table_version")
            .append(" ")
            .append("integer")
            .append("); ")
            .toString();

    public static final String[] PROJECTION = new String[] {
            KEY_MAIN_ID
            , KEY_ID
            , KEY_ENTITY_TYPE
            , KEY_AVATAR
            , KEY_DISPLAY_NAME
            , KEY_JSON
            , KEY_COMMUNITY
            , KEY_COMMUNITY_ID
            , KEY_REGION
            , KEY_REGION_ID
            , KEY_DEFAULT_FORUM_ID
            , KEY_FEEDBACK_FORUM_ID
    };


    /**
     * Wraps the type in single quotes and doubles any quote inside it; a null type becomes the
     * literal text 'null'.
     */
    private static String quote(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Returns null only for a null cursor. The caller must already have moved the cursor onto a
     * row, as get and getByEntityType do.
     */
    static public Entity build(Cursor c) {
        if (c == null) {
            return null;
        }
        return new Entity(c.getLong(_ID)
                , c.getString(_DISPLAY_NAME)
                , c.getString(_AVATAR)
                , c.getString(_ENTITY_TYPE)
                , c.getString(_JSON)
                , c.getString(_COMMUNITY)
                , c.getLong(_COMMUNITY_ID)
                , c.getString(_REGION)
                , c.getLong(_REGION_ID)
                , c.getLong(_DEFAULT_FORUM_ID)
                , c.getLong(_FEEDBACK_FORUM_ID)
        );
    }

    /**
     * The entity must not be null; update checks for this before calling, and every mapped column
     * is written, including null fields.
     */
    static public ContentValues deConstruct(Entity entity) {
        ContentValues content = new ContentValues();
        content.put(KEY_ID, entity.getId());
        content.put(KEY_ENTITY_TYPE, entity.getEntityType());
        content.put(KEY_DISPLAY_NAME, entity.getDisplayName());
        content.put(KEY_AVATAR, entity.getAvatar());
        content.put(KEY_JSON, entity.getEntityJson());

        content.put(KEY_COMMUNITY, entity.getCommunity());
        content.put(KEY_COMMUNITY_ID, entity.getCommunityId());
        content.put(KEY_REGION, entity.getRegion());
        content.put(KEY_REGION_ID, entity.getRegionId());
        content.put(KEY_DEFAULT_FORUM_ID, entity.getDefaultForumId());
        content.put(KEY_FEEDBACK_FORUM_ID, entity.getFeedbackForumId());
        return content;
    }

    static public Entity get(Context context, String entityType, long entityId) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // The id is inserted as a plain number and only the type is quoted.
            String where = KEY_ID + " = " + entityId + " AND "
                    + KEY_ENTITY_TYPE + " = " + quote(entityType);
            cursor = resolver.query(CacheProvider.CacheUri.ENTITY, PROJECTION, where, null, null);

            // Returns the first matching row, or null when nothing matches or the cursor is null.
            // Returning inside try still runs the finally block that closes the cursor.
            if (cursor != null && cursor.moveToNext()) {
                return build(cursor);
            }
        } finally {
            Utils.close(cursor);
        }

        return null;
    }

    static public List<Entity> getByEntityType(Context context, String entityType) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        List<Entity> entities = new ArrayList<Entity>();
        try {
            String where = KEY_ENTITY_TYPE + " = " + quote(entityType);
            // All rows of the type are returned in the provider's default order, and an empty list
            // is returned when there are none.
            cursor = resolver.query(CacheProvider.CacheUri.ENTITY, PROJECTION, where, null, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    entities.add(build(cursor));
                }
            }
        } finally {
            Utils.close(cursor);
        }
        return entities;
    }

    /**
     * Synchronized on the class, so this and updateAll do not run at once in this process. The row
     * count decides the path: an entity whose id and type are already cached is rewritten in
     * place, and otherwise a new row is added.
     */
    static public synchronized void update(Context context, Entity entity) {
        if (entity == null) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        String where = KEY_ID + " = " + entity.getId() + " AND "
                + KEY_ENTITY_TYPE + " = " + quote(entity.getEntityType());
        try{
            cursor = resolver.query(CacheProvider.CacheUri.ENTITY, PROJECTION, where, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                // deConstruct sets every mapped column, so the update also overwrites stored
                // values with any nulls the entity now holds.
                resolver.update(CacheProvider.CacheUri.ENTITY, deConstruct(entity), where, null);
            } else {
                resolver.insert(CacheProvider.CacheUri.ENTITY, deConstruct(entity));
            }
        } finally {
           Utils.close(cursor);
        }
    }

    static public synchronized void updateAll(Context context, final String entityType, List<Entity> entities) {
        String where = KEY_ENTITY_TYPE + " = " + quote(entityType);
        ContentResolver resolver = context.getContentResolver();

        // A null or empty list deletes every row of the type, so caching an empty result clears
        // it.
        if (entities != null && entities.size() != 0) {
            ContentValues[] valuess = new ContentValues[entities.size()];
            for (int i=0; i<entities.size(); i++) {
                valuess[i] = EntityCache.deConstruct(entities.get(i));
            }

            // The bundle pairs the type's where clause with all the new rows, so the provider gets
            // both in one cache call.
            Bundle bundle = CacheUtil.toBundle(CacheProvider.CacheUri.ENTITY, where, null, valuess);
            resolver.call(CacheProvider.CacheUri.ENTITY, CacheProvider.FUNCTION_CACHE, null, bundle);
        } else {
            resolver.delete(CacheProvider.CacheUri.ENTITY, where, null);
        }
    }

    public static void delete(Context context, String entityType, long entityId) {
        ContentResolver resolver = context.getContentResolver();
        // Deletes every row with this type and id; the id is a number, so it needs no quoting.
        String where = KEY_ENTITY_TYPE + " = " + quote(entityType)
                + " AND " + KEY_ID + " = " + entityId;
        resolver.delete(CacheProvider.CacheUri.ENTITY, where, null);
    }
}
