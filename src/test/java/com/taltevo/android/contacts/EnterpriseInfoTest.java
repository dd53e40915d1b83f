/*
 * Robolectric tests of the enterprise info screen. The open helper enters the enterprise scene
 * with a given fixture, caches the same enterprise as an entity and starts the info activity. An
 * approved member sees the company, address and passed status, and the certify menu item asks for
 * confirmation before leaving enterprise 3. A waiting applicant leaves without a prompt and lands
 * on the application screen, where a keyword search and a tap on a result send a new contact
 * request and close the screen.
 */
package com.taltevo.android.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.cache.EntityCache;
import com.taltevo.android.enterprise.EnterpriseCertificateApplicationActivity;
import com.taltevo.android.enterprise.EnterpriseInfoActivity;
import com.taltevo.android.entity.Entity;
import com.taltevo.android.testing.TestServer;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.enterprise.EnterpriseDTO;
import com.taltevo.rest.user.UserCurrentEntityType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EnterpriseInfoTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /**
     * The scene and the entity cache are both filled from the same JSON, so what the screen shows
     * matches the current enterprise.
     */
    private static Activity open(String enterprise) {
        Ui.enterScene(UserCurrentEntityType.ENTERPRISE, enterprise);
        Context context = RuntimeEnvironment.getApplication();
        EntityCache.update(context, Entity.toEntity(GsonHelper.fromJson(enterprise, EnterpriseDTO.class)));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EnterpriseInfoActivity.actionActivity(host);
        return Ui.next(host);
    }

    @Test
    public void memberSeesTheCompanyAndExitsIt() {
        // Two address entries are added to the fixture, and the screen is expected to join them
        // with a newline into one text.
        Activity activity = open(Ui.ENTERPRISE.replace("}", ",\"address\":[{\"address\":\"1 Park Road\"},{\"address\":\"Tower B\"}]}"));
        assertEquals("Acme", ((TextView) activity.findViewById(R.id.tv_company)).getText().toString());
        assertEquals("1 Park Road\nTower B", ((TextView) activity.findViewById(R.id.tv_addr)).getText().toString());
        assertEquals(activity.getString(R.string.enterprise_status_passed), ((TextView) activity.findViewById(R.id.tv_status)).getText().toString());

        TestServer.reply("/contact/leave", null);
        // For a member with contactStatus 3, the certify menu item opens a confirm prompt;
        // confirming sends the leave request for enterprise 3 and closes the screen.
        shadowOf(activity).clickMenuItem(R.id.menu_option_enterprise_certify);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_prompt_confirm).performClick();
        TestServer.await();
        assertEquals("3", TestServer.lastParams("/contact/leave").get("enterpriseId"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void waitingApplicantReappliesToAnotherCompany() {
        // contactStatus 1 makes the status text read as waiting.
        Activity activity = open(Ui.ENTERPRISE.replace("\"contactStatus\":3", "\"contactStatus\":1"));
        assertEquals(activity.getString(R.string.enterprise_status_waiting), ((TextView) activity.findViewById(R.id.tv_status)).getText().toString());

        TestServer.reply("/contact/leave", null);
        shadowOf(activity).clickMenuItem(R.id.menu_option_enterprise_certify);
        // No prompt is confirmed here: the leave request is awaited right after the menu click,
        // and then the application activity must have been started.
        TestServer.await();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EnterpriseCertificateApplicationActivity.class.getName(), intent.getComponent().getClassName());
        Activity apply = Robolectric.buildActivity(EnterpriseCertificateApplicationActivity.class, intent).setup().get();

        // Both replies are set before the search, because the list tap below sends the second
        // request without another setup step.
        TestServer.reply("/enterprise/searchEnterprise", "[{\"id\":4,\"name\":\"Beta Ltd\"}]");
        TestServer.reply("/contact/createContactByUserIdCommand", "{\"enterpriseId\":4,\"status\":1}");
        ((EditText) apply.findViewById(R.id.et_keyword)).setText("Beta");
        apply.findViewById(R.id.btn_search).performClick();
        TestServer.await();
        assertEquals("Beta", TestServer.lastParams("/enterprise/searchEnterprise").get("keyword"));
        ListView list = (ListView) apply.findViewById(R.id.list_enterprises);
        // The result row text is the company name followed by a newline.
        assertEquals("Beta Ltd\n", Ui.texts(list.getAdapter().getView(0, null, list)));
        list.performItemClick(null, 0, 0);
        TestServer.await();
        // Choosing Beta Ltd sends enterpriseId 4, then the application screen finishes.
        assertEquals("4", TestServer.lastParams("/contact/createContactByUserIdCommand").get("enterpriseId"));
        assertTrue(apply.isFinishing());
    }
}
