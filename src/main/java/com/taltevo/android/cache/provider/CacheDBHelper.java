/*
 * Keeps one shared SQLiteOpenHelper for the local cache database and defines its schema: each
 * table is a create-if-not-exists statement, and createTables runs them all and then builds the
 * indexes. A fresh install only runs createTables. When the version rises, tables listed in
 * keepTables are renamed with a leading underscore, every other schema object is dropped, the
 * schema is rebuilt, the shared columns are copied back from the renamed tables, and those copies
 * are dropped. When StaticUtils.incompatible() is true, or on a downgrade, everything is dropped
 * and rebuilt empty instead.
 */
package com.taltevo.android.cache.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taltevo.android.developer.ELog;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.tools.Utils;

import java.util.ArrayList;

/**
 * SQLiteOpenHelper runs onCreate, onUpgrade and onDowngrade inside one transaction and stores the
 * new version only when they return, so an exception in any migration step rolls the schema back
 * and the old version stays.
 */
public class CacheDBHelper extends SQLiteOpenHelper {

    private static final String TAG = CacheDBHelper.class.getSimpleName();

    /**
     * Lazily created by getInstance and shared by every caller; guarded by the class lock of the
     * synchronized static methods.
     */
    private static CacheDBHelper mInstance;
    private static final String DATABASE_NAME_TALTEVO = "taltevo.db";

    /**
     * Raising this number makes the next open of an existing database run onUpgrade, which keeps
     * only the keepTables data; lowering it runs onDowngrade, which keeps nothing.
     */
    public static final int DATABASE_VERSION = 50;
    /**
     * Private so the only way to get a helper is getInstance; the database file is not opened here
     * but on the first getReadableDatabase or getWritableDatabase call.
     */
    private CacheDBHelper(Context ctx) {
        super(ctx, DATABASE_NAME_TALTEVO, null, DATABASE_VERSION);
    }
    /**
     * The Context of the first call builds the helper; later calls get the same object and their
     * Context is ignored. Being synchronized, two threads racing on the first call still create
     * only one helper.
     */
    public static synchronized CacheDBHelper getInstance(Context ctx) {
        if (mInstance == null)
            mInstance = new CacheDBHelper(ctx);
        return mInstance;
    }

    /**
     * Closes the shared helper's open database if a helper was ever created; the field keeps its
     * reference, so a later getInstance returns this same helper.
     */
    public static synchronized void destroyInstance() {
        if (mInstance!=null) {
            mInstance.close();
        }
    }

    /**
     * Name strings for tables and one view, collected so callers can refer to them without
     * repeating literals.
     */
    public static final class TableNames {
        public static final String TABLE_USER = "table_user";
        public static final String TABLE_NEIGHBOR = "table_neighbor";
        public static final String TABLE_SEARCH_HISTORY = "table_search_history";
        public static final String TABLE_PUSH_RECORD = "table_push_record";
        public static final String TABLE_FORUM_TOPIC = "table_forum_topic";
        public static final String TABLE_FORUM_COMMENT = "table_forum_comment";
        public static final String TABLE_NEIGHBOR_GROUP = "table_neighbor_group";
        public static final String TABLE_GROUP_MANAGER_APPLY = "table_group_manager_apply";
        public static final String TABLE_SERVICE_LAUNCHPAD = "table_service_launchpad";
        public static final String TABLE_SERVICE_CATEGORY_CACHE = "table_service_category_cache";
        public static final String TABLE_GROUP_MEMBER_APPLY = "table_group_member_apply";
        public static final String TABLE_ASSESSMENT = "table_assessment";
        public static final String VIEW_APPLY_AND_USER_FAMILY = "view_apply_and_user";
        public static final String TABLE_DRAFT = "table_draft";
        public static final String TABLE_FORUM_MEDIA = "table_forum_media";
        public static final String TABLE_YELLOW_PAGE_CACHE = "yellow_page_cache";
        public static final String TABLE_DOORPLATE = "table_doorplate";
    }

    /**
     * Column names that appear in almost every create statement below: login_account holds the
     * owning account and table_version a per-row version number.
     */
    public static final String KEY_TABLE_VERSION = "table_version";
    public static final String KEY_LOGIN_ACCOUNT = "login_account";

