/*
 * Checks the cache content provider through SceneCache, LaunchPadItemsCache and PostCache. setUp
 * registers CacheProvider under its authority so content resolver calls reach it. Rows are tied to
 * the logged-in account: switching users hides the other user's rows, and switching back shows
 * them again. A post that is written and then updated reads back with JSON equal to the updated
 * object. The schema upgrade is run directly on a hand-made older database.
 */
package com.taltevo.android.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import com.taltevo.android.cache.provider.CacheDBHelper;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.ui.user.SceneDTO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CacheProviderTest {
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(CacheProvider.class, "com.taltevo.android.shenye.phoenix.cacheprovider");
    }

    private static SceneDTO scene(String token, String name) {
        SceneDTO dto = new SceneDTO();
        dto.setSceneToken(token);
        dto.setName(name);
        return dto;
    }

    @Test
    public void cachesReadBackOnlyTheLoggedInUsersRows() {
        // User 1 writes a scene and an empty launch pad list under the key s1, /home, Bizs.
        LocalPreferences.logon(ctx, 1, "t1", "alice");
        SceneCache.update(ctx, Collections.singletonList(scene("s1", "Green Park")));
        LaunchPadItemsCache.update(ctx, "s1", "/home", "Bizs", Collections.<com.taltevo.rest.launchpad.LaunchPadItemDTO>emptyList());

        // As user 2, nothing written by user 1 is visible: the scene list is empty, and the launch
        // pad key gives null rather than an empty list.
        LocalPreferences.logon(ctx, 2, "t2", "bob");
        assertTrue(SceneCache.getAll(ctx).isEmpty());
        assertEquals(null, LaunchPadItemsCache.get(ctx, "s1", "/home", "Bizs"));
        SceneCache.update(ctx, Collections.singletonList(scene("s2", "Tower B")));

        // Back as user 1, only user 1's scene is listed, not user 2's Tower B, and the stored
        // empty list reads back with size 0, not as null.
        LocalPreferences.logon(ctx, 1, "t1", "alice");
        List<SceneDTO> scenes = SceneCache.getAll(ctx);
        assertEquals(1, scenes.size());
        assertEquals("Green Park", scenes.get(0).getName());
        assertEquals(0, LaunchPadItemsCache.get(ctx, "s1", "/home", "Bizs").size());
    }

    @Test
    public void postListReadsBackWhatItWrote() {
        LocalPreferences.logon(ctx, 1, "t1", "alice");
        // embeddedJson holds escaped JSON text, which checks that nested JSON survives being
        // stored and read back.
        PostDTO post = new Gson().fromJson("{\"id\":5,\"forumId\":1,\"subject\":\"Lift repair\",\"childCount\":4,"
                + "\"embeddedJson\":\"{\\\"a\\\":1}\",\"attachments\":[]}", PostDTO.class);
        PostCache.updateAll(ctx, "forum-1", Collections.singletonList(post));
        // updateItem after updateAll must replace the stored post 5, so the row read back shows
        // childCount 5, not 4.
        post.setChildCount(5L);
        PostCache.updateItem(ctx, post);

        // The query goes straight to the provider, filtered by the api_key the list was stored
        // under, and PostCache.build turns the row back into a DTO.
        Cursor c = ctx.getContentResolver().query(CacheProvider.CacheUri.CONTENT_POST, PostCache.PROJECTION, "api_key = ?", new String[]{"forum-1"}, null);
        assertTrue(c.moveToFirst());
        PostDTO back = PostCache.build(c);
        c.close();
        // Comparing Gson output checks every serialized field without relying on an equals method
        // in PostDTO.
        assertEquals(new Gson().toJson(post), new Gson().toJson(back));
    }

    @Test
    public void upgradeKeepsRowsOfKeptTablesAndSkipsAbsentOnes() {
        File file = new File(ctx.getCacheDir(), "old.db");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The older table carries an extra column, gone, alongside the scene_token and
        // login_account columns that are read back below.
        db.execSQL("create table table_scene (_id integer primary key autoincrement, scene_token text, gone text, login_account bigint)");
        db.execSQL("insert into table_scene (scene_token, gone, login_account) values ('s1', 'x', 1)");

        // Upgrading from version 49 to the current version must keep this row's scene_token and
        // login_account, and tables missing from this file are expected not to break the upgrade.
        CacheDBHelper.getInstance(ctx).onUpgrade(db, 49, CacheDBHelper.DATABASE_VERSION);

        Cursor c = db.rawQuery("select scene_token, login_account from table_scene", null);
        assertTrue(c.moveToFirst());
        assertEquals("s1", c.getString(0));
        assertEquals(1, c.getLong(1));
        c.close();
        db.close();
    }
}
