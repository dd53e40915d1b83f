/*
 * Stores contacts for each API key in a provider table, flattening each contact into its own
 * columns plus a JSON text column. updateContactData turns a list into rows with toContentValues
 * and passes them, with the key's where clause, to the provider's cache function through
 * updateData; when the list is empty it deletes the key's rows. getData returns the key's contacts
 * as a flat list, and getDataMap groups them by section in the order the sections first appear.
 * searchContact matches a loose keyword pattern against name and order key, and against phone too,
 * depending on the current entity type and platform.
 */
package com.taltevo.android.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.tools.Utils;
import com.taltevo.rest.user.UserCurrentEntityType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContactCache {

    private static final String TAG = ContactCache.class.getName();

    public static final String TABLE_NAME = "table_contact";

    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_ID = "id";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_API_KEY = "api_key";
    public static final String KEY_SECTION = "section";
    public static final String KEY_ORDER_KEY = "order_key";
    public static final String KEY_AVATAR = "avatar";
    public static final String KEY_DISPLAY_NAME = "display_name";
    public static final String KEY_SUBNAME = "subname";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_CONTACT_JSON = "contact_json";

    /**
     * These indices follow PROJECTION's order, and build depends on the two staying in step.
     */
    private static final int _MAIN_ID = 0;
    private static final int _ID = 1;
    private static final int _USER_ID = 2;
    private static final int _API_KEY = 3;
    private static final int _SECTION= 4;
    private static final int _ORDER_KEY= 5;
    private static final int _AVATAR = 6;
    private static final int _DISPLAY_NAME = 7;
    private static final int _SUBNAME = 8;
    private static final int _DESCRIPTION = 9;
    private static final int _PHONE = 10;
    private static final int _CONTACT_JSON = 11;

    /**
     * The login_account and table_version columns are created here but are not projected or
     * written by this class.
     */
    public static final String SQL_CREATE_TABLE = new StringBuilder()
            .append("CREATE TABLE IF NOT EXISTS ")
            .append(TABLE_NAME)
            .append("(")
            .append(KEY_MAIN_ID + " integer primary key autoincrement").append(", ")
            .append(KEY_ID + " bigint").append(", ")
            .append(KEY_USER_ID + " bigint").append(", ")
            .append(KEY_API_KEY + " text").append(", ")
            .append(KEY_SECTION + " text").append(", ")
            .append(KEY_ORDER_KEY + " text").append(", ")
            .append(KEY_AVATAR + " text").append(", ")
            .append(KEY_DISPLAY_NAME + " text").append(", ")
            .append(KEY_SUBNAME + " text").append(", ")
            .append(KEY_DESCRIPTION + " text").append(", ")
            .append(KEY_PHONE + " text").append(", ")
            .append(KEY_CONTACT_JSON + " text").append(", ")
            .append("login_account").append(" ")
            .append("bigint").append(", ")
            .append("table_version").append(" ")
            .append("integer")
            .append("); ")
            .toString();

    private static final String[] PROJECTION = new String[] {
            KEY_MAIN_ID
            , KEY_ID
            , KEY_USER_ID
            , KEY_API_KEY
            , KEY_SECTION
            , KEY_ORDER_KEY
            , KEY_AVATAR
            , KEY_DISPLAY_NAME
            , KEY_SUBNAME
            , KEY_DESCRIPTION
            , KEY_PHONE
            , KEY_CONTACT_JSON
    };

    private static final Uri URI = CacheProvider.CacheUri.CONTACT;

    /**
     * Wraps the value in single quotes and doubles any quote inside it; a null key becomes the
     * literal text 'null' and so matches only rows stored under that text.
     */
    private static String quote(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * The API key goes into its own column only so that rows can be selected by it; build does not
     * read it back. A null contact gives null.
     */
    private static ContentValues toContentValues(String apiKey, Contact contact) {
        if (contact == null) {
            return null;
        }

        ContentValues values = new ContentValues();
        values.put(KEY_ID, contact.getId());
        values.put(KEY_USER_ID, contact.getUserId());
        values.put(KEY_API_KEY, apiKey);
        values.put(KEY_SECTION, contact.getSection());
        values.put(KEY_ORDER_KEY, contact.getOrderKey());
        values.put(KEY_AVATAR, contact.getAvatar());
        values.put(KEY_DISPLAY_NAME, contact.getDisplayName());
        values.put(KEY_SUBNAME, contact.getSubName());
        values.put(KEY_DESCRIPTION, contact.getDescription());
        values.put(KEY_PHONE, contact.getPhone());
        values.put(KEY_CONTACT_JSON, contact.getContactJson());

        return values;
    }

    /**
     * Fills a new contact from the cursor's current row. A NullPointerException thrown while
     * filling it is printed, and the partly filled contact is still returned. The _id and api_key
     * columns are not copied into the contact.
     */
    private static Contact build(Cursor cursor) {
        Contact contact = null;

        if (cursor != null) {
            try {
                contact = new Contact();
                contact.setId(cursor.getLong(_ID));
                contact.setUserId(cursor.getLong(_USER_ID));
                contact.setSection(cursor.getString(_SECTION));
                contact.setOrderKey(cursor.getString(_ORDER_KEY));
                contact.setAvatar(cursor.getString(_AVATAR));
                contact.setDisplayName(cursor.getString(_DISPLAY_NAME));
                contact.setSubName(cursor.getString(_SUBNAME));
                contact.setDescription(cursor.getString(_DESCRIPTION));
                contact.setPhone(cursor.getString(_PHONE));
                contact.setContactJson(cursor.getString(_CONTACT_JSON));
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }

        return contact;
    }

    /**
     * No sort order is passed, so contacts come back in the provider's default order.
     */
    public static List<Contact> getData(Context context, String apiKey) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        String where = KEY_API_KEY + " = " + quote(apiKey);
        List<Contact> itemList = new ArrayList<Contact>();

        try {
            cursor = resolver.query(URI, PROJECTION, where, null, null);

            // A null cursor ends the loop at once and leaves the list empty.
            while (cursor != null && cursor.moveToNext()) {
                Contact contact = build(cursor);
                itemList.add(contact);
            }
        } finally {
            Utils.close(cursor);
        }

        return itemList;
    }

    public static Map<String, List<Contact>> getDataMap(Context context, String apiKey) {
        long time = System.currentTimeMillis();

        // LinkedHashMap keeps sections in the order their first contact comes from the cursor. For
        // example, rows with sections B, A, B give the keys B then A, with B holding two contacts.
        Map<String, List<Contact>> contactListMap = new LinkedHashMap<String, List<Contact>>();

        Cursor cursor = null;

        // A null context, or an API key that Utils.isNullString rejects, returns the empty map
        // without querying.
        if (context == null || Utils.isNullString(apiKey)) {
            return contactListMap;
        }

        try {
            ContentResolver resolver = context.getContentResolver();
            String where = KEY_API_KEY + " = " + quote(apiKey);
            cursor = resolver.query(URI, PROJECTION, where, null, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Contact contact = build(cursor);
                    // build returns null only for a null cursor, so this check only covers that
                    // case.
                    if (contact == null) {
                        continue;
                    }

                    List<Contact> contactList = null;
                    // Contacts with a null section are grouped under a null key, which
                    // LinkedHashMap allows.
                    if (contactListMap.containsKey(contact.getSection())) {
                        contactList = contactListMap.get(contact.getSection());
                    } else {
                        contactList = new ArrayList<Contact>();
                        contactListMap.put(contact.getSection(), contactList);
                    }
                    contactList.add(contact);
                }
            }
        } finally {
            Utils.close(cursor);
        }

        // Each call logs the API key and the time spent loading through ELog.
        long curtime = System.currentTimeMillis();

        ELog.d("Contact" , "api_key = " + "'" + apiKey + "'");
        ELog.d("Contact", "load db data:" + (curtime - time) + "ms");

        return contactListMap;
    }

    public static void updateContactData(Context context, final String apiKey, List<Contact> contactList) {
        // A null or empty list deletes every contact of the key instead of writing anything, so
        // saving an empty list clears the cache for that key.
        if (contactList == null || contactList.size() == 0) {
            context.getContentResolver().delete(URI, KEY_API_KEY + " = " + quote(apiKey), null);
            return;
        }

        long time = System.currentTimeMillis();

        // There is one slot for each contact, filled in list order; a null contact leaves a null
        // slot.
        ContentValues[] valuess = new ContentValues[contactList.size()];
        int i = 0;
        for (Contact contact : contactList) {
            valuess[i++] = toContentValues(apiKey, contact);
        }

        updateData(context, apiKey, valuess);

        long curtimt = System.currentTimeMillis();

        ELog.d("Contact", "update db:" + (curtimt - time) + "ms");
    }


    /**
     * Skips the call for a null context or an empty array. The where clause sent with the rows
     * selects every existing contact of the key, so the provider receives the old rows' selection
     * and the new rows together.
     */
    private static void updateData(Context context, final String apiKey, ContentValues[] valuess) {
        if (context == null || valuess == null || valuess.length <= 0) {
            return;
        }

        Bundle bundle = CacheUtil.toBundle(URI, KEY_API_KEY + " = " + quote(apiKey), null, valuess);
        context.getContentResolver().call(URI, CacheProvider.FUNCTION_CACHE, null, bundle);
    }

    /**
     * 联系人搜索
     * @param context
     * @param apiKey
     * @param keywords
     */
    public static List<Contact> searchContact(Context context, String apiKey, String keywords) {
        List<Contact> items = new ArrayList<Contact>();
        if (context == null || Utils.isNullString(keywords)) {
            return items;
        }

        // Builds a LIKE pattern with % before and after every character. For example, ab becomes
        // '%a%b%', which matches any text with an a somewhere before a b. A single quote is
        // written twice so the literal stays closed: o'k gives '%o%''%k%'. A % or _ typed in the
        // keywords keeps its LIKE meaning as a wildcard.
        StringBuffer keyword = new StringBuffer();
        keyword.append("'");
        keyword.append("%");
        char[] chars = keywords.toCharArray();
        for (char c : chars) {
            if (String.valueOf(c).equals("'")) {
                keyword.append("''"); //转义单引号
            } else {
                keyword.append(c);
            }
            keyword.append("%");
        }
        keyword.append("'");

        // Phone numbers are searched only when the entity type allows it. An entity type code that
        // fromCode cannot map leaves involvePhone false, so only name and order key are matched.
        boolean involvePhone = false;
        //是否参与电话搜索
        UserCurrentEntityType userCurrentEntityType = UserCurrentEntityType.fromCode(SceneHelper.getEntityType());
        if (userCurrentEntityType != null) {
            switch (userCurrentEntityType) {
                // For a community, the platform decides: enterprise includes phone, resident
                // excludes it, and any other platform leaves it false.
                case COMMUNITY:
                    /**
                     * 企业用户里参与电话搜索
                     * 居民用户不参与电话搜索
                     */
                    switch (TaltevoApp.getPlatform()) {
                        case ENTERPRISE:
                            involvePhone = true;
                            break;
                        case RESIDENT:
                            involvePhone = false;
                            break;
                    }
                    break;
                // 参与电话搜索
                case COMMUNITY_COMMERCIAL:
                case ORGANIZATION:
                case ENTERPRISE:
                    involvePhone = true;
                    break;
                // 不参与电话搜索
                case FAMILY:
                case COMMUNITY_RESIDENTIAL:
                    involvePhone = false;
                    break;

            }
        }

        // Both branches end with AND api_key = the quoted key, so only the key's contacts can
        // match. The parentheses stop the ORs from absorbing that condition.
        StringBuffer matcher = new StringBuffer("");
        if (involvePhone) {
            matcher.append("(")
                    .append(KEY_DISPLAY_NAME)
                    .append(" LIKE ")
                    .append(keyword)
                    .append(" OR ")
                    .append(KEY_ORDER_KEY)
                    .append(" LIKE ")
                    .append(keyword)
                    .append(" OR ")
                    .append(KEY_PHONE)
                    .append(" LIKE ")
                    .append(keyword)
                    .append(")").append(" AND ")
                    .append(KEY_API_KEY).append(" = ")
                    .append(quote(apiKey));
        } else {
            matcher.append("(")
                    .append(KEY_DISPLAY_NAME)
                    .append(" LIKE ")
                    .append(keyword)
                    .append(" OR ")
                    .append(KEY_ORDER_KEY)
                    .append(" LIKE ")
                    .append(keyword)
                    .append(")").append(" AND ")
                    .append(KEY_API_KEY).append(" = ")
                    .append(quote(apiKey));
        }

        if (Utils.isNullString(matcher.toString())) {
            return items;
        }

        String where = matcher.toString();
        if (!Utils.isNullString(where)) {
            Cursor cursor = null;
            try {
                // Each match is rebuilt with build, in the provider's default order; a null cursor
                // returns the empty list.
                cursor = context.getContentResolver().query(URI, PROJECTION, where, null, null);
                if (cursor != null) {
                    while(cursor.moveToNext()) {
                        Contact contact = build(cursor);
                        items.add(contact);
                    }
                }
            }finally {
                Utils.close(cursor);
            }
        }
        return items;
    }
}
