/*
 * Tests the main screen's tabs and scene switch, each reached from the launcher. Before each test,
 * setUp starts TestServer, logs user 7 on and caches that user's UserInfo, so the launcher leads
 * to a logged-in main screen. Tests seed caches (filters, posts, scenes) and server replies and
 * open the screen with openMain, which LaunchpadTest also uses. They switch tabs with tab() and
 * then drive clicks or fragment callbacks directly. TestServer.await, rows and waitFor let
 * requests, loaders and delayed posts settle before each assertion.
 */
package com.taltevo.android.vendor.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.PostCache;
import com.taltevo.android.cache.SceneCache;
import com.taltevo.android.cache.TopicQueryFilterCache;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.forum.activity.PostDetailActivity;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.testing.TestServer;
import com.taltevo.android.user.profile.UserInfoFragment;
import com.taltevo.android.vendor.main.fragment.AboutUsFragment;
import com.taltevo.android.vendor.main.fragment.IndexOfAccountFragment;
import com.taltevo.android.vendor.main.fragment.IndexOfContactFragment;
import com.taltevo.android.vendor.main.fragment.IndexOfForumFragment;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.ui.forum.TopicFilterDTO;
import com.taltevo.rest.ui.user.SceneDTO;
import com.taltevo.rest.user.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's tabs and scene switch, each reached from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Parses seed JSON into the DTOs that the cache update methods take.
     */
    private final Gson gson = new Gson();

    @Before
    public void setUp() {
        TestServer.start();
        // Every test starts logged on as uid 7 with token "tok-7". The cached UserInfo supplies
        // the name and phone that the account tab shows.
        LocalPreferences.logon(ctx, 7, "tok-7", "alice");
        UserCacheSupport.update(ctx, gson.fromJson("{\"id\":7,\"nickName\":\"Alice\",\"phones\":[\"13800000000\"]}", UserInfo.class));
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /** Starts the launcher and the main screen it opens, with the first replies delivered. */
    public static MainActivity openMain() {
        // MainActivity is built from the intent the launcher started, so it gets whatever extras
        // the launcher passes. The await that follows delivers the requests both activities made
        // while starting.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        TestServer.await();
        return main;
    }

    /** Taps tab i and returns the fragment the tab loads. */
    private static <T extends Fragment> T tab(MainActivity main, int i, Class<T> clazz) {
        ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(i).performClick();
        // Delivers the requests the newly shown tab's fragment sent before it is looked up.
        TestServer.await();
        // Each tab's fragment is a child of one of the activity's own fragments, so the search
        // goes one level down and returns the first instance of clazz.
        for (Fragment delayer : main.getSupportFragmentManager().getFragments()) {
            for (Fragment f : delayer.getChildFragmentManager().getFragments()) {
                if (clazz.isInstance(f)) {
                    return clazz.cast(f);
                }
            }
        }
        // Fails the test by name when no child fragment of that class exists.
        throw new AssertionError(clazz.getSimpleName() + " not shown");
    }

    /**
     * Polls up to 100 times, each time sleeping 20 ms of real time for background threads and then
     * advancing the main looper 20 ms. That is at most about 2 s, and if the visibility never
     * arrives it returns anyway, leaving the caller's assertion to report it.
     */
    private static void waitFor(View view, int visibility) throws InterruptedException {
        for (int i = 0; i < 100 && view.getVisibility() != visibility; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Post rows once the list's loader has caught up with the cache (2 s at most). */
    static int rows(ListView list, int expected) throws InterruptedException {
        // getCount includes header and footer views: with one header, one footer and getCount() 4,
        // the row count is 2.
        int extra = list.getHeaderViewsCount() + list.getFooterViewsCount();
        // Each round sleeps so background loaders can finish, then idles the main looper to
        // deliver their results. It returns the count seen last even when it differs from
        // expected, so the caller's assert shows the real number.
        for (int i = 0; i < 100 && list.getCount() - extra != expected; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list.getCount() - extra;
    }

    /**
     * Every post is in forum 9, with its content equal to its subject.
     */
    private static String post(long id, String subject) {
        return "{\"id\":" + id + ",\"forumId\":9,\"subject\":\"" + subject + "\",\"content\":\"" + subject + "\"}";
    }

    @Test
    public void forumTabShowsCachedPostsThenPagesThemAndOpensOne() throws InterruptedException {
        // The filter's actionUrl is also the post cache's key (prefixed by the server address), so
        // the cached post is found only if both use this exact string.
        String url = "/forum/listTopics?filterId=1";
        TopicQueryFilterCache.updateAll(ctx, "", gson.<List<TopicFilterDTO>>fromJson("[{\"id\":1,\"parentId\":0,\"name\":\"All posts\","
                + "\"defaultFlag\":1,\"leafFlag\":1,\"actionUrl\":\"" + url + "\"}]", new TypeToken<List<TopicFilterDTO>>() {}.getType()));
        // getBuildConfigs().server holds the local port set by TestServer.start, so this seeding
        // has to come after setUp.
        PostCache.updateAll(ctx, TaltevoApp.getBuildConfigs().server + url,
                gson.<List<PostDTO>>fromJson("[" + post(1, "Cached") + "]", new TypeToken<List<PostDTO>>() {}.getType()));

        IndexOfForumFragment forum = tab(openMain(), 1, IndexOfForumFragment.class);
        ListView list = forum.getView().findViewById(R.id.list_shots);
        // The default filter's name is shown in the list's tv_display_name view.
        assertEquals("All posts", ((TextView) list.findViewById(R.id.tv_display_name)).getText().toString());
        // Before any request the list shows only the one cached post.
        assertEquals(1, rows(list, 1));

        // The reply includes nextPageAnchor 7, which the next-page request must send back.
        TestServer.reply("/forum/listTopics", "{\"posts\":[" + post(2, "First") + "," + post(3, "Second") + "],\"nextPageAnchor\":7}");
        // The refresh callback is called directly; its reply replaces the cached post with two new
        // ones, giving 2 rows.
        forum.onRefreshStarted(list);
        TestServer.await();
        assertEquals("1", TestServer.lastParams("/forum/listTopics").get("filterId"));
        assertEquals(2, rows(list, 2));

        TestServer.reply("/forum/listTopics", "{\"posts\":[" + post(4, "Third") + "]}");
        // A touch-scroll state followed by onScroll with the visible window reaching the last item
        // (first 0, visible count equal to the total) requests the next page. It carries
        // pageAnchor 7 and appends one post, giving 3 rows.
        forum.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        forum.onScroll(list, 0, list.getCount(), list.getCount());
        TestServer.await();
        assertEquals("7", TestServer.lastParams("/forum/listTopics").get("pageAnchor"));
        assertEquals(3, rows(list, 3));

        // Opens the first data row, which sits after the header views.
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent detail = shadowOf(forum.getActivity()).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void contactsTabListsSearchesAndOpensAContact() throws InterruptedException {
        // One organization scene, whose entityContent is itself a JSON string; its sceneToken
        // "org" is what the contact request must carry.
        SceneCache.update(ctx, gson.<List<SceneDTO>>fromJson("[{\"sceneToken\":\"org\",\"entityType\":\"organization\","
                + "\"entityContent\":\"{\\\"id\\\":5,\\\"name\\\":\\\"Works\\\"}\",\"name\":\"Works\",\"aliasName\":\"Works\"}]",
                new TypeToken<List<SceneDTO>>() {}.getType()));
        // Two contacts with initials A and B, so the count is 2 and the letter list has two
        // sections.
        TestServer.reply("/ui/user/listContactsByScene", "[{\"userId\":11,\"contactName\":\"Alice\",\"initial\":\"A\",\"fullPinyin\":\"alice\"},"
                + "{\"userId\":12,\"contactName\":\"Bob\",\"initial\":\"B\",\"fullPinyin\":\"bob\"}]");

        IndexOfContactFragment contacts = tab(openMain(), 2, IndexOfContactFragment.class);
        View view = contacts.getView();
        // A second await delivers requests the fragment sends after its view is created.
        TestServer.await();
        assertEquals("org", TestServer.lastParams("/ui/user/listContactsByScene").get("sceneToken"));
        // The member count is the total_count string formatted with the two contacts.
        assertEquals(ctx.getString(R.string.total_count, 2), ((TextView) view.findViewById(R.id.tv_member_count)).getText().toString());
        // both letters' rows are drawn, each with its section letter beside it
        ListView letters = view.findViewById(R.id.listView);
        // Lays out and draws the list onto a 480x2000 bitmap so its rows and section letters are
        // actually rendered; no assertion follows, so the test only needs the drawing not to
        // throw.
        letters.layout(0, 0, 480, 2000);
        letters.draw(new Canvas(Bitmap.createBitmap(480, 2000, Bitmap.Config.ARGB_8888)));

        EditText search = view.findViewById(R.id.txt_search);
        View results = view.findViewById(R.id.frame_search_result);
        // Typing and then clearing the query must leave the result panel hidden once 300 ms of
        // real time have passed and the looper is idle.
        search.setText("Bob");
        search.setText("");
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, results.getVisibility());

        // After the query is typed again, the panel becomes visible and holds exactly one match,
        // found by findList.
        search.setText("Bob");
        waitFor(results, View.VISIBLE);
        ListView found = findList(results);
        assertEquals(1, found.getCount() - found.getHeaderViewsCount() - found.getFooterViewsCount());
        int row = found.getHeaderViewsCount();
        // Clicking the match starts FragmentLaunch with UserInfoFragment named in
        // KEY_FRAGMENT_NAME.
        found.performItemClick(found.getAdapter().getView(row, null, found), row, row);
        Intent user = shadowOf(contacts.getActivity()).getNextStartedActivity();
        assertEquals(UserInfoFragment.class.getName(), user.getStringExtra(FragmentLaunch.KEY_FRAGMENT_NAME));
    }

    /**
     * Depth-first search in child order: it returns the view itself if it is a ListView, otherwise
     * the first ListView among its descendants, or null when there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    @Test
    public void accountTabShowsUserAndTreasureAndAboutUsOpensTheAgreement() {
        // Only points and couponCount are asserted, as tv_score and tv_coupon_count.
        TestServer.reply("/user/listTreasure", "{\"points\":12,\"couponCount\":3,\"topicFavoriteCount\":4,\"sharedCount\":5}");
        MainActivity main = openMain();
        View view = tab(main, 3, IndexOfAccountFragment.class).getView();
        // Name and phone come from the UserInfo cached in setUp, not from this reply.
        assertEquals("Alice", ((TextView) view.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("13800000000", ((TextView) view.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals("12", ((TextView) view.findViewById(R.id.tv_score)).getText().toString());
        assertEquals("3", ((TextView) view.findViewById(R.id.tv_coupon_count)).getText().toString());

        view.findViewById(R.id.layout_about_us).performClick();
        Intent about = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutUsFragment.class.getName(), about.getStringExtra(FragmentLaunch.KEY_FRAGMENT_NAME));
        // The about screen is built from the started intent, since Robolectric does not launch it
        // on its own.
        FragmentLaunch host = Robolectric.buildActivity(FragmentLaunch.class, about).setup().get();
        // reply parses this string as JSON, so the response is a bare string holding the URL. The
        // protocol click must send namespaceId and start an activity whose key_url extra is that
        // URL.
        TestServer.reply("/user/appAgreements", "\"http://agreement.example/terms.html\"");
        host.findViewById(R.id.tv_protocol).performClick();
        TestServer.await();
        assertEquals("999992", TestServer.lastParams("/user/appAgreements").get("namespaceId"));
        assertEquals("http://agreement.example/terms.html", shadowOf(host).getNextStartedActivity().getStringExtra("key_url"));
    }

    @Test
    public void sceneChosenInTheDashboardIsFollowedByTheTabs() {
        // Two cached scenes; the header shows the first, "Park A", as the current scene.
        SceneCache.update(ctx, gson.<List<SceneDTO>>fromJson("[{\"sceneToken\":\"a\",\"name\":\"Park A\",\"aliasName\":\"Park A\"},"
                + "{\"sceneToken\":\"b\",\"name\":\"Park B\",\"aliasName\":\"Park B\"}]", new TypeToken<List<SceneDTO>>() {}.getType()));
        // A layout with one Banner group makes the screen request banners, and that request
        // carries the current scene's token.
        TestServer.reply("/launchpad/getLastLaunchPadLayoutByVersionCode", "{\"name\":\"ServiceMarketLayout\",\"versionCode\":1,"
                + "\"layoutJson\":\"{\\\"layoutName\\\":\\\"ServiceMarketLayout\\\",\\\"groups\\\":[{\\\"widget\\\":\\\"Banner\\\","
                + "\\\"instanceConfig\\\":{\\\"itemGroup\\\":\\\"Default\\\"},\\\"separatorFlag\\\":0}]}\"}");
        MainActivity main = openMain();
        View bar = main.getActionBar().getCustomView();
        TextView addr = bar.findViewById(R.id.tv_addr);
        assertEquals("Park A", addr.getText().toString());
        assertEquals("a", TestServer.lastParams("/ui/banner/getBannersByScene").get("sceneToken"));

        // Tapping the header opens the scene dialog. Picking position 1 (Park B) must close it,
        // update the header and send the next banner request with "b".
        bar.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView scenes = dialog.findViewById(R.id.list);
        assertEquals(2, scenes.getCount());
        scenes.performItemClick(scenes.getAdapter().getView(1, null, scenes), 1, 1);
        TestServer.await();
        assertFalse(dialog.isShowing());
        assertEquals("Park B", addr.getText().toString());
        assertEquals("b", TestServer.lastParams("/ui/banner/getBannersByScene").get("sceneToken"));
        // After the switch the content area is still shown.
        assertTrue(main.findViewById(R.id.content_container).isShown());
    }
}
