package com.taltevo.android.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.cache.EntityCache;
import com.taltevo.android.entity.Entity;
import com.taltevo.android.gallery.ImageChooserActivity;
import com.taltevo.android.router.Router;
import com.taltevo.android.testing.HttpClientTestRunner;
import com.taltevo.android.testing.TestServer;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.family.FamilyDTO;
import com.taltevo.rest.user.UserCurrentEntityType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HttpClientTestRunner.class)
public class AddressesTest {

    @Before
    public void setUp() {
        TestServer.start();
        // Replacing membershipStatus 3 with 1 puts the scene's family into the waiting state for
        // every test in this class.
        Ui.enterScene(UserCurrentEntityType.FAMILY, Ui.FAMILY.replace("\"membershipStatus\":3", "\"membershipStatus\":1"));
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /**
     * Caches the given family JSON as an entity before routing, so the list screen has that family
     * to show. Returns the list even if the row never shows up, so a caller then fails on a null
     * row.
     */
    static ListView addresses(Context context, String family) {
        EntityCache.update(context, Entity.toEntity(GsonHelper.fromJson(family, FamilyDTO.class)));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Router.open(host, "zl://address/list");
        Activity activity = Ui.next(host);
        ListView list = (ListView) activity.findViewById(R.id.list_family_addr);
        // Waits on the server at most 50 times, stopping as soon as the Park 2-301 row is found.
        for (int i = 0; i < 50 && Ui.row(list, "Park 2-301") == null; i++) {
            TestServer.await();
        }
        return list;
    }

    @Test
    public void waitingAddressUploadsItsProofAndLongPressDeletesIt() throws Exception {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        ListView list = addresses(context, Ui.FAMILY.replace("\"membershipStatus\":3", "\"membershipStatus\":1"));
        View row = Ui.row(list, "Park 2-301");
        // In the waiting state the row shows the address, then a newline, then the waiting status
        // string; the row text is also the failure message.
        assertTrue(Ui.texts(row), Ui.texts(row).contains("Park 2-301\n" + context.getString(R.string.address_status_waiting)));
        assertEquals(View.GONE, row.findViewById(R.id.tv_members).getVisibility());

        // proof: pick a photo, upload it, attach it to the family
        row.findViewById(R.id.tv_verify).performClick();
        Activity proof = Ui.next((Activity) list.getContext());
        proof.findViewById(R.id.tv_add).performClick();
        Ui.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), context.getString(R.string.picture_album));
        Intent chooser = shadowOf(proof).getNextStartedActivityForResult().intent;
        assertEquals(ImageChooserActivity.class.getName(), chooser.getComponent().getClassName());
        File photo = new File(context.getCacheDir(), "bill.jpg");
        // Three bytes are written so that a real file exists at the path the chooser result hands
        // over for upload.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(proof).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("files", new ArrayList<>(Arrays.asList(photo.getPath()))));
        context.getSharedPreferences("shared_prefs", 0).edit()
                .putString("content_server", TestServer.url("").substring("http://".length())).commit();
        TestServer.reply("/upload/image", "{\"uri\":\"cs://1/image/bill\",\"url\":\"http://cs/bill.jpg\"}");
        TestServer.reply("/family/updateFamilyInfo", null);
        proof.findViewById(R.id.btn_submit).performClick();
        // Two awaits cover the two requests in turn: the image upload, then the family update that
        // uses its result.
        TestServer.await();
        TestServer.await();
        // The uri from the upload reply, not its url, is what the update sends as
        // proofResourceUri.
        assertEquals("cs://1/image/bill", TestServer.lastParams("/family/updateFamilyInfo").get("proofResourceUri"));
        assertTrue(proof.isFinishing());

        TestServer.reply("/address/disclaimAddress", null);
        // The row to long-press is found by the family id 21 of its adapter item, not by position.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((FamilyDTO) list.getAdapter().getItem(i)).getId() == 21) {
                list.getOnItemLongClickListener().onItemLongClick(list, null, i, 0);
            }
        }
        ListView menu = Ui.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        assertTrue(Ui.texts(menu.getAdapter().getView(0, null, menu)).contains(context.getString(R.string.dialog_addr_delete)));
        menu.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_prompt_confirm).performClick();
        TestServer.await();
        // The disclaim request carries addressId 31, not the family id 21.
        assertEquals("31", TestServer.lastParams("/address/disclaimAddress").get("addressId"));
    }

    @Test
    public void activeAddressListsTheFamilyMembersWhosePhoneDials() {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        ListView list = addresses(context, Ui.FAMILY);
        View row = Ui.row(list, "Park 2-301");
        // With membershipStatus 3 the verify link is hidden.
        assertEquals(View.GONE, row.findViewById(R.id.tv_verify).getVisibility());
        row.findViewById(R.id.tv_qr).performClick();
        Ui.next((Activity) list.getContext());
        // The QR code is requested for family 21 with inviterId 0.
        assertEquals("{\"familyId\":21,\"inviterId\":0}", TestServer.lastParams("/qrcode/newQRCode").get("actionData"));

        TestServer.reply("/family/listOwningFamilyMembers", "[{\"memberUid\":5,\"memberName\":\"Mom\",\"cellPhone\":\"13900000005\"}]");
        row.findViewById(R.id.tv_members).performClick();
        Activity members = Ui.next((Activity) list.getContext());
        // The member list is fetched with the family id 21 as id.
        assertEquals("21", TestServer.lastParams("/family/listOwningFamilyMembers").get("id"));
        ListView rows = Ui.find(members.findViewById(android.R.id.content), ListView.class);
        View member = rows.getAdapter().getView(0, null, rows);
        assertTrue(Ui.texts(member).contains("Mom\n13900000005"));
        member.findViewById(R.id.contacts_listview_item_ibtn_call).performClick();
        Intent dial = shadowOf(members).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The call button starts a dial intent with the member's phone as a tel: URI, not a direct
        // call.
        assertEquals("tel:13900000005", dial.getDataString());
    }
}
