/*
 * Caches operational promotions in the content provider, keyed by scene token and promotion id,
 * together with a pop count for each one. updateAll is the batch write path: it looks up each
 * promotion's existing row and increments the stored pop count, or starts it at 1 for a new one.
 * It then passes all the rows to the provider's cache function in a single call, scoped to the
 * scene token. update writes a single row with a pop count the caller supplies, getAll and
 * getPopCount read rows back, and deleteById removes one row; build and deConstruct convert
 * between rows and OpPromotionDTO.
 */
package com.taltevo.android.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.tools.Utils;
import com.taltevo.rest.promotion.OpPromotionDTO;

import java.util.ArrayList;
import java.util.List;

public class OpPromotionCache {

    // <KEY>
    private static final String KEY_MAIN_ID             = "_id";
    private static final String KEY_ID                  = "id";
    private static final String KEY_NAMESPACE_ID        = "namespace_id";
    private static final String KEY_SCENE_TYPE          = "scene_type";
    private static final String KEY_DESCRIPTION         = "description";
    private static final String KEY_ACTION_TYPE         = "action_type";
    private static final String KEY_ACTION_DATA         = "action_data";
    private static final String KEY_VALID_COUNT         = "valid_count";
    private static final String KEY_START_TIME          = "start_time";
    private static final String KEY_END_TIME            = "end_time";
    private static final String KEY_STATUS              = "status";
    private static final String KEY_POP_COUNT           = "pop_count";
    private static final String KEY_SCENE_TOKEN         = "scene_token";
    // </KEY>

    // <_IDS>
    private static final int _MAIN_ID                   = 0;
    /**
     * Indexes into PROJECTION; each one must match the position of its key in that array, because
     * build and the readers fetch columns by index.
     */
    private static final int _ID                        = 1;
    private static final int _NAMESPACE_ID              = 2;
    private static final int _SCENE_TYPE                = 3;
    private static final int _DESCRIPTION               = 4;
    private static final int _ACTION_TYPE               = 5;
    private static final int _ACTION_DATA               = 6;
    private static final int _VALID_COUNT               = 7;
    private static final int _START_TIME                = 8;
    private static final int _END_TIME                  = 9;
    private static final int _STATUS                    = 10;
    private static final int _POP_COUNT                 = 11;
    private static final int _SCENE_TOKEN               = 12;
    // </_IDS>

    // <TABLE>
    public static final String TABLE_NAME               = "table_op_promotion";
    private static final String TAG = OpPromotionCache.class.getName();
    // </TABLE>
    
    // <PROJECTION>
    public static final String[] PROJECTION = new String[] {
        KEY_MAIN_ID,
        KEY_ID,
        KEY_NAMESPACE_ID,
        KEY_SCENE_TYPE,
        KEY_DESCRIPTION,
        KEY_ACTION_TYPE,
        KEY_ACTION_DATA,
        KEY_VALID_COUNT,
        KEY_START_TIME,
        KEY_END_TIME,
        KEY_STATUS,
        KEY_POP_COUNT,
        KEY_SCENE_TOKEN
    };
    // </PROJECTION>

    // <SQL>
    public static final String SQL_CREATE_TABLE = "create table if not exists " 
        + TABLE_NAME + " ("
        + KEY_MAIN_ID               + " integer primary key autoincrement, "
        + KEY_ID                    + " bigint, "
        + KEY_NAMESPACE_ID          + " integer, "
        + KEY_SCENE_TYPE            + " text, "
        + KEY_DESCRIPTION           + " text, "
        + KEY_ACTION_TYPE           + " text, "
        + KEY_ACTION_DATA           + " text, "
        + KEY_VALID_COUNT           + " integer, "
        + KEY_START_TIME            + " text, "
        + KEY_END_TIME              + " text, "
        + KEY_STATUS                + " integer, "
        + KEY_POP_COUNT             + " integer, "
        + KEY_SCENE_TOKEN           + " text, "
        + "login_account"           + " bigint, "
        + "table_version"           + " integer"
        + ");";
    // </SQL>

