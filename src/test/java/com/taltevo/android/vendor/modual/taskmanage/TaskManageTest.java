/*
 * Walks task management from the launchpad action: the privilege check, the community chooser, the
 * task screen with its status tabs and menus, the list of tasks open to grab, and processing one
 * task from its post detail. The privilege reply decides the path: a privilege string is carried
 * on into the task list requests, while an error shows the authority-limit layout. Each step is
 * replayed as a real activity from the intent the previous screen started, with TestServer replies
 * registered before the screen that sends the request is created.
 */
package com.taltevo.android.vendor.modual.taskmanage;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.dispatcher.DispatchingController;
import com.taltevo.android.testing.TestServer;
import com.taltevo.android.vendor.main.adapter.ServicePagerHelper;
import com.taltevo.android.forum.activity.PostDetailActivity;
import com.taltevo.android.vendor.modual.taskmanage.fragment.MyTaskFragment;
import com.taltevo.android.vendor.modual.taskmanage.fragment.TaskListForGrabFragment;
import com.taltevo.android.vendor.modual.taskmanage.fragment.TaskManageFragment;
import com.taltevo.rest.launchpad.ActionType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Task management from its launchpad action: privilege, community choice, the status tabs and the my-task menu. */
@RunWith(RobolectricTestRunner.class)
public class TaskManageTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void privilegedUserPicksACommunityAndGetsTheStatusTabs() {
        // The privilege string returned here is sent back as entrancePrivilege with the task list
        // request.
        TestServer.reply("/ui/privilege/getEntranceByPrivilege", "{\"entrancePrivilege\":\"task_all_list\"}");
        TestServer.reply("/ui/community/listCommunitiesByScene", "{\"dtos\":[{\"id\":11,\"name\":\"Park A\"},{\"id\":12,\"name\":\"Park B\"}]}");
        TestServer.reply("/org/listTaskTopics", "{\"posts\":[]}");
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        // The last argument is the action data; its module value goes out with the privilege
        // request.
        DispatchingController.forward(launcher, ActionType.TASK_MANAGE.getCode(), "", "{\"module\":\"repair\"}");
        FragmentLaunch chooser = Robolectric.buildActivity(FragmentLaunch.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        TestServer.await();
        assertEquals("repair", TestServer.lastParams("/ui/privilege/getEntranceByPrivilege").get("module"));

        ListView communities = chooser.findViewById(R.id.listview);
        shadowOf(communities).populateItems();
        // Each chooser row is a bare TextView holding the community name.
        assertEquals("Park B", ((TextView) communities.getChildAt(1)).getText().toString());
        // Picking Park B, id 12, starts the task screen for that community.
        shadowOf(communities).performItemClick(1);
        Intent manageIntent = shadowOf(chooser).getNextStartedActivity();
        FragmentLaunch manage = Robolectric.buildActivity(FragmentLaunch.class, manageIntent).setup().get();
        TestServer.await();

        ServicePagerHelper tabs = manage.findViewById(R.id.tabs);
        // Four tabs are created as direct children of the tab strip.
        assertEquals(4, tabs.getChildCount());
        assertEquals("待处理", ((TextView) tabs.getChildAt(0)).getText().toString());
        Map<String, String> sent = TestServer.lastParams("/org/listTaskTopics");
        assertEquals("12", sent.get("communityId"));
        assertEquals("task_all_list", sent.get("entrancePrivilege"));

        shadowOf(manage).clickMenuItem(R.id.menu_mytask);
        assertEquals(MyTaskFragment.class.getName(), shadowOf(manage).getNextStartedActivity().getStringExtra(FragmentLaunch.KEY_FRAGMENT_NAME));
    }

    @Test
    public void grabbingPrivilegeOpensTheTasksOpenToGrab() {
        TestServer.reply("/org/listTaskTopics", "{\"posts\":[]}");
        TestServer.reply("/org/listGrabTaskTopics", "{\"posts\":[]}");
        Activity chooser = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts the task screen directly with a privilege and community 12, skipping the chooser.
        TaskManageFragment.actionActivity(chooser, "task_guarantee_list", 12L);
        FragmentLaunch manage = Robolectric.buildActivity(FragmentLaunch.class, shadowOf(chooser).getNextStartedActivity()).setup().get();
        shadowOf(manage).clickMenuItem(R.id.menu_grab_task);
        // Only set up, not kept: the grab list screen sends its request while being created.
        Robolectric.buildActivity(FragmentLaunch.class, shadowOf(manage).getNextStartedActivity()).setup();
        TestServer.await();
        Map<String, String> sent = TestServer.lastParams("/org/listGrabTaskTopics");
        // The grab list asks with option 3 for the community the task screen was given.
        assertEquals("3", sent.get("option"));
        assertEquals("12", sent.get("communityId"));
    }

