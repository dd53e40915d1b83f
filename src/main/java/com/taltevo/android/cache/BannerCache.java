/*
 * Caches lists of banners in a content-provider table, with one row for each scene token, path and
 * item group, and the whole list kept as Gson JSON bytes in the json column. update turns a list
 * into column values with deConstruct, looks for a row that matches all three keys, and then
 * updates that row or inserts a new one. get runs the same three-key lookup and passes the first
 * matching row to build, which parses the JSON back into a list. Both lookups go through
 * CacheProvider's banner URI.
 */
package com.taltevo.android.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.banner.BannerDTO;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存Banner数据
 */
public class BannerCache {

	private static final String TAG = BannerCache.class.getName();
	
	public static final String TABLE_NAME = "table_banners";
	private static final String KEY_MAIN_ID = "_id";
	private static final String KEY_SCENE_TOKEN = "scene_token";
	private static final String KEY_PATH = "path";
	private static final String KEY_ITEM_GROUP = "item_group";
	private static final String KEY_JSON = "json";
	
	private static final int _MAIN_ID = 0;
	private static final int _SCENE_TOKEN = 1;
	private static final int _PATH = 2;
	private static final int _ITEM_GROUP = 3;
	private static final int _JSON = 4;
	
	
	/**
	 * The login_account and table_version columns are created here, but they are not in PROJECTION
	 * and this class never sets them.
	 */
	public static final String SQL_CREATE_TABLE = new StringBuilder()
			.append("create table if not exists ")
			.append(TABLE_NAME)
			.append(" (")
			.append(KEY_MAIN_ID).append(" integer primary key autoincrement, ")
			.append(KEY_SCENE_TOKEN).append(" text, ")
			.append(KEY_PATH).append(" text, ")
			.append(KEY_ITEM_GROUP).append(" text, ")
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
	
	/**
	 * The _MAIN_ID to _JSON constants are positions in this array, not in the table, so the two
	 * must be kept in the same order or build reads the wrong column.
	 */
	public static final String[] PROJECTION = new String[] {
			KEY_MAIN_ID
			, KEY_SCENE_TOKEN
			, KEY_PATH
			, KEY_ITEM_GROUP
			, KEY_JSON
	};
	
	/**
	 * sqlEscapeString wraps the value in single quotes and doubles any quote inside it, so the
	 * result can go straight into a where clause. A null value becomes the text 'null' through
	 * String.valueOf, so it matches that literal string and not SQL NULL.
	 */
	private static String quote(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
	
	public static List<BannerDTO> build(Cursor cursor) {
		Gson gson = GsonHelper.newGson();
		List<BannerDTO> items = new ArrayList<BannerDTO>();
			
		// The JSON is read as bytes and decoded with the platform default charset, which is the
		// same charset getBytes uses in deConstruct. Malformed JSON is only printed, so the caller
		// gets the empty list.
		if(cursor.getBlob(_JSON) != null) {
			try {
				items = gson.fromJson(new String(cursor.getBlob(_JSON)),
						new TypeToken<List<BannerDTO>>() {
						}.getType());
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		} 

		return items;
	}

	public static ContentValues deConstruct(String sceneToken, List<BannerDTO> bannerDTOs) {
		Gson gson = GsonHelper.newGson();
		ContentValues values = new ContentValues();
		// A null or empty list, or a null first element, gives null, and update treats that as
		// nothing to store.
		if (bannerDTOs == null || bannerDTOs.size() == 0 || bannerDTOs.get(0) ==null) {
			values = null;
			return values;
		}
		BannerDTO bannerDTO = bannerDTOs.get(0);
		// The path and group columns come from the first banner, not from update's path and
		// itemGroup arguments. Those arguments must match the first banner's location and group,
		// or get will not find this row again.
		values.put(KEY_SCENE_TOKEN, sceneToken);
		values.put(KEY_PATH, bannerDTO.getBannerLocation());
		values.put(KEY_ITEM_GROUP, bannerDTO.getBannerGroup());
		values.put(KEY_JSON, gson.toJson(bannerDTOs).getBytes());
		return values;
	}
	
	/**
	 * Synchronized on the class, so two updates in this process cannot both see no row and both
	 * insert one.
	 */
	public synchronized static void update(Context context, String sceneToken, String path, String itemGroup, List<BannerDTO> bannerDTOs) {
		if (context == null || bannerDTOs == null) {
			return;
		}
		String where = KEY_SCENE_TOKEN + " = " + quote(sceneToken) + " AND "
				+ KEY_PATH + " = " + quote(path) + " AND "
				+ KEY_ITEM_GROUP + " = " + quote(itemGroup);
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = deConstruct(sceneToken, bannerDTOs);
		if(values == null)
			return;
		Cursor cursor = null;
		try {
			cursor = resolver.query(CacheProvider.CacheUri.CONTENT_BANNER, PROJECTION,
					where, null, null);
			
			// Only whether a matching row exists matters here; the update call rewrites every
			// matching row with the same values.
			if(cursor != null && cursor.moveToNext()) {
				resolver.update(CacheProvider.CacheUri.CONTENT_BANNER,
						values, where, null);
			}else {
				resolver.insert(CacheProvider.CacheUri.CONTENT_BANNER, values);
			}
		}finally {
			Utils.close(cursor);
		}
	}
	
	public static List<BannerDTO> get(Context context, String sceneToken, String path, String itemGroup) {
		
		List<BannerDTO> cachedBannerDTOs = new ArrayList<BannerDTO>();
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		String where = KEY_SCENE_TOKEN + " = " + quote(sceneToken) + " AND "
				+ KEY_PATH + " = " + quote(path) + " AND "
				+ KEY_ITEM_GROUP + " = " + quote(itemGroup);
		try {
			cursor = resolver.query(CacheProvider.CacheUri.CONTENT_BANNER, 
					PROJECTION, where, null, null);
			
			// Only the first matching row is read; when there is no row, the empty list is
			// returned.
			if(cursor != null && cursor.moveToNext()) {
				cachedBannerDTOs = build(cursor);
			}
		} finally {
			Utils.close(cursor);
		}
		
		return cachedBannerDTOs;
	}
}