    /**
     * Quotes a value as an SQL string literal; null becomes 'null'.
     */
    private static String quote(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Reads the cursor's current row, which the caller must already have positioned. Start time,
     * end time, pop count and scene token are not copied into the DTO, and the integer status is
     * narrowed to a byte.
     */
    public static OpPromotionDTO build(Cursor c) {
    	OpPromotionDTO dto = null;
        if (c != null) {
        	dto = new OpPromotionDTO();
			dto.setId(c.getLong(_ID));
			dto.setNamespaceId(c.getInt(_NAMESPACE_ID));
			dto.setSceneType(c.getString(_SCENE_TYPE));
			dto.setDescription(c.getString(_DESCRIPTION));
			dto.setActionType(c.getString(_ACTION_TYPE));
			dto.setActionData(c.getString(_ACTION_DATA));
			dto.setValidCount(c.getInt(_VALID_COUNT));
			dto.setStatus((byte)c.getInt(_STATUS));
        }
        return dto;
    }
    
    /**
     * Returns null only for a null dto. Valid count, start time and end time are never put, so
     * inserts and updates made from these values leave those columns out.
     */
    public static ContentValues deConstruct(String sceneToken, int popCount, OpPromotionDTO dto) {
    	ContentValues v = null;
    	if (null != dto) {
    		v = new ContentValues();
            v.put(KEY_ID, dto.getId());
            v.put(KEY_NAMESPACE_ID, dto.getNamespaceId());
            v.put(KEY_SCENE_TYPE, dto.getSceneType());
            v.put(KEY_DESCRIPTION, dto.getDescription());
            v.put(KEY_ACTION_TYPE, dto.getActionType());
            v.put(KEY_ACTION_DATA, dto.getActionData());
            v.put(KEY_STATUS, dto.getStatus());
            v.put(KEY_POP_COUNT, popCount);
            v.put(KEY_SCENE_TOKEN, sceneToken);
		}
        return v;
    }
    	
    /**
     * If needed then update, otherwise insert.   
     * @param context
     * @param sceneToken
     * @param popCount
     * @param dto
     * @return
     */
    public static synchronized boolean update(Context context, String sceneToken, int popCount, OpPromotionDTO dto) {
        boolean result = false;
        // A null context or dto returns false before the provider is touched.
        if (null == context || null == dto) {
            return result;
        }
        
        ContentResolver cr = context.getContentResolver();
        ContentValues v = deConstruct(sceneToken, popCount, dto);
        // The id is appended as a bare number, so only the scene token needs quoting.
        String selection = KEY_SCENE_TOKEN + " = " + quote(sceneToken) + " AND " + KEY_ID + " = " + dto.getId();
        if (null != v) {
        	Cursor cursor = null;
        	try {
				cursor = cr.query(CacheProvider.CacheUri.CONTENT_OP_PROMOTION, PROJECTION, selection, null, null);
				// When a row already exists, it is overwritten, including the pop count, with the
				// caller's value. Otherwise a new row is inserted. In both cases result becomes
				// true, whatever row count or Uri the provider returns.
				if (null != cursor && cursor.getCount() > 0) {
					cursor.moveToFirst();
					// update
					cr.update(CacheProvider.CacheUri.CONTENT_OP_PROMOTION, v, selection, null);
				} else {
					// insert cache
		            cr.insert(CacheProvider.CacheUri.CONTENT_OP_PROMOTION, v);
				}
				result = true;
			} finally {
				Utils.close(cursor);
			}
		}
        
        return result;
    }
    
    /**
     * 批量更新或插入
     * @param context
     * @param sceneToken
     * @param dtos
     */
    public static synchronized void updateAll(Context context, String sceneToken, List<OpPromotionDTO> dtos) {
        // A null or empty list returns without making any provider call.
        if (null == context || null == dtos || dtos.size() == 0) {
            return;
        }
        ContentResolver cr = context.getContentResolver();
        // values is index-aligned with dtos, so every entry is filled by the loop below.
        ContentValues[] values = new ContentValues[dtos.size()];
        Cursor cursor = null;
    	try {
            int popCount;
    		for (int i = 0; i < dtos.size(); i++) {
                // Every element of dtos must be non-null, because getId is called on it before
                // deConstruct could reject it.
                String selection = KEY_SCENE_TOKEN + " = " + quote(sceneToken) + " AND " + KEY_ID + " = " + dtos.get(i).getId();
                // Releases the cursor left from the previous iteration before the next query
                // replaces it; the finally block closes the last one.
                Utils.close(cursor);
                cursor = cr.query(CacheProvider.CacheUri.CONTENT_OP_PROMOTION, PROJECTION, selection, null, null);
                if (null != cursor && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // For example, a stored pop count of 2 is written back as 3, so each batch
                    // that contains an already cached promotion counts as one more pop for it.
                    popCount = cursor.getInt(_POP_COUNT);
                    // update
                    values[i] = deConstruct(sceneToken, ++popCount, dtos.get(i));
                } else {
                    // insert
                    values[i] = deConstruct(sceneToken, 1, dtos.get(i));
                }
            }
		} finally {
			Utils.close(cursor);
		}
    	// The URI, a selection covering every row of this scene token and the prepared values are
    	// packed into a Bundle and handed to FUNCTION_CACHE in one provider call, instead of one
    	// insert or update per promotion.
    	Bundle bulkArgs = CacheUtil.toBundle(CacheProvider.CacheUri.CONTENT_OP_PROMOTION, KEY_SCENE_TOKEN + " = " + quote(sceneToken), null, values);
		cr.call(CacheProvider.CacheUri.CONTENT_OP_PROMOTION, CacheProvider.FUNCTION_CACHE, null, bulkArgs);
    }
    
    /**
     * 获取列表
     * @param context
     * @param sceneToken
     * @return
     */
    public static List<OpPromotionDTO> getAll(Context context, String sceneToken) {
    	List<OpPromotionDTO> dtos = new ArrayList<OpPromotionDTO>();
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        // Every row for the scene token becomes one DTO through build; when nothing matches, the
        // result is an empty list rather than null. context must not be null.
        String selection = KEY_SCENE_TOKEN + " = " + quote(sceneToken);
        try {
			cursor = cr.query(CacheProvider.CacheUri.CONTENT_OP_PROMOTION, PROJECTION, selection, null, null);
			if (null != cursor) {
			    while (cursor.moveToNext()) {
			        dtos.add(build(cursor));
                }
			}
		} finally {
			Utils.close(cursor);
		}
        return dtos;
    }

    /**
     * 获取弹窗次数
     * @param context
     * @param sceneToken
     * @param promotionId
     * @return
     */
    public static Integer getPopCount(Context context, String sceneToken, long promotionId) {
    	// Returns 0 both when no row is cached and when the stored count is 0; the int is boxed on
    	// return, so the result is never null.
    	int popCount = 0;
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        String selection = KEY_SCENE_TOKEN + " = " + quote(sceneToken) + " AND " + KEY_ID + " = " + promotionId;
        try {
			cursor = cr.query(CacheProvider.CacheUri.CONTENT_OP_PROMOTION, PROJECTION, selection, null, null);
			if (null != cursor && cursor.moveToNext()) {
				popCount = cursor.getInt(_POP_COUNT);
			}
		} finally {
			Utils.close(cursor);
		}
        return popCount;
    }
    
    /**
     * 删除缓存
     * @param context
     * @param promotionId
     */
    public static void deleteById(Context context, String sceneToken, long promotionId) {
        ContentResolver cr = context.getContentResolver();
        // Deletes every row that matches both the scene token and the promotion id; when nothing
        // matches, nothing happens, and the count of deleted rows is ignored.
        String selection = KEY_SCENE_TOKEN + " = " + quote(sceneToken) + " AND " + KEY_ID + " = " + promotionId;
        cr.delete(CacheProvider.CacheUri.CONTENT_OP_PROMOTION, selection, null);
    }
    
}
