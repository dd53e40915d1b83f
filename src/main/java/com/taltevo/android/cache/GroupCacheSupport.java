/*
 * Reads and writes cached GroupDTOs in the provider's CONTENT_NGROUP table, with CacheUtil mapping
 * GroupDTO fields to the PROJECTION columns and the DTO's id to group_id. Every read goes through
 * query(), which turns each row into a GroupDTO. update swaps the group's row through the
 * provider's FUNCTION_CACHE call, selecting on the same group_id it writes, while deleteByGroupId
 * removes the row directly.
 */
package com.taltevo.android.cache;

import android.content.Context;
import android.database.Cursor;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.tools.Utils;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.group.GroupPrivacy;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups the user belongs to, one row per group in table_neighbor_group.
 */
public class GroupCacheSupport {
    /**
     * Serves both as the query projection and as the set of columns toValues may write; a GroupDTO
     * field with no column here is neither stored nor read back.
     */
    private static final String[] PROJECTION = {"group_id", "owning_forum_id", "name", "avatar", "avatar_url",
            "description", "creator_uid", "create_time", "private_flag", "join_policy", "member_count", "tag",
            "category_id", "category_name", "member_of", "member_status", "member_nick_name", "member_role",
            "phone_private_flag", "mute_notification_flag", "member_group_privileges", "member_forum_privileges"};

    /**
     * Never returns null: no rows, or a null cursor, give an empty list.
     */
    private static List<GroupDTO> query(Context context, String where, String... args) {
        List<GroupDTO> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CacheProvider.CacheUri.CONTENT_NGROUP, PROJECTION, where, args, null);
            while (cursor != null && cursor.moveToNext()) {
                list.add(CacheUtil.fromCursor(cursor, GroupDTO.class, "group_id"));
            }
        } finally {
            // In finally so the cursor is handed to Utils.close even when mapping a row throws.
            Utils.close(cursor);
        }
        return list;
    }

    public static GroupDTO getByGroupId(Context context, long groupId) {
        List<GroupDTO> list = query(context, "group_id = ?", String.valueOf(groupId));
        // First matching row, or null when the group is not cached.
        return list.isEmpty() ? null : list.get(0);
    }

    public static List<GroupDTO> getActiveGroup(Context context, GroupPrivacy privacy) {
        // Both codes are compared as text, e.g. ACTIVE's code passed through String.valueOf;
        // privacy must be non-null or getCode throws.
        return query(context, "private_flag = ? AND member_status = ?",
                String.valueOf(privacy.getCode()), String.valueOf(GroupMemberStatus.ACTIVE.getCode()));
    }

    public static void update(Context context, GroupDTO groupDTO) {
        String id = String.valueOf(groupDTO.getId());
        // The selection uses the same id that toValues puts in group_id, so a group already cached
        // has its row replaced instead of gaining a second one.
        context.getContentResolver().call(CacheProvider.CacheUri.CONTENT_NGROUP, CacheProvider.FUNCTION_CACHE, null,
                CacheUtil.toBundle(CacheProvider.CacheUri.CONTENT_NGROUP, "group_id = ?", new String[]{id},
                        new android.content.ContentValues[]{CacheUtil.toValues(groupDTO, PROJECTION, "group_id")}));
    }

    public static void deleteByGroupId(Context context, long groupId) {
        context.getContentResolver().delete(CacheProvider.CacheUri.CONTENT_NGROUP, "group_id = ?", new String[]{String.valueOf(groupId)});
    }
}
