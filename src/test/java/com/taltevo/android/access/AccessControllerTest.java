/*
 * Checks that SERVICE access depends on the membership state in the current enterprise scene. One
 * helper makes a scene current through SceneHelper, so each verify call sees the scene entered
 * last. Another flattens a dialog's view tree into text so the refusal message can be found. The
 * test first enters a scene without a contact status and expects a refusal with a dialog. It then
 * enters one with an active status and expects approval.
 */
package com.taltevo.android.access;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.ui.user.SceneDTO;
import com.taltevo.rest.user.UserCurrentEntityType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccessControllerTest {

    /**
     * Builds a scene whose entity content is a JSON string and makes it current; in this test the
     * verify result changes only with the scene entered here, so the call must come before the
     * check it affects.
     */
    private static void enterScene(String token, UserCurrentEntityType type, String content) {
        SceneDTO scene = new SceneDTO();
        scene.setSceneToken(token);
        scene.setEntityType(type.getCode());
        scene.setEntityContent(content);
        SceneHelper.update(scene);
    }

    /**
     * Gathers the text of every TextView under the view, depth first, one per line; a view that is
     * neither a TextView nor a ViewGroup gives an empty string.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    @Test
    public void serviceNeedsAnAddressOrAnActiveCompanyMembership() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // This enterprise content has no contactStatus field, so the scene carries no membership
        // state and SERVICE access is expected to be refused.
        enterScene("s1", UserCurrentEntityType.ENTERPRISE, "{\"id\":3,\"communityId\":9,\"cityId\":1,\"defaultForumId\":1,\"feedbackForumId\":2,\"name\":\"Acme\"}");
        assertFalse(AccessController.verify(activity, Access.SERVICE));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(activity.getString(R.string.access_need_verify)));

        // A new scene token whose content sets contactStatus to the ACTIVE code is enough for the
        // same check to pass.
        enterScene("s2", UserCurrentEntityType.ENTERPRISE,
                "{\"id\":3,\"communityId\":9,\"cityId\":1,\"defaultForumId\":1,\"feedbackForumId\":2,\"name\":\"Acme\",\"contactStatus\":" + GroupMemberStatus.ACTIVE.getCode() + "}");
        assertTrue(AccessController.verify(activity, Access.SERVICE));
    }
}
