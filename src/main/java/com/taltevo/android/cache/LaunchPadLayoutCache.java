/*
 * Caches launch pad layouts through the app's content provider, with one row for each pair of
 * scene token and layout name. update turns a LaunchPadLayoutDTO into ContentValues through
 * deConstruct, keeping the layout's "groups" member as raw JSON text. It writes only when no row
 * matches, or when the incoming version code is higher than the highest cached one.
 * getLayoutGroupByName reads that JSON text back into group objects through build.
 * getLaunchPadLayoutVersion returns the cached version code so a caller can compare it with a
 * newer one.
 */
package com.taltevo.android.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.android.taltevo.compat.LaunchPadLayoutGroupDTO;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.launchpad.LaunchPadLayoutDTO;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class LaunchPadLayoutCache {
	private static final String TAG = LaunchPadLayoutCache.class.getName();

    // <KEY>
    public static final String KEY_MAIN_ID               = "_id";
    public static final String KEY_SCENE_TOKEN           = "scene_token";
    public static final String KEY_VERSION_CODE          = "version_code";
    public static final String KEY_LAYOUT_NAME           = "layout_name";
    public static final String KEY_GROUPS_JSON           = "group_json";
    // </KEY>

    // <_IDS>
    private static final int _MAIN_ID                      = 0;
    /**
     * Cursor column positions; they must stay in step with the order of PROJECTION, because the
     * readers fetch columns by index rather than by name.
     */
    private static final int _SCENE_TOKEN                  = 1;
    private static final int _VERSION_CODE                 = 2;
    private static final int _LAYOUT_NAME                  = 3;
    private static final int _GROUPS_JSON                  = 4;
    // </_IDS>

    // <TABLE>
    public static final String TABLE_NAME = "table_launchpad_layout";
    // </TABLE>
    
    // <PROJECTION>
    private static final String[] PROJECTION = new String[] {
        KEY_MAIN_ID,
        KEY_SCENE_TOKEN,
        KEY_VERSION_CODE,
        KEY_LAYOUT_NAME,
        KEY_GROUPS_JSON,
    };
    // </PROJECTION>

    // <SQL>
    public static final String SQL_CREATE_TABLE = "create table if not exists " 
        + TABLE_NAME + " ("
        + KEY_MAIN_ID               + " integer primary key autoincrement, "
        + KEY_SCENE_TOKEN           + " text, "
        + KEY_VERSION_CODE          + " bigint, "
        + KEY_LAYOUT_NAME           + " text, "
        + KEY_GROUPS_JSON           + " text, "
        + "login_account"           + " bigint, "
        + "table_version"           + " integer"
        + ");";
    // </SQL>

    /**
     * Quotes a value as an SQL string literal; null becomes 'null'.
     */
    private static String quote(String value) {
        // Because of String.valueOf, a null value becomes the quoted text 'null', so the selection
        // compares against that four-letter text rather than testing IS NULL.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Parses the groups JSON of the cursor's current row, so the caller must already have moved
     * the cursor onto a row; a null cursor, an empty column or malformed JSON falls back to the
     * empty list created here.
     */
    private static List<LaunchPadLayoutGroupDTO> build(Cursor c) {
    	List<LaunchPadLayoutGroupDTO> groups = new ArrayList<LaunchPadLayoutGroupDTO>();
        if (null != c) {
            String groupJsonStr = c.getString(_GROUPS_JSON);
            if (!Utils.isNullString(groupJsonStr)) {
                try {
                    // The anonymous TypeToken subclass keeps the generic element type at runtime,
                    // so Gson builds LaunchPadLayoutGroupDTO items instead of generic maps.
                    groups = GsonHelper.newGson().fromJson(groupJsonStr, new TypeToken<List<LaunchPadLayoutGroupDTO>>(){}.getType());
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }
        return groups;
    }
    
    /**
     * Returns null when dto is null, has no layout JSON, or the JSON fails to parse, and update
     * then writes nothing; if parsing yields null, v carries only the version code.
     */
    private static ContentValues deConstruct(String sceneToken, LaunchPadLayoutDTO dto) {
    	ContentValues v = null;
    	if (null != dto && !Utils.isNullString(dto.getLayoutJson())) {
	        try {
	            JsonObject layoutJson = GsonHelper.fromJson(dto.getLayoutJson(), JsonObject.class);
	            v = new ContentValues();
	            v.put(KEY_VERSION_CODE, dto.getVersionCode());
	            if (null != layoutJson) {
	                v.put(KEY_SCENE_TOKEN, sceneToken);
	                // A missing "layoutName" or "groups" member is stored as an empty string;
	                // groups is re-serialized with toString so that build can parse it again
	                // later.
	                v.put(KEY_LAYOUT_NAME, layoutJson.get("layoutName")==null?"":layoutJson.get("layoutName").getAsString());
	                v.put(KEY_GROUPS_JSON, layoutJson.get("groups")==null?"":layoutJson.get("groups").toString());
	            }
	        } catch (JsonSyntaxException e) {
	            e.printStackTrace();
	        }
    		
    	}
        return v;
    }

    /**
     * If needed then update, otherwise insert.   
     * @param context
     * @param sceneToken
     * @param launchPadLayoutDTO
     * @return
     */
    public static synchronized boolean update(Context context, String sceneToken, LaunchPadLayoutDTO launchPadLayoutDTO) {
        // A null context or DTO returns false before any query is made.
        if (null == context || null == launchPadLayoutDTO) {
        	return false;
        }
    	boolean result = false;
    	long cacheVersionCode = 0;
        ContentResolver cr = context.getContentResolver();
        ContentValues v = deConstruct(sceneToken, launchPadLayoutDTO);
        // The row is located by the DTO's getName(), but the layout name written into v comes from
        // the JSON's layoutName, so later lookups find this row only when the two agree.
        String selection = KEY_SCENE_TOKEN + " = " + quote(sceneToken) + " AND " + KEY_LAYOUT_NAME + " = " + quote(launchPadLayoutDTO.getName());
        // Descending order puts the highest cached version code in the first row, which is the one
        // compared below.
        String sortOrder = KEY_VERSION_CODE + " DESC"; // 降序排列
        if (null != v) {
        	Cursor cursor = null;
        	try {
				cursor = cr.query(CacheProvider.CacheUri.CONTENT_LAUNCHPAD_LAYOUT, PROJECTION, selection, null, sortOrder);
				if (null != cursor && cursor.getCount() > 0) {
					cursor.moveToFirst();
					cacheVersionCode = cursor.getLong(_VERSION_CODE);
					// For example, with 5 cached, an incoming 6 updates every matching row and
					// returns true, while an incoming 5 or lower writes nothing and returns false.
					if (launchPadLayoutDTO.getVersionCode() > cacheVersionCode) {
						// update
						int updatedRows = cr.update(CacheProvider.CacheUri.CONTENT_LAUNCHPAD_LAYOUT, v, selection, null);
						if (updatedRows > 0) {
			                result = true;
			            }
					}
				} else {
					// insert cache
		            cr.insert(CacheProvider.CacheUri.CONTENT_LAUNCHPAD_LAYOUT, v);
		            // True is returned as soon as the insert is issued, without inspecting the Uri
		            // it returns.
		            result = true;
				}
			} finally {
				// Closing the cursor in finally releases it even when the query or the update
				// throws.
				Utils.close(cursor);
			}
		}
        return result;
    }

    /**
     * Returns an empty list when layoutName is empty, when no row matches, or when parsing fails;
     * only the first matching row is read, and context must not be null.
     */
    public static List<LaunchPadLayoutGroupDTO> getLayoutGroupByName(Context context, String sceneToken, String layoutName) {
    	List<LaunchPadLayoutGroupDTO> groups = new ArrayList<LaunchPadLayoutGroupDTO>();
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        if (!Utils.isNullString(layoutName)) {
        	String selection = KEY_SCENE_TOKEN + " = " + quote(sceneToken) + " AND " + KEY_LAYOUT_NAME + " = " + quote(layoutName);
        	try {
				cursor = cr.query(CacheProvider.CacheUri.CONTENT_LAUNCHPAD_LAYOUT, PROJECTION, selection, null, null);
				if (null != cursor && cursor.moveToNext()) {
		            groups = build(cursor);
		        }
			} finally {
				Utils.close(cursor);
			}
		}
        ELog.d(TAG, null == groups?"launchpad layout<"+layoutName+"> groups empty!!!":groups.toString());
        return groups;
    }

    /**
     * 获取本地launch pad缓存版本
     * @param context
     * @return
     */
    public static Long getLaunchPadLayoutVersion(Context context, String sceneToken, String layoutName) {
    	// Null means no row matches, which lets a caller tell "nothing cached" apart from a cached
    	// version of 0; with no sort order, the first row the provider returns wins.
    	Long versionCode = null;
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        String selection = KEY_SCENE_TOKEN + " = " + quote(sceneToken) + " AND " + KEY_LAYOUT_NAME + " = " + quote(layoutName);
        try {
			cursor = cr.query(CacheProvider.CacheUri.CONTENT_LAUNCHPAD_LAYOUT, PROJECTION, selection, null, null);
			if (null != cursor && cursor.moveToNext()) {
			    versionCode = cursor.getLong(_VERSION_CODE);
			}
		} finally {
			Utils.close(cursor);
		}
        ELog.d(TAG, null == versionCode?"launch pad version empty !!!":"launch pad version: "+versionCode);
        return versionCode;
    }
    
}
