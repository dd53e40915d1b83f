/*
 * Converts DTOs to and from provider rows through Gson JSON trees, and packs the Bundle that the
 * cache provider's FUNCTION_CACHE call takes. toValues and fromCursor are inverses: a camelCase
 * field maps to a snake_case column, the DTO's "id" maps to a caller-chosen id column, and nested
 * objects or lists travel as JSON text. Both use the same Gson instance, so a value written by one
 * is read back the same way by the other.
 */
package com.taltevo.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class CacheUtil {
    private static final Gson GSON = new Gson();

    /** Arguments of CacheProvider.call(FUNCTION_CACHE): delete by selection, then insert values. */
    public static Bundle toBundle(Uri uri, String selection, String[] selectionArgs, ContentValues[] values) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("uri", uri);
        bundle.putString("selection", selection);
        bundle.putStringArray("selectionArgs", selectionArgs);
        bundle.putParcelableArray("contentValues", values);
        return bundle;
    }

    /** Directory for the HTTP cache of the REST layer. */
    public static File generateCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "volley");
        // The result of mkdirs is not checked, so the File is returned whether the directory was
        // just made or already existed.
        dir.mkdirs();
        return dir;
    }

    /**
     * Writes a DTO's fields into the table columns named after them (nickName -> nick_name, id ->
     * idColumn); objects and lists are stored as JSON text.
     */
    static ContentValues toValues(Object dto, String[] columns, String idColumn) {
        JsonObject json = GSON.toJsonTree(dto).getAsJsonObject();
        ContentValues values = new ContentValues();
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            List<String> names = Arrays.asList(columns);
            // Column choice, e.g. with idColumn "group_id": key "id" becomes "group_id"; key
            // "logoUri" with "logoUri" in columns stays as is; key "nickName" not in columns
            // becomes "nick_name".
            String column = e.getKey().equals("id") ? idColumn
                    : names.contains(e.getKey()) ? e.getKey() : e.getKey().replaceAll("([A-Z])", "_$1").toLowerCase();
            // Fields with no matching column, or whose value is JSON null, are left out entirely,
            // so no null is written for them.
            if (!names.contains(column) || e.getValue().isJsonNull()) {
                continue;
            }
            // Primitives are stored as their text (5 gives "5", true gives "true"); objects and
            // arrays are stored as JSON text such as "[...]", which fromCursor parses back.
            values.put(column, e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        }
        return values;
    }

    /** Reads back a DTO written by toValues from the cursor's current row. */
    static <T> T fromCursor(Cursor cursor, Class<T> clazz, String idColumn) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            String column = cursor.getColumnName(i);
            String value = cursor.getString(i);
            // Inverse of toValues: the id column maps back to "id", and a column like
            // "member_nick_name" becomes "memberNickName".
            String key = column.equals(idColumn) ? "id" : camel(column);
            Field field = field(clazz, key);
            // SQL NULL columns and columns with no field anywhere in the class hierarchy are
            // skipped, so Gson leaves those fields at their defaults.
            if (value == null || field == null) {
                continue;
            }
            Class<?> type = field.getType();
            // Plain types go in as JSON string primitives, which Gson converts to the field's
            // number, boolean or enum type; every other type is parsed as the JSON text toValues
            // stored.
            boolean plain = type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type)
                    || type == Boolean.class || type.isEnum();
            json.add(key, plain ? new JsonPrimitive(value) : new JsonParser().parse(value));
        }
        return GSON.fromJson(json, clazz);
    }

    /**
     * Capitalises the first letter of each part after the first: "create_time" gives "create" +
     * "Time"; a name with no underscore comes back unchanged.
     */
    private static String camel(String column) {
        StringBuilder sb = new StringBuilder();
        for (String part : column.split("_")) {
            sb.append(sb.length() == 0 ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
        }
        return sb.toString();
    }

    /**
     * Walks up the superclasses so inherited fields are found too; returns null only when no class
     * in the chain declares the name.
     */
    private static Field field(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }
}
