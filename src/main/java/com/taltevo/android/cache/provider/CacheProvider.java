/*
 * Exposes a set of cache tables in one SQLite database as content URIs, one URI per table. Each
 * URI in CacheUri is paired with a table name in sItems, and the list position of that pair gives
 * the codes that sUriMatcher returns for the table URI and its single-row form. Every operation
 * resolves the table from those codes and scopes its rows to the current user: reads, updates and
 * deletes prepend a login_account filter, while inserts write login_account and table_version into
 * each row. Changes are announced through the ContentResolver, and call() with FUNCTION_CACHE
 * replaces a user's matching rows in one transaction.
 */
package com.taltevo.android.cache.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.taltevo.android.preferences.LocalPreferences;

import java.util.ArrayList;

public class CacheProvider extends ContentProvider {
    /**
     * Shared prefix of every CacheUri entry, so all of them carry the same authority, which the
     * matcher registers below.
     */
    private static final String URI_HEAD = "content://com.taltevo.android.shenye.phoenix.cacheprovider/";

    /**
     * Method name accepted by call(); any other name goes to the superclass.
     */
    public static final String FUNCTION_CACHE = "function_cache";

    /**
     * Only the last path segment of each URI identifies its table; a URI is served only if it is
     * also paired with a table in sItems.
     */
    public interface CacheUri {
        Uri CONTENT_USER_URI = Uri.parse(URI_HEAD + "user");
        Uri CONTENT_NGROUP = Uri.parse(URI_HEAD + "neighbor_group");
        Uri CONTENT_DRAFT = Uri.parse(URI_HEAD + "draft");
        Uri BASE_MESSAGE = Uri.parse(URI_HEAD + "base_message");
        Uri CONVERSATION_MESSAGE = Uri.parse(URI_HEAD + "conversation_message");
        Uri SESSION_STORE = Uri.parse(URI_HEAD + "session_store");
        Uri MESSAGE_SNAPSHOT = Uri.parse(URI_HEAD + "message_snapshot");
        Uri ASSIST_INFO = Uri.parse(URI_HEAD + "assist_info");
        Uri CONTENT_POST = Uri.parse(URI_HEAD + "post");
        Uri CONTENT_GROUP_MANAGER_APPLY = Uri.parse(URI_HEAD + "group_manager_apply");
        Uri CONTENT_GROUP_MEMBER_APPLY = Uri.parse(URI_HEAD + "group_member_apply");
        Uri CONTENT_LAUNCHPAD_LAYOUT = Uri.parse(URI_HEAD + "launchpad_layout");
        Uri CONTENT_LAUNCHPAD_ITEMS = Uri.parse(URI_HEAD + "launchpad_items");
        Uri CONTENT_BANNER = Uri.parse(URI_HEAD + "banner");
        Uri PATH_REFERENCE = Uri.parse(URI_HEAD + "path_reference");
        Uri QRCODE = Uri.parse(URI_HEAD + "qrcode");
        Uri ENTITY = Uri.parse(URI_HEAD + "entity");
        Uri SCENE = Uri.parse(URI_HEAD + "scene");
        Uri CONTACT = Uri.parse(URI_HEAD + "contact");
        Uri CONTENT_TOPIC_QUERY_FILTER = Uri.parse(URI_HEAD + "topic_query_filter");
        Uri CONTENT_TOPIC_SEND_SCOPE = Uri.parse(URI_HEAD + "topic_send_scope");
        Uri CONTENT_BULLETIN_FILTER_CACHE = Uri.parse(URI_HEAD + "bulletin_filter_cache");
        Uri ACTIVITY = Uri.parse(URI_HEAD + "activity");
        Uri CONTENT_WIFI_SETTING_LIST_CACHE = Uri.parse(URI_HEAD + "wifi_setting_list_cache");
        Uri CONTENT_NEWS_CACHE = Uri.parse(URI_HEAD + "news_cache");
        Uri ACLINK_LOG_CACHE = Uri.parse(URI_HEAD + "aclink_log_cache");
        Uri ACTIVITY_CATEGORY_CACHE = Uri.parse(URI_HEAD + "activity_category_cache");
        Uri SERVICE_ALLIANCE_CACHE = Uri.parse(URI_HEAD + "service_alliance_cache");
        Uri APARTMENT_CACHE = Uri.parse(URI_HEAD + "apartment_cache");
        Uri APPROVAL_CACHE = Uri.parse(URI_HEAD + "approval_cache");
        Uri GROUP_MEMBERS_CACHE = Uri.parse(URI_HEAD + "group_members");
        Uri PROMOTION_ENTITIES_CACHE = Uri.parse(URI_HEAD + "promotion_entities_cache");
        Uri COMMUNITY_MAP_CACHE = Uri.parse(URI_HEAD + "community_map_cache");
        Uri PUNCH_MONTH_STATUS_CACHE = Uri.parse(URI_HEAD + "punch_month_status_cache");
        Uri PUNCH_DAY_STATUS_CACHE = Uri.parse(URI_HEAD + "punch_day_status_cache");
        Uri COMMUNITY_SCENE = Uri.parse(URI_HEAD + "community_scene");
        Uri WORKFLOW_SEAERCH = Uri.parse(URI_HEAD + "workflow_search");
        Uri ORGANIZATION_CACHE = Uri.parse(URI_HEAD + "organization");
        Uri SCENCE_CONTACT_V2_CACHE = Uri.parse(URI_HEAD + "scene_contact_v2");
        Uri ENTERPRISE_DETAIL_CACHE = Uri.parse(URI_HEAD + "enterprise_detail_cache");
        Uri CONTENT_OP_PROMOTION = Uri.parse(URI_HEAD + "op_promotion");
        Uri CONTENT_NEIGHBOR_APT = Uri.parse(URI_HEAD + "neighbor_apt");
        Uri YELLOW_PAGE = Uri.parse(URI_HEAD + "yellow_page");
        Uri CONTENT_RECOMMEND = Uri.parse(URI_HEAD + "recommend");
    }