    /**
     * table_user is in keepTables, so on upgrade its rows survive: columns kept from the old
     * schema are copied, and new columns get their default, for example coupon_count becomes 0, or
     * null where none is declared.
     */
    private final static String CREATE_TABLE_USER = "create table if not exists table_user (_id integer primary key autoincrement, "
            + "user_id bigint, account_name text, nick_name text, "
            + "avatar_url text, avatar_uri text, status_line text, "
            + "gender integer default 0, birthday text, home_town bigint, home_town_name text, "
            + "company text, school text, occupation bigint, occupation_name text, "
            + "community_id bigint, community_name text, "
            + "address_id bigint, address text, phones text, emails text, region_id bigint, region_name text, region_path text, "
            + "coupon_count integer default 0, topic_favorite_count integer default 0, shared_count integer default 0, "
            + "points integer default 0, level integer default 0, community_type integer default 0, "
            + "entity_list text, scene_token text, "
            + "login_account bigint, table_version integer); ";

    /**
     * Not in keepTables, so an upgrade rebuilds this table empty.
     */
    private final static String CREATE_TABLE_NEIGHBOR_GROUP = "create table if not exists table_neighbor_group (_id integer primary key autoincrement, "
            + "group_id bigint, owning_forum_id bigint, name text, avatar text, avatar_url  text, "
            + "description text, creator_uid bigint, create_time text, private_flag integer, join_policy integer, "
            + "member_count bigint, tag text, category_id bigint, category_name text, member_of integer default 0, member_status integer, "
            + "member_nick_name text, member_role bigint, phone_private_flag integer, mute_notification_flag integer, member_group_privileges text, "
            + "member_forum_privileges text, login_account bigint, table_version integer); ";

    /**
     * Kept across upgrades by keepTables, like table_user.
     */
    private final static String CREATE_TABLE_GROUP_MANAGER_APPLY = "create table if not exists table_group_manager_apply (_id integer primary key autoincrement, "
            + "op_request_id bigint, group_id bigint, group_name text, requestor_uid bigint, requestor_name text, requestor_avatar text, requestor_avatar_url text, "
            + "requestor_comment text, operation_type text, status text, operator_uid bigint, process_message text, "
            + "create_time text, process_time text, login_account bigint, table_version integer); ";

    private final static String CREATE_TABLE_DRAFT = "CREATE TABLE IF NOT EXISTS table_draft (_id integer primary key autoincrement, "
            + "cache_main_key integer, cache_sub_key integer, cache_main_key_text text, cache_sub_key_text text, "
            + "cache_content text, "
            + "login_account bigint, table_version integer); ";

    private final static String CREATE_TABLE_GROUP_MEMBER_APPLY = "create table if not exists table_group_member_apply (_id integer primary key autoincrement, "
            + "id bigint, group_id bigint, group_name text, member_type text, member_id bigint, member_role bigint, "
            + "member_nickname text, member_avatar text, member_avatar_url text, member_status int, inviter_uid bigint, "
            + "inviter_nickname text, inviter_avatar text, inviter_avatar_url text, invite_time bigint, "
            + "create_time bigint, approve_time bigint, phone_private_flag int, cell_phone text, "
            + "mute_notification_flag int, login_account bigint, table_version integer); ";

    private static final String CREATE_TABLE_NEIGHBOR_APT = "create table if not exists table_neighbor_apt (_id integer primary key autoincrement, "
            + "community_id bigint, building text, count integer, bundles text, "
            + "login_account bigint, table_version integer); ";

    //  Forum Module
    private final static String CREATE_TABLE_POST_CACHE = "create table if not exists table_post_cache (_id integer primary key autoincrement, "
            + "api_key text, post_id bigint, parent_post_id bigint, forum_id bigint, community_id bigint, "
            + "creator_uid bigint, crator_display_name text, creator_avatar_uri text, creator_avatar_url text, creator_admin_flag integer, creator_tag text, "
            + "target_tag text, content_category bigint, action_category bigint, visible_region_type integer, visible_region_id bigint, "
            + "longitude text, latitude text, subject text, content_type bigint, content text, embedded_appid bigint, embedded_id bigint, "
            + "embedded_json text, is_forwarded integer, child_count integer, foward_count integer, like_count bigint, "
            + "dislike_count bigint, update_time text, create_time text, attachments text, assigned_flag integer, forum_name text, "
            + "like_flag integer, share_url text, view_type bigint, content_view_type int, embed_view_type int, favorite_flag int, "
            + "floor_number bigint, private_flag integer, login_account bigint, table_version integer); ";

    /**
     * This and the next three message tables are all kept across upgrades; conversation, session
     * and snapshot rows are indexed by login_account plus their lookup keys in createTables.
     */
    private static final String CREATE_TABLE_BASE_MESSAGE = "create table if not exists table_base_message ( _id integer primary key autoincrement, "
            + "login_account bigint, table_version integer, app_id bigint, store_sequence bigint, json text );";

