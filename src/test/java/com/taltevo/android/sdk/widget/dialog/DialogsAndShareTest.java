/*
 * Checks that the confirm, input and menu dialogs show their labels and pass the user's choice to
 * their listeners. It also checks that the share activity opened through the router either sends
 * the link text once or hands the share to the social service. All three dialogs write into one
 * shared call log, so the final assertion also pins the order and count of callbacks.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.taltevo.android.router.Router;
import com.taltevo.android.sdk.widget.Res;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogsAndShareTest {

    /**
     * One set-up activity hosts every dialog and is the source for router calls; a fresh one is
     * built for each test method.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Callback log. Each listener appends a tag ending in ';', so a single string comparison
     * checks which callbacks fired and in what order.
     */
    private final StringBuilder calls = new StringBuilder();

    /**
     * Resolves the view id from its resource name through Res at run time, then casts the found
     * view to TextView.
     */
    private TextView text(android.app.Dialog dialog, String id) {
        return (TextView) dialog.findViewById(Res.id(activity, id));
    }

    @Test
    public void dialogsShowTheirLabelsAndReportTheChoice() {
        ConfirmDialog confirm = new ConfirmDialog(activity, "Renew", "Expired", "Later", "Renew now",
                new ConfirmDialog.OnConfirmClickedListener() {
                    public void onConfirmClicked() {
                        calls.append("confirm;");
                    }

                    public void onCancelClicked() {
                        calls.append("cancel;");
                    }
                });
        confirm.show();
        assertEquals("Later", text(confirm, "dialog_prompt_cancel").getText().toString());
        assertEquals("Renew now", text(confirm, "dialog_prompt_confirm").getText().toString());
        // Clicking confirm must call onConfirmClicked and dismiss the dialog. Cancel is never
        // clicked, so "cancel;" must not appear in the log.
        text(confirm, "dialog_prompt_confirm").performClick();
        assertFalse(confirm.isShowing());

        InputDialog input = new InputDialog(activity, "Name", "hint", "", null, new InputDialog.OnInputDialogListener() {
            public void onInputDone(android.view.View ui, String inputStr) {
                calls.append("input:").append(inputStr).append(';');
            }

            public void onInputCancel(android.view.View view) {
                calls.append("input-cancel;");
            }
        });
        input.show();
        // OK is pressed first while the field is still empty, yet the log expects only
        // "input:Neighbours;". So an empty input must reach neither onInputDone nor onInputCancel.
        text(input, "tv_ok").performClick();
        ((EditText) input.findViewById(Res.id(activity, "et_content"))).setText("Neighbours");
        text(input, "tv_ok").performClick();

        MenuDialog menu = new MenuDialog(activity);
        ArrayList<MenuDialogItem> items = new ArrayList<>();
        items.add(new MenuDialogItem(3, "Delete address", "family-7"));
        menu.setMenu(items);
        menu.setOnMenuClickListener(new MenuDialog.OnMenuClickListener() {
            public void OnMenuClick(int position, MenuDialogItem item) {
                calls.append("menu:").append(item.id).append(item.object).append(';');
            }
        });
        menu.show();
        // Simulates a tap on row 0 directly, with no list view, so the listener receives the first
        // item: id 3 and object "family-7".
        menu.onItemClick(null, null, 0, 0);

        assertEquals("confirm;input:Neighbours;menu:3family-7;", calls.toString());
    }

    @Test
    public void pageSharesOnceAsTextAndToWeChat() {
        // The title is percent-encoded in the link. The shared text below expects it decoded, with
        // a space joining the title and the url.
        String link = "zl://share/default?title=Park%20news&url=http://127.0.0.1/news";
        Router.open(activity, link);
        Intent start = shadowOf(activity).getNextStartedActivity();
        ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class, start).setup();
        // Setting up ShareActivity must start the send intent for a result at once.
        Intent send = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Park news http://127.0.0.1/news", send.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(controller.get()).clearNextStartedActivities();
        // Pausing and resuming must not start the send again, so the text is shared once per
        // launch.
        controller.pause().resume();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        // Adding the type parameter routes the share to SHARE_MEDIA.WEIXIN. The last entry
        // recorded in UMSocialService.SHARED must carry the title and that media, and the activity
        // must finish itself.
        Router.open(activity, link + "&type=" + PostShareDialog.POST_SHARE_TO_WECHAT);
        ShareActivity wechat = Robolectric.buildActivity(ShareActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Park news", UMSocialService.SHARED.get(UMSocialService.SHARED.size() - 1).title);
        assertEquals(SHARE_MEDIA.WEIXIN, UMSocialService.SHARED.get(UMSocialService.SHARED.size() - 1).media);
        assertTrue(wechat.isFinishing());
    }
}