    private CacheDBHelper cacheDBHelper;
    /**
     * Position in this list is the table's identity for the matcher, so inserting or reordering
     * entries changes every code after it, and the matcher must be built only after this list is
     * filled.
     */
    private static final ArrayList<ProviderItem> sItems = new ArrayList<>();

    static {
        // Index 0 here gets matcher codes 0 and 1; the draft entry below, at index 1, gets codes 2
        // and 3.
        sItems.add(new ProviderItem(CacheUri.CONTENT_NGROUP, "table_neighbor_group"));
        sItems.add(new ProviderItem(CacheUri.CONTENT_DRAFT, "table_draft"));
        sItems.add(new ProviderItem(CacheUri.CONTENT_GROUP_MANAGER_APPLY, "table_group_manager_apply"));
        sItems.add(new ProviderItem(CacheUri.CONTENT_GROUP_MEMBER_APPLY, "table_group_member_apply"));
        sItems.add(new ProviderItem(CacheUri.BASE_MESSAGE, "table_base_message"));
        sItems.add(new ProviderItem(CacheUri.CONVERSATION_MESSAGE, "table_conversation_message"));
        sItems.add(new ProviderItem(CacheUri.SESSION_STORE, "table_session_store"));
        sItems.add(new ProviderItem(CacheUri.MESSAGE_SNAPSHOT, "table_message_snapshot"));
        sItems.add(new ProviderItem(CacheUri.ASSIST_INFO, "table_assist_info"));
        sItems.add(new ProviderItem(CacheUri.CONTENT_POST, "table_post_cache"));
        sItems.add(new ProviderItem(CacheUri.CONTENT_LAUNCHPAD_LAYOUT, "table_launchpad_layout"));
        sItems.add(new ProviderItem(CacheUri.CONTENT_LAUNCHPAD_ITEMS, "table_launchpad_items"));
        sItems.add(new ProviderItem(CacheUri.CONTENT_BANNER, "table_banners"));
        sItems.add(new ProviderItem(CacheUri.PATH_REFERENCE, "table_path_config"));
        sItems.add(new ProviderItem(CacheUri.QRCODE, "table_qrcode"));
        sItems.add(new ProviderItem(CacheUri.ENTITY, "table_entity"));
        sItems.add(new ProviderItem(CacheUri.SCENE, "table_scene"));
        sItems.add(new ProviderItem(CacheUri.CONTACT, "table_contact"));
        sItems.add(new ProviderItem(CacheUri.CONTENT_TOPIC_QUERY_FILTER, "table_topic_query_filter"));
        sItems.add(new ProviderItem(CacheUri.CONTENT_TOPIC_SEND_SCOPE, "table_topic_send_scope"));
        sItems.add(new ProviderItem(CacheUri.CONTENT_BULLETIN_FILTER_CACHE, "table_bulletin_filter_cache"));
        sItems.add(new ProviderItem(CacheUri.ACTIVITY, "table_activity"));
        sItems.add(new ProviderItem(CacheUri.CONTENT_WIFI_SETTING_LIST_CACHE, "table_wifi_setting_list_cache"));
        sItems.add(new ProviderItem(CacheUri.CONTENT_NEWS_CACHE, "table_news_cache"));
        sItems.add(new ProviderItem(CacheUri.ACLINK_LOG_CACHE, "table_aclink_log"));
        sItems.add(new ProviderItem(CacheUri.ACTIVITY_CATEGORY_CACHE, "table_activity_category"));
        sItems.add(new ProviderItem(CacheUri.SERVICE_ALLIANCE_CACHE, "table_service_alliance"));
        sItems.add(new ProviderItem(CacheUri.APARTMENT_CACHE, "table_apartment"));
        sItems.add(new ProviderItem(CacheUri.APPROVAL_CACHE, "table_approval"));
        sItems.add(new ProviderItem(CacheUri.GROUP_MEMBERS_CACHE, "table_group_members"));
        sItems.add(new ProviderItem(CacheUri.PROMOTION_ENTITIES_CACHE, "table_promotion_entities"));
        sItems.add(new ProviderItem(CacheUri.COMMUNITY_MAP_CACHE, "table_map"));
        sItems.add(new ProviderItem(CacheUri.PUNCH_MONTH_STATUS_CACHE, "table_punch_month_status"));
        sItems.add(new ProviderItem(CacheUri.PUNCH_DAY_STATUS_CACHE, "table_punch_day_status"));
        sItems.add(new ProviderItem(CacheUri.COMMUNITY_SCENE, "table_community_scene"));
        sItems.add(new ProviderItem(CacheUri.ORGANIZATION_CACHE, "table_organization"));
        sItems.add(new ProviderItem(CacheUri.SCENCE_CONTACT_V2_CACHE, "table_scene_contact_v2"));
        sItems.add(new ProviderItem(CacheUri.WORKFLOW_SEAERCH, "table_workflow_search"));
        sItems.add(new ProviderItem(CacheUri.ENTERPRISE_DETAIL_CACHE, "table_enterprise"));
        sItems.add(new ProviderItem(CacheUri.CONTENT_OP_PROMOTION, "table_op_promotion"));
        sItems.add(new ProviderItem(CacheUri.CONTENT_NEIGHBOR_APT, "table_neighbor_apt"));
        sItems.add(new ProviderItem(CacheUri.YELLOW_PAGE, "table_yellow_page"));
        sItems.add(new ProviderItem(CacheUri.CONTENT_USER_URI, "table_user"));
        sItems.add(new ProviderItem(CacheUri.CONTENT_RECOMMEND, "table_recommends"));
    }