    private static final String CREATE_TABLE_CONVERSATION_MESSAGE = "create table if not exists table_conversation_message ( _id integer primary key autoincrement, "
            + "login_account bigint, table_version integer, session_identifier text, sender bigint, body_type text, "
            + "store_sequence bigint, create_time bigint, is_remote integer, state integer, is_read integer, json text );";

    private static final String CREATE_TABLE_SESSION_STORE = "create table if not exists table_session_store ( _id integer primary key autoincrement, "
            + "login_account bigint, table_version integer, session_identifier text, json text );";

    private static final String CREATE_TABLE_MESSAGE_SNAPSHOT = "create table if not exists table_message_snapshot ( _id integer primary key autoincrement, "
            + "login_account bigint, table_version integer, title text, content text, state integer, icon text, icon_background integer, unread_count integer, "
            + "time bigint, weight integer, type integer, key text, object text );";

    /**
     * Not kept, so cached alerts are lost on upgrade; createTables indexes store_sequence.
     */
    private static final String CREATE_TABLE_ALERT = "create table if not exists table_alert ( _id integer primary key autoincrement, "
            + "key bigint, session_id text, sence integer, object_id bigint, store_sequence bigint, meta_object text, meta_object_type text, meta_app_id text, "
            + "body text, create_time bigint, is_read integer default 0, login_account bigint, table_version integer); ";

    private static final String CREATE_TABLE_ASSIST_INFO = "create table if not exists table_assist_info ( _id integer primary key autoincrement, "
            + "login_account bigint, table_version integer, short_key text, session_identifier text, tag_key text, tag_value text );";

    private static final String CREATE_TABLE_LAUNCHPAD_LAYOUT = "create table if not exists table_launchpad_layout ("
            + "_id integer primary key autoincrement, scene_token text, version_code bigint, layout_name text, group_json text, login_account bigint, table_version integer);";

    private static final String CREATE_TABLE_LAUNCHPAD_ITEMS = "create table if not exists table_launchpad_items ("
            + "_id integer primary key autoincrement, scene_token text, path text, item_group text, json text, login_account bigint, table_version integer);";

    private static final String CREATE_TABLE_BANNERS = "create table if not exists table_banners ("
            + "_id integer primary key autoincrement, scene_token text, path text, item_group text, json text, login_account bigint, table_version integer);";

    private static final String CREATE_TABLE_RECOMMENDS = "create table if not exists table_recommends ("
            + "_id integer primary key autoincrement, type integer, id bigint, json_string text, login_account bigint, table_version integer); ";

    /**
     * Creates table_path_config, the name keepTables lists; here login_account is declared integer
     * rather than bigint, which SQLite treats the same way for storage.
     */
    private static final String CREATE_TABLE_COMMUNITY_REGION_CONFIG = "create table if not exists table_path_config ( _id integer primary key autoincrement, "
            + "namespace text, type integer, version integer, path text, name text, icon text, remark text, login_account integer, table_version integer );";

    private static final String CREATE_TABLE_QRCODE = "CREATE TABLE IF NOT EXISTS table_qrcode("
            + "_id integer primary key autoincrement, qrid text, logoUri text, logoUrl text, description text, expireTime bigint, actionType text, actionData text, status text, "
            + "createTime bigint, url text, login_account bigint, table_version integer);";

    /**
     * table_entity and table_scene below are both kept across upgrades.
     */
    private static final String CREATE_TABLE_ENTITY = "create table if not exists table_entity (_id integer primary key autoincrement, "
            + "id bigint, entity_type text, avatar text, display_name text, json text, community text, community_id bigint, "
            + "region text, region_id bigint, default_forum_id bigint, feedback_forum_id bigint, login_account bigint, table_version integer); ";

    private static final String CREATE_TABLE_YELLOW_PAGE = "create table if not exists table_yellow_page (_id integer primary key autoincrement, "
            + "id bigint, entity_type integer, json text, login_account bigint, table_version integer); ";

    private static final String CREATE_TABLE_SCENE = "create table if not exists table_scene (_id integer primary key autoincrement, "
            + "scene_token text, entity_type text, entity_content text, name text, alias text, avatar_uri text, avatar_url text, login_account bigint, table_version integer); ";


