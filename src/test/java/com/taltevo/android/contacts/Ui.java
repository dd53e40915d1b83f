/*
 * Helpers shared by the contacts tests. They store a scene, launch the activity a host has
 * started, and read or search view trees. enterScene has to run before a screen that reads the
 * current scene is built, and next expects the host to have started an explicit intent. texts,
 * rows and row turn visible text into newline-ended strings that tests then search.
 */
package com.taltevo.android.contacts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.testing.TestServer;
import com.taltevo.rest.ui.user.SceneDTO;
import com.taltevo.rest.user.UserCurrentEntityType;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** Small helpers of the contacts/groups/address tests. */
final class Ui {
    /**
     * Enterprise scene content. Its communityId 8 is the ownerId the hot-line test expects.
     */
    static final String ENTERPRISE = "{\"id\":3,\"name\":\"Acme\",\"communityId\":8,\"communityName\":\"Park\",\"cityId\":1,"
            + "\"cityName\":\"City\",\"defaultForumId\":5,\"feedbackForumId\":6,\"contactStatus\":3}";
    /**
     * Family scene content. Its id 21 is the chat id the new-message test expects for the family
     * entry.
     */
    static final String FAMILY = "{\"id\":21,\"addressId\":31,\"address\":\"Park 2-301\",\"buildingName\":\"2\",\"apartmentName\":\"301\","
            + "\"communityId\":8,\"communityName\":\"Park\",\"cityId\":1,\"cityName\":\"City\",\"membershipStatus\":3}";

    private Ui() {
    }

    /**
     * The token is "scene-" plus the type code, so the two entity types get different tokens.
     */
    static void enterScene(UserCurrentEntityType type, String content) {
        SceneDTO scene = new SceneDTO();
        scene.setSceneToken("scene-" + type.getCode());
        scene.setEntityType(type.getCode());
        scene.setEntityContent(content);
        SceneHelper.update(scene);
    }

    /** Starts the activity the host was asked to start, and lets its requests finish. */
    static Activity next(Activity host) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The intent has to name a component, because classOf loads that class by name. An unknown
        // class name becomes an IllegalStateException.
        Activity activity = Robolectric.buildActivity(classOf(intent), intent).setup().get();
        TestServer.await();
        TestServer.await();
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Walks the tree depth first and skips a view that is null or not VISIBLE, along with all its
     * children. Each TextView adds its text and a newline, so a row with "Repairs" and "0755-1234"
     * gives "Repairs\n0755-1234\n".
     */
    static String texts(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        // The instanceof check in the loop condition means a view that is neither a TextView nor a
        // ViewGroup adds nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /** Texts of all rows the list's adapter gives. */
    static String rows(android.widget.ListView list) {
        StringBuilder sb = new StringBuilder();
        // Goes through every adapter position, including any header or footer rows the adapter
        // reports.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return sb.toString();
    }

    /** The first row whose texts contain text, or null. */
    static View row(android.widget.ListView list, String text) {
        // Builds a fresh view for each position and matches on a substring of its joined texts, so
        // "Zhao" also matches a row showing "Zhao Wei".
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                return row;
            }
        }
        return null;
    }

    /** Clicks the visible text view showing text under root. */
    static void click(View root, String text) {
        // A view matches only when its whole text is equal to the given text. The walk goes on
        // after a click, so every matching view under root is clicked.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            click(((ViewGroup) root).getChildAt(i), text);
        }
    }

    static <T extends View> T find(View root, Class<T> type) {
        // Root itself is checked first, then its children in order, so the first match in
        // pre-order is returned. It returns null if no view matches.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
