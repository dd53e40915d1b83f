/*
 * Tests the services tab's launchpad, which MainActivity builds from a LaunchPadLayoutDTO whose
 * layoutJson field holds the widget groups as a JSON string. Each test sets the backend replies
 * (and in one test the layout cache) before MainScreenTest.openMain(). This order matters because
 * openMain starts the launcher and main screen and drains the request queue, so the first requests
 * are answered from what was set. The layout and group helpers assemble that JSON. The tests then
 * read the views placed in bottom_container and content_container, click widgets and check the
 * activity or toast each click produced.
 */
package com.taltevo.android.vendor.main;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.LaunchPadLayoutCache;
import com.taltevo.android.contacts.enterprisecontact.HotlinesFragment;
import com.taltevo.android.forum.activity.PostDetailActivity;
import com.taltevo.android.testing.TestServer;
import com.taltevo.rest.launchpad.LaunchPadLayoutDTO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The services tab's launchpad: layout from cache, then from the server, and its widgets. */
@RunWith(RobolectricTestRunner.class)
public class LaunchpadTest {
    /**
     * Path used both to set the layout reply and to read the parameters the app sent for it.
     */
    private static final String LAYOUT_API = "/launchpad/getLastLaunchPadLayoutByVersionCode";

    @Before
    public void setUp() {
        TestServer.start();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /**
     * Serializing the inner JSON with Gson.toJson turns it into an escaped string value, so
     * layout(1, g) yields
     * {"name":"ServiceMarketLayout","versionCode":1,"layoutJson":"{\"layoutName\":...}"}, matching
     * a layoutJson that is text rather than an object.
     */
    private static String layout(int version, String... groups) {
        String json = "{\"layoutName\":\"ServiceMarketLayout\",\"groups\":[" + String.join(",", groups) + "]}";
        return "{\"name\":\"ServiceMarketLayout\",\"versionCode\":" + version + ",\"layoutJson\":" + new Gson().toJson(json) + "}";
    }

    /**
     * For example, group("Banner", "Default", null) gives
     * {"widget":"Banner","instanceConfig":{"itemGroup":"Default"},"separatorFlag":0}. The position
     * key appears only when position is non-null, and the fixed ",\"separatorFlag\":0" suffix is
     * what the last test strips with replace.
     */
    private static String group(String widget, String itemGroup, String position) {
        return "{\"widget\":\"" + widget + "\",\"instanceConfig\":{\"itemGroup\":\"" + itemGroup + "\""
                + (position == null ? "" : ",\"position\":\"" + position + "\"") + "},\"separatorFlag\":0}";
    }

    @Test
    public void cachedLayoutIsReplacedByANewerOneWhoseWidgetsWork() {
        // Seeds the cache with version 1, parsed from the same JSON shape the server sends, so the
        // first layout request is built from the cached version.
        LaunchPadLayoutCache.update(RuntimeEnvironment.getApplication(), "", new Gson().fromJson(
                layout(1, group("CallPhones", "Phones", "bottom"), group("Banner", "Default", null)), LaunchPadLayoutDTO.class));
        // The server's version 2 has five groups. The assertions below expect the
        // bottom-positioned CallPhones in the footer, three widgets in the content area and the
        // ActionBar group as the options menu's first item.
        TestServer.reply(LAYOUT_API, layout(2, group("ActionBar", "Menu", null), group("Banner", "Default", null),
                group("CallPhones", "Phones", "bottom"), group("Coupon", "Coupons", null), group("Weather", "Any", null)));
        // One banner whose actionData is itself a JSON string with forumId and topicId; clicking
        // its page must open PostDetailActivity.
        TestServer.reply("/ui/banner/getBannersByScene", "[{\"posterPath\":\"\",\"actionType\":1,\"actionData\":\"{\\\"forumId\\\":3,\\\"topicId\\\":4}\"}]");
        // The server keeps one reply file per path, so every getLaunchPadItems request gets this
        // same list. That list holds a Hotline item (actionType 7) and a Call item (actionType 4),
        // whose callPhones supply "0755-1".
        TestServer.reply("/launchpad/getLaunchPadItems", "{\"launchPadItems\":[{\"itemLabel\":\"Hotline\",\"actionType\":7},"
                + "{\"itemLabel\":\"Call\",\"actionType\":4,\"actionData\":\"{\\\"callPhones\\\":[\\\"0755-1\\\"]}\"}]}");

        MainActivity main = MainScreenTest.openMain();
        // A versionCode of "1" shows the request carried the cached layout's version.
        assertEquals("1", TestServer.lastParams(LAYOUT_API).get("versionCode"));
        // Each container holds the built layout as its first child; the widgets are that child's
        // children.
        ViewGroup foot = (ViewGroup) ((ViewGroup) main.findViewById(R.id.bottom_container)).getChildAt(0);
        ViewGroup content = (ViewGroup) ((ViewGroup) main.findViewById(R.id.content_container)).getChildAt(0);
        assertEquals(1, foot.getChildCount());
        assertEquals(3, content.getChildCount());

        TextView phone = foot.findViewById(R.id.tv_phone);
        // The phone label is the resource prefix formatted with the first callPhones number.
        assertEquals(main.getString(R.string.launchpad_consult_phone_prefix, "0755-1"), phone.getText().toString());
        // Clicking the footer widget starts ACTION_DIAL with a tel: URI built from the same
        // number.
        foot.getChildAt(0).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0755-1", dial.getDataString());

        // The pager gets one page because the banner reply has one item.
        ViewPager banner = content.getChildAt(0).findViewById(R.id.pager);
        assertEquals(1, banner.getAdapter().getCount());
        banner.getChildAt(0).performClick();
        assertEquals(PostDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // item1 of the second content widget is the Hotline item. Its click starts FragmentLaunch,
        // and the fragment to host is named in the KEY_FRAGMENT_NAME extra.
        content.getChildAt(1).findViewById(R.id.item1).performClick();
        assertEquals(HotlinesFragment.class.getName(), shadowOf(main).getNextStartedActivity().getStringExtra(FragmentLaunch.KEY_FRAGMENT_NAME));

        // The third content widget answers a click with the "UnSupport" toast.
        content.getChildAt(2).performClick();
        assertEquals("UnSupport", ShadowToast.getTextOfLatestToast());

        assertEquals(main.getString(R.string.dialog_more), shadowOf(main).getOptionsMenu().getItem(0).getTitle().toString());
    }

    @Test
    public void postListWidgetShowsItsCategoryPostsAndOpensOne() throws InterruptedException {
        // A layout with a single PostList group, so the content area holds only the post list.
        TestServer.reply(LAYOUT_API, layout(1, group("PostList", "News", null)));
        // The item's actionData supplies forumId 9, which the assertion below expects in the
        // queryTopicsByCategory request.
        TestServer.reply("/launchpad/getLaunchPadItems", "{\"launchPadItems\":[{\"itemLabel\":\"News\","
                + "\"actionData\":\"{\\\"contentCategory\\\":5,\\\"forumId\\\":9,\\\"displayName\\\":\\\"News\\\"}\"}]}");
        TestServer.reply("/forum/queryTopicsByCategory", "{\"posts\":[{\"id\":1,\"forumId\":9,\"subject\":\"Hello\",\"content\":\"Hello\"}]}");

        MainActivity main = MainScreenTest.openMain();
        ListView posts = main.findViewById(R.id.content_container).findViewById(R.id.list_shots);
        // rows polls for up to about 2 s, because the posts appear only after the list's loader
        // reloads from the cache.
        assertEquals(1, MainScreenTest.rows(posts, 1));
        assertEquals("9", TestServer.lastParams("/forum/queryTopicsByCategory").get("forumId"));
        // The first data row sits after the header views; the same index is passed as both
        // position and id.
        int row = posts.getHeaderViewsCount();
        posts.performItemClick(posts.getAdapter().getView(row, null, posts), row, row);
        assertEquals(PostDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedLayoutShowsRetryWhichLoadsIt() {
        // The fresh cache holds no layout, so a failed request leaves the retry view as the only
        // content.
        TestServer.error(LAYOUT_API, 500, "down");
        MainActivity main = MainScreenTest.openMain();
        // Advances the main looper's clock by 1 s so that work posted with a delay has run before
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView retry = main.findViewById(R.id.tv_retry);
        View content = main.findViewById(R.id.layout_content);
        assertTrue(retry.isShown());
        assertEquals(main.getString(R.string.load_data_error), retry.getText().toString());

        // Set before the click so the retry request gets a valid one-group layout.
        TestServer.reply(LAYOUT_API, layout(1, group("Weather", "Any", null)));
        retry.performClick();
        TestServer.await();
        // Again lets delayed UI work run, so the retry view has been hidden and the content shown
        // by the time of the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(retry.isShown());
        assertTrue(content.isShown());
    }

    @Test
    public void groupsWithoutASeparatorFlagAreLaidOut() {
        // Removing the key leaves two groups with no separatorFlag at all; both must still become
        // widgets, giving 2 children.
        String noFlag = group("Weather", "Any", null).replace(",\"separatorFlag\":0", "");
        TestServer.reply(LAYOUT_API, layout(1, noFlag, noFlag));
        MainActivity main = MainScreenTest.openMain();
        ViewGroup content = (ViewGroup) ((ViewGroup) main.findViewById(R.id.content_container)).getChildAt(0);
        assertEquals(2, content.getChildCount());
    }
}