    //contacts
    private static final String CREATE_TABLE_CONTACTS = "CREATE TABLE IF NOT EXISTS table_contact(" +
            "_id integer primary key autoincrement, id bigint, user_id bigint, api_key text, " +
            "section text, order_key text, avatar text, display_name text, subname text, description text, " +
            "phone text, contact_json text, login_account bigint, table_version integer); ";

    // topic query filter
    private final static String CREATE_TABLE_TOPIC_QUERY_FILTER = "create table if not exists table_topic_query_filter (_id integer primary key autoincrement, "
            + "id bigint, parent_id bigint, name text, description text, avatar text, "
            + "avatar_url text, action_url text, default_flag integer, leaf_flag integer, scene_token text, "
            + "login_account bigint, table_version integer); ";

    // scope
    private static final String CREATE_TABLE_TOPIC_SEND_SCOPE = "create table if not exists table_topic_send_scope (_id integer primary key autoincrement, "
            + "id bigint, parent_id bigint, name text, avatar text, avatar_url text, "
            + "description text, scene_token text, forum_id bigint, target_tag text, "
            + "leaf_flag integer, login_account bigint, table_version integer); ";

    // OP Promotion
    private static final String CREATE_TABLE_OP_PROMOTION = "create table if not exists table_op_promotion (_id integer primary key autoincrement, "
            + "id bigint, namespace_id integer, scene_type text, description text, action_type text, action_data text, "
            + "valid_count integer, start_time text, end_time text, status integer, pop_count integer, "
            + "scene_token text, login_account bigint, table_version integer);";

    //  广场筛选一级缓存表
    private final static String TABLE_BULLETIN_FILTER_LIST_CACHE = "create table if not exists table_bulletin_filter_cache (_id integer primary key autoincrement, "
            + "api_key text, "
            + "id bigint, name text, json text, "
            + "login_account bigint, table_version integer);";

    /*
     * 存储需要保留的表
     */
    private static String[] keepTables = {
        //Memory cache
        CacheDBHelper.TableNames.TABLE_USER,
        CacheDBHelper.TableNames.TABLE_GROUP_MANAGER_APPLY,

        //new MSG_Cache
        "table_conversation_message",
        "table_session_store",
        "table_message_snapshot",
        "table_base_message",
        //new Router
        "table_assist_info",
        "table_path_config",
        //new Entity
        "table_entity",
        //new Scene
        "table_scene",
    };