    /**
     * Pairs a public URI with its backing table; both lookup helpers and getType reach it by
     * dividing a matcher code by 2.
     */
    private static class ProviderItem {
        String tableName;
        Uri uri;

        public ProviderItem(Uri uri, String tableName) {
            this.tableName = tableName;
            this.uri = uri;
        }

        public String getMimeType() {
            // Every match, row form included, reports the directory MIME type built from the URI's
            // last segment.
            return "vnd.android.cursor.dir/vnd.taltevo.phenix."+uri.getLastPathSegment();
        }
    }

    /**
     * Unregistered URIs match to UriMatcher.NO_MATCH, which is -1, and the lookup helpers reject
     * that by checking for a negative code.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    // Item i matches code i * 2 for the whole table and i * 2 + 1 for a single row id
    static {
        int len = sItems.size();
        for (int i = 0; i < len; i++) {
            ProviderItem providerItem = sItems.get(i);
            sUriMatcher.addURI(providerItem.uri.getAuthority(), providerItem.uri.getLastPathSegment(), i * 2);
            sUriMatcher.addURI(providerItem.uri.getAuthority(), providerItem.uri.getLastPathSegment() + "/#", i * 2 + 1);
        }
    }

    @Override
    public boolean onCreate() {
        // Returning true tells the framework the provider loaded.
        cacheDBHelper = CacheDBHelper.getInstance(getContext());
        return true;
    }

    private void notifyUriChange(Uri uri) {
        // A null observer means no registered observer is skipped when the change is dispatched.
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public String getType(Uri uri) {
        int uriType = sUriMatcher.match(uri);
        if (uriType < 0) {
            throw new IllegalArgumentException("Unsupported URI " + uri);
        }
        // For ".../draft/7" the code is 3, and 3 / 2 = 1 selects the draft entry.
        return sItems.get(uriType / 2).getMimeType();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Log.d("cmf", "uri = "+uri);
        SQLiteDatabase db = cacheDBHelper.getWritableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        // An odd code means the URI ends in "/#", so the second path segment is the row id.
        if (sUriMatcher.match(uri) % 2 != 0) {
            String rowID = uri.getPathSegments().get(1);
            // appendWhere is combined by the builder with the selection passed to query, so the
            // row filter and the user filter both apply.
            qb.appendWhere("_id=" + rowID);
        }
        String table = getTableName(uri);
        qb.setTables(table);

        // Reads see only rows whose login_account equals the current uid.
        selection = appendUser(selection);
        // Limit comes from a "limit" query parameter; when absent it is null and the builder
        // applies no limit.
        String limit = uri.getQueryParameter("limit");
        return qb.query(db, projection, selection, selectionArgs, null, null, sortOrder, limit);
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = cacheDBHelper.getWritableDatabase();

        int count;
        try {
            db.beginTransaction();

            final String table = getTableName(uri);

            if (sUriMatcher.match(uri) % 2 != 0) {
                String rowID = uri.getPathSegments().get(1);
                // For ".../draft/7" with selection "type=?" this gives "_id=7 AND (type=?)".
                selection = "_id=" + rowID +
                        (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
            }
            if (selection == null) {
                // With no selection the filter becomes "1", so after appendUser every row of the
                // current user is deleted, not every row in the table.
                selection = "1";
            }
            selection = appendUser(selection);

            count = db.delete(table, selection, selectionArgs);
            db.setTransactionSuccessful();

            // Observers are told only when at least one row went away.
            if (count > 0) {
                notifyUriChange(uri);
            }
        } finally {
            // Without setTransactionSuccessful having run, ending the transaction rolls the delete
            // back, for example when the delete throws.
            db.endTransaction();
        }
        return count;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase db = cacheDBHelper.getWritableDatabase();

        if (db == null) {
            throw new IllegalStateException("Couldn't open database for " + uri);
        }

        final String table = getTableName(uri);

        int len = 0;
        db.beginTransaction();
        // The uid is read once, so every row of this batch is stamped with the same owner.
        long uid = LocalPreferences.getUid(getContext());
        try {
            len = values.length;
            for (int i = 0; i < len; i++) {
                // Null entries are skipped yet still included in len, which is values.length and
                // is what the method returns.
                if (values[i] != null) {
                    values[i].put("login_account", uid);
                    values[i].put("table_version", 88);
                    // SQLiteDatabase.insert returns -1 on failure instead of throwing, and that
                    // result is not checked here, so a failed row does not abort the batch.
                    db.insert(table, null, values[i]);
                }
            }

            db.setTransactionSuccessful();

            // An empty array leaves len at 0 and sends no notification.
            if (len > 0) {
                notifyUriChange(uri);
            }
        } finally {
            db.endTransaction();
        }
        return len;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle bundle = null;

        if (FUNCTION_CACHE.equals(method)) {
            // Callers must supply "uri", "selection", "selectionArgs" and "contentValues" in
            // extras; this branch always returns a null bundle.
            deleteTHENbulkInsert((Uri) extras.getParcelable("uri"),
                    extras.getString("selection"),
                    extras.getStringArray("selectionArgs"),
                    (ContentValues[]) extras.getParcelableArray("contentValues"));
        } else {
            bundle = super.call(method, arg, extras);
        }
        return bundle;
    }

    /**
     * Deletes and inserts run inside one transaction, so observers and readers see either the old
     * rows or the new set, never a half-replaced table.
     */
    public synchronized void deleteTHENbulkInsert(Uri uri, String selection, String[] selectionArgs, ContentValues[] values) {
        SQLiteDatabase db = cacheDBHelper.getWritableDatabase();

        if (db == null) {
            throw new IllegalStateException("Couldn't open db for " + uri);
        }

        final String table = getTableName(uri);

        long uid = LocalPreferences.getUid(getContext());
        try {
            db.beginTransaction();

            int count;
            // Same row-id and empty-selection handling as delete, so the delete step is scoped to
            // the current user before new rows are added.
            if (sUriMatcher.match(uri) % 2 != 0) {
                String rowID = uri.getPathSegments().get(1);
                selection = "_id=" + rowID +
                        (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
            }
            if (selection == null) {
                selection = "1";
            }
            selection = appendUser(selection);
            count = db.delete(table, selection, selectionArgs);

            // A null values array fails here, after the delete ran, and the finally block then
            // rolls that delete back.
            int len = values.length;
            for (int i = 0; i < len; i++) {
                if (values[i] != null) {
                    values[i].put("login_account", uid);
                    values[i].put("table_version", 88);
                    db.insert(table, null, values[i]);
                }
            }

            db.setTransactionSuccessful();

            // One notification covers both steps; for instance, 3 rows deleted and 0 inserted
            // still gives 3 and notifies.
            if ((len + count) > 0) {
                notifyUriChange(uri);
            }
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = cacheDBHelper.getWritableDatabase();

        long rowId = -1;
        Uri newItem = null;

        try {
            db.beginTransaction();

            final String table = getTableName(uri);
            // The passed ContentValues is itself modified, so a caller reusing it afterwards will
            // see these two keys.
            values.put("login_account", LocalPreferences.getUid(getContext()));
            values.put("table_version", 88);
            rowId = db.insert(table, null, values);
            db.setTransactionSuccessful();
            if (rowId > -1) {
                // The new row URI is built from the registered table URI, so inserting through
                // ".../draft/7" still yields ".../draft/<newId>".
                newItem = ContentUris.withAppendedId(getUri(uri), rowId);
                notifyUriChange(newItem);
            }
        } finally {
            db.endTransaction();
        }

        // Null is returned when the insert failed and rowId stayed -1.
        return newItem;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = cacheDBHelper.getWritableDatabase();

        int count = 0;
        try {
            db.beginTransaction();

            final String table = getTableName(uri);

            if (sUriMatcher.match(uri) % 2 != 0) {
                String rowID = uri.getPathSegments().get(1);
                // A null selection is allowed here; appendUser then reduces the filter to the user
                // check, so all of the user's rows are updated.
                selection = "_id=" + rowID +
                        (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
            }

            selection = appendUser(selection);

            // always inject uid and table version
            values.put("login_account",
                    LocalPreferences.getUid(getContext()));
            // Rows keep the current owner and table_version even if the caller set other values
            // for these columns.
            values.put("table_version", 88);

            count = db.update(table, values, selection, selectionArgs);

            if (count > 0) {
                notifyUriChange(uri);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return count;
    }

    /**
     * With uid 42 and selection "a=? OR b=?" this returns "login_account=42 AND (a=? OR b=?)"; the
     * parentheses keep an OR in the caller's text from bypassing the user filter.
     */
    private String appendUser(String selection) {
        StringBuilder where = new StringBuilder();

        where.append("login_account");
        where.append('=');
        where.append(LocalPreferences.getUid(getContext()));

        // Null and empty selections both leave only the user condition.
        if (selection != null && selection.length() > 0) {
            where.append(" AND ");
            where.append('(');
            where.append(selection);
            where.append(')');
        }

        return where.toString();
    }

    /**
     * Throws IllegalArgumentException for URIs outside sItems, which stops each write before any
     * SQL runs.
     */
    private String getTableName(Uri uri) {
        int uriType = sUriMatcher.match(uri);
        if (uriType < 0) {
            throw new IllegalArgumentException("Unsupported URI " + uri);
        }
        return sItems.get(uriType / 2).tableName;
    }

    /**
     * Returns the table URI without any row id, used as the base for new row URIs.
     */
    private Uri getUri(Uri uri) {
        int uriType = sUriMatcher.match(uri);
        if(uriType < 0) {
            throw new IllegalArgumentException("Unsupported URI " + uri);
        }
        return sItems.get(uriType / 2).uri;
    }
}