    @Test
    public void tappingTheGrabListsFooterOpensNothing() {
        TestServer.reply("/org/listGrabTaskTopics", "{\"posts\":[]}");
        Activity manage = Robolectric.buildActivity(Activity.class).setup().get();
        TaskListForGrabFragment.actionActivity(manage, 12L, "task_guarantee_list");
        FragmentLaunch grab = Robolectric.buildActivity(FragmentLaunch.class, shadowOf(manage).getNextStartedActivity()).setup().get();
        TestServer.await();
        ListView list = grab.findViewById(R.id.listview);
        // The test treats the last position as the footer; its view is built from the adapter and
        // clicked through ListView.performItemClick.
        int footer = list.getCount() - 1;
        list.performItemClick(list.getAdapter().getView(footer, null, list), footer, footer);
        // No activity is started for the footer.
        assertNull(shadowOf(grab).getNextStartedActivity());
    }

    @Test
    public void processingATaskSendsTheOperatorAndTheStatusPicked() {
        // embeddedJson is a JSON string inside the topic, hence the doubled escaping; its targetId
        // 5 and targetName Li are the operator, and taskStatus 1 the current status.
        TestServer.reply("/forum/getTopic", "{\"forumId\":1,\"id\":40,\"privateFlag\":0,\"embeddedJson\":"
                + "\"{\\\"id\\\":40,\\\"targetId\\\":5,\\\"targetName\\\":\\\"Li\\\",\\\"taskStatus\\\":1}\"}");
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        PostDetailActivity.actionActivity(list, 1L, 40L, Option.ALL.getCode(), "");
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        TestServer.await();
        // Menu item id 1 on the post detail opens the processing screen.
        shadowOf(detail).clickMenuItem(1);
        FragmentLaunch process = Robolectric.buildActivity(FragmentLaunch.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("Li", ((TextView) process.findViewById(R.id.tv_process_person_name)).getText().toString());
        assertEquals("待处理", ((TextView) process.findViewById(R.id.tv_process_status)).getText().toString());

        process.findViewById(R.id.layout_status_change).performClick();
        Intent pick = shadowOf(process).getNextStartedActivity();
        FragmentLaunch picker = Robolectric.buildActivity(FragmentLaunch.class, pick).setup().get();
        // The picker's ListView is reached as the first child of the content root.
        ListView values = (ListView) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(values).populateItems();
        shadowOf(values).performItemClick(2);
        // The picker's result intent is delivered to the processing screen by hand through
        // receiveResult, matched to the intent that started the picker.
        shadowOf(process).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("已完成", ((TextView) process.findViewById(R.id.tv_process_status)).getText().toString());

        TestServer.reply("/org/processingTask", null);
        shadowOf(process).clickMenuItem(R.id.menu_action_done);
        TestServer.await();
        Map<String, String> sent = TestServer.lastParams("/org/processingTask");
        // userId is the embedded targetId 5, not the topic id 40; taskStatus 3 is the value for
        // the row picked at position 2, and privateFlag 0 comes from the topic.
        assertEquals("5", sent.get("userId"));
        assertEquals("3", sent.get("taskStatus"));
        assertEquals("0", sent.get("privateFlag"));
    }

    @Test
    public void userWithoutPrivilegeSeesTheLimit() {
        TestServer.error("/ui/privilege/getEntranceByPrivilege", 100001, "no privilege");
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        DispatchingController.forward(launcher, ActionType.TASK_MANAGE.getCode(), "", "{\"module\":\"repair\"}");
        FragmentLaunch chooser = Robolectric.buildActivity(FragmentLaunch.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        TestServer.await();
        // An error reply to the privilege request is enough to make the limit layout visible.
        assertEquals(android.view.View.VISIBLE, chooser.findViewById(R.id.layout_authority_limit).getVisibility());
    }
}