    /**
     * Every statement uses IF NOT EXISTS, so running this on a schema that already exists changes
     * nothing and keeps all rows; onCreate, onUpgrade and onDowngrade all rely on that.
     */
    public void createTables(SQLiteDatabase db) {
        String[] createTables = {
                CREATE_TABLE_USER, CREATE_TABLE_NEIGHBOR_GROUP,
                CREATE_TABLE_DRAFT, CREATE_TABLE_BASE_MESSAGE,
                CREATE_TABLE_NEIGHBOR_APT, CREATE_TABLE_POST_CACHE,
                CREATE_TABLE_GROUP_MANAGER_APPLY, CREATE_TABLE_GROUP_MEMBER_APPLY,
                CREATE_TABLE_CONVERSATION_MESSAGE, CREATE_TABLE_SESSION_STORE,
                CREATE_TABLE_MESSAGE_SNAPSHOT,
                CREATE_TABLE_ALERT, CREATE_TABLE_ASSIST_INFO,
                CREATE_TABLE_LAUNCHPAD_LAYOUT, CREATE_TABLE_LAUNCHPAD_ITEMS,
                CREATE_TABLE_BANNERS, CREATE_TABLE_RECOMMENDS,
                CREATE_TABLE_COMMUNITY_REGION_CONFIG, CREATE_TABLE_QRCODE,
                CREATE_TABLE_ENTITY, CREATE_TABLE_YELLOW_PAGE,
                CREATE_TABLE_SCENE, CREATE_TABLE_CONTACTS, CREATE_TABLE_TOPIC_QUERY_FILTER,
                CREATE_TABLE_TOPIC_SEND_SCOPE, CREATE_TABLE_OP_PROMOTION,
                TABLE_BULLETIN_FILTER_LIST_CACHE
        };
        // Tables must exist before the indexes below are built on them, so this loop runs first.
        for (String create : createTables) {
            db.execSQL(create);
        }

        //Index
        db.execSQL("CREATE INDEX IF NOT EXISTS account_index on table_user(login_account);");
        // user_index starts with login_account, so SQLite can also use it for lookups on
        // login_account alone, the column account_index covers.
        db.execSQL("CREATE INDEX IF NOT EXISTS user_index on table_user(login_account, user_id);");

        db.execSQL("CREATE INDEX IF NOT EXISTS neighbor_account_index on table_neighbor_group(login_account);");

        db.execSQL("CREATE INDEX IF NOT EXISTS draft_index on table_draft(login_account, cache_main_key, cache_sub_key);");

        db.execSQL("CREATE INDEX IF NOT EXISTS conversation_message_index on table_conversation_message(login_account,session_identifier);");

        db.execSQL("CREATE INDEX IF NOT EXISTS session_store_index on table_session_store(login_account,session_identifier);");

        db.execSQL("CREATE INDEX IF NOT EXISTS message_snapshot_index on table_message_snapshot(login_account,type,key);");


        db.execSQL("CREATE INDEX IF NOT EXISTS assist_info_index on table_assist_info(login_account,short_key);");
        // A second index on the same table, so lookups by short_key and lookups by
        // session_identifier, each within one login_account, both avoid a full scan.
        db.execSQL("CREATE INDEX IF NOT EXISTS assist_info_index2 on table_assist_info(login_account,session_identifier);");

        db.execSQL("CREATE INDEX IF NOT EXISTS layout_name_index on table_launchpad_layout(layout_name);");

        db.execSQL("CREATE INDEX IF NOT EXISTS launchpad_items_index on table_launchpad_items(scene_token,path,item_group);");
        //index
        db.execSQL("CREATE INDEX IF NOT EXISTS alert_index on table_alert(store_sequence);");

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        ELog.d(TAG, "onCreate");
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // "onUpgradle" is only the log text; it changes nothing.
        ELog.d(TAG, "onUpgradle");

        // SQLiteOpenHelper calls onUpgrade only when the stored version is lower than
        // DATABASE_VERSION, so from the framework this branch is always entered; the createTables
        // after it runs on its own only for a direct call with other numbers.
        if (oldVersion < newVersion) {
            // When StaticUtils.incompatible() returns true no data is carried over: the else
            // branch drops everything and the createTables after the branch rebuilds an empty
            // schema.
            if(!StaticUtils.incompatible()) {
              /*  创建临时表*/
                createTemporaryTables(db);

                // Must follow the renaming: the leading underscore is what spares the kept tables
                // here. SQLite moves a table's indexes with it under their old names, so this also
                // drops indexes such as account_index from _table_user, which lets createTables
                // build them again on the new table.
                dropUnkeepTable(db);

                // The new tables must exist before copying, because insertDatas reads their column
                // lists to pick which columns to copy.
                createTables(db);
                insertDatas(db);

                // Only after the copy has finished can the underscore tables go.
                deleteTemTables(db);
                ELog.d(TAG, "onUpgradle done 1");
                // Returning here skips the trailing createTables, which would change nothing after
                // the rebuild above.
                return;
            }
            else
            {
                // Drops every table, index and view, including any underscore-prefixed tables.
                clearAllTableInfo(db);
            }

        }

        createTables(db);
        ELog.d(TAG, "onUpgradle done 2");
    }

    /**
     * A downgrade keeps no data: everything is dropped and the current schema is created empty.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion){
        clearAllTableInfo(db);
        createTables(db);
    }

    /*
     * 所以表插入数据，从临时表插入
     */
    private void insertDatas(SQLiteDatabase db) {
        // Pairs each kept table with its renamed copy, for example table_user with _table_user; a
        // kept table that never existed has no copy and is skipped by the overload.
        for (String tableName : keepTables) {
            String keepTable = "_" + tableName;
            insertDatas(db, tableName, keepTable);
        }
    }

    /*
     * 依据交集，将临时表的数据插入到现在的表中
     */
    private void insertDatas(SQLiteDatabase db, String disTableName, String srcTableName) {

        ArrayList<String> srcArray = getColumnNames(db, srcTableName);
        ArrayList<String> disArray = getColumnNames(db, disTableName);

        // A kept table that did not exist was never renamed, so there is nothing to copy.
        if(srcArray != null && !srcArray.isEmpty())
        {
            // Keeps only the source columns that the new table also has, in source order; columns
            // the new schema removed are dropped from the copy.
            srcArray.retainAll(disArray);

            StringBuffer buffer = new StringBuffer();

            for (String string : srcArray) {
                buffer.append(string).append(",");
            }

            // Strips the comma after the last name, so source columns [_id, user_id, old_col]
            // against new [_id, user_id, new_col] become "_id,user_id".
            if (buffer.lastIndexOf(",") == buffer.length() - 1) {
                buffer.deleteCharAt(buffer.lastIndexOf(","));
            }

            //交集属性
            buffer.toString();
            String columnNames = buffer.toString();

            // With the example above this runs INSERT INTO table_user(_id,user_id) SELECT
            // _id,user_id FROM _table_user; copying _id keeps row ids stable.
            db.execSQL("INSERT INTO " + disTableName + "(" + columnNames + ") SELECT " + columnNames + " FROM " + srcTableName);
        }

    }

    /*
     * 删除不需要保留的表
     */
    private void dropUnkeepTable(SQLiteDatabase db) {
        String[] sqls = null;
        // Rows of sqlite_master cover tables, indexes, views and triggers, and type is used
        // directly as the DROP keyword.
        Cursor cursor = db.rawQuery("SELECT type,name FROM sqlite_master", null);
        if (null != cursor) {
            // The array is sized to all rows, but skipped names leave null slots, which the
            // execution loop passes over.
            sqls = new String[cursor.getCount()];
            int index = 0;
            while (cursor.moveToNext()) {
                String type = cursor.getString(0);
                String name = cursor.getString(1);
                // Spares the underscore-prefixed kept copies, and the two internal tables:
                // android_metadata, which Android keeps, and sqlite_sequence, which SQLite
                // maintains for AUTOINCREMENT and which cannot be dropped.
                if (!name.startsWith("_") && !name.equals("android_metadata") && !name.equals("sqlite_sequence")) {
                    sqls[index++] = String.format("DROP %s IF EXISTS %s", type, name);
                }
            }
        }
        // The cursor is closed before any DROP runs, so the schema is not changed while rows of
        // sqlite_master are still being read.
        Utils.close(cursor);

        if (null != sqls) {
            for (String sql : sqls) {
                if (null != sql) {
                    db.execSQL(sql);
                }
            }
        }
    }

    /**
     * Same collect-then-drop steps as dropUnkeepTable, but with no underscore exemption, so every
     * user table, index and view goes.
     */
    public void clearAllTableInfo(SQLiteDatabase db)
    {
        String[] sqls = null;
        Cursor cursor = db.rawQuery("SELECT type,name FROM sqlite_master", null);
        if (null != cursor) {
            sqls = new String[cursor.getCount()];
            int index = 0;
            while (cursor.moveToNext()) {
                String type = cursor.getString(0);
                String name = cursor.getString(1);

                if (!name.equals("android_metadata") && !name.equals("sqlite_sequence")) {
                    sqls[index++] = String.format("DROP %s IF EXISTS %s", type, name);
                }
            }
        }
        Utils.close(cursor);

        if (null != sqls) {
            for (String sql : sqls) {
                if (null != sql) {
                    db.execSQL(sql);
                }
            }
        }

    }

    private void createTemporaryTables(SQLiteDatabase db) {
        for (String table : keepTables) {
            // Checks type 'table' so an index or view with the same name does not trigger a
            // rename; the name comes from keepTables, not from outside input.
            String sql = "SELECT type,name FROM sqlite_master where type='table' AND name='" + table + "'";

            Cursor cursor = db.rawQuery(sql, null);
            if (null != cursor) {
                if(cursor.getCount() != 0) {
                    // A table already missing is skipped, and insertDatas then finds no copy to
                    // read from.
                    db.execSQL("ALTER TABLE " + table + " RENAME TO " + "_" + table);
                }
            }
            Utils.close(cursor);

        }
    }

    /**
     * 获取所有表字段名称
     */
    protected ArrayList<String> getColumnNames(SQLiteDatabase db, String tablename) {
        ArrayList<String> names = new ArrayList<String>();
        Cursor c = null;
        try {
            c = db.rawQuery("PRAGMA table_info(" + tablename + ")", null);
            if (c != null) {
                int idx = c.getColumnIndex("name");
                if (-1 != idx) {
                    c.moveToFirst();
                    while (!c.isAfterLast()) {
                        names.add(c.getString(idx));
                        c.moveToNext();
                    }
                } else {
                    return null;
                }
            } else {
                return names;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return names;
        } finally {
            Utils.close(c);
        }
        return names;
    }

    /**
     * IF EXISTS covers kept tables that were never renamed because they did not exist before the
     * upgrade.
     */
    private void deleteTemTables(SQLiteDatabase db) {
        for (String tableName : keepTables) {
            db.execSQL("DROP TABLE IF EXISTS _" + tableName);
        }
    }
}
