/*
 * Keeps the currently selected scene as JSON in local preferences under a single key, so the
 * choice persists between runs. Each getter calls current(), which reads and parses the stored
 * JSON again, so every getter sees the latest saved value and returns "" when nothing is stored.
 * update() writes a scene and signals the app only when its token differs from the stored one.
 * reset() reconciles the stored choice with a fresh scene list, keeping it when it is still listed
 * and otherwise selecting the first entry.
 */
package com.taltevo.android.scene;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.ui.user.SceneDTO;

import java.util.List;

public class SceneHelper {
    private static final String KEY = "pref_current_scene";

    /**
     * Returns null when the preference is missing or was cleared to "" by update or reset; there
     * is no in-memory cache, so every call parses the stored JSON again.
     */
    private static SceneDTO current() {
        String sceneJson = LocalPreferences.getString(TaltevoApp.getContext(), KEY, "");
        if (Utils.isNullString(sceneJson)) {
            return null;
        }
        return GsonHelper.fromJson(sceneJson, SceneDTO.class);
    }

    /**
     * A null dto or a dto without a token clears the stored scene, and clearing does not call
     * onContextChanged. Comparison is by token only: if the stored token is "a" and dto carries
     * "a" with a new name, nothing is written.
     */
    public static void update(SceneDTO dto) {
        if (dto == null || dto.getSceneToken() == null) {
            // clear content
            LocalPreferences.saveString(TaltevoApp.getContext(), KEY, "");
        } else {
            // getToken() returns "" when nothing is stored, so any non-empty token counts as a
            // change in that case.
            if (!getToken().equals(dto.getSceneToken())) {
                LocalPreferences.saveString(TaltevoApp.getContext(), KEY, GsonHelper.toJson(dto));
                // notify content changed
                TaltevoApp.onContextChanged();
            }
        }
    }

    /**
     * Given the latest scene list, keeps the stored scene if its token appears in the list and
     * otherwise selects the first entry through update(). Example: with stored "b", the list [a,
     * b] leaves it unchanged, while [a, c] stores a and fires onContextChanged.
     */
    public static void reset(List<SceneDTO> sceneDTOs) {
        // scene list is empty.
        if (sceneDTOs == null || sceneDTOs.size() == 0) {
            // clear current scene
            LocalPreferences.saveString(TaltevoApp.getContext(), KEY, "");
            return;
        }

        String sceneJson = LocalPreferences.getString(TaltevoApp.getContext(), KEY, "");
        if (!Utils.isNullString(sceneJson)) {
            SceneDTO current = GsonHelper.fromJson(sceneJson, SceneDTO.class);

            // check if current scene is available.
            for (SceneDTO dto : sceneDTOs) {
                // Null entries are skipped, and a match is decided by token alone.
                if (dto != null && dto.getSceneToken().equals(current.getSceneToken())) {
                    return;
                }
            }
        }

        // update current scene
        update(sceneDTOs.get(0));
    }

    public static String getToken() {
        SceneDTO dto = current();
        return dto == null ? "" : dto.getSceneToken();
    }

    public static String getDisplay() {
        SceneDTO dto = current();
        return dto == null ? "" : dto.getName();
    }

    public static String getDisplayAlias() {
        SceneDTO dto = current();
        return dto == null ? "" : dto.getAliasName();
    }

    public static String getEntityType() {
        SceneDTO dto = current();
        return dto == null ? "" : dto.getEntityType();
    }

    public static String getEntityContent() {
        SceneDTO dto = current();
        return dto == null ? "" : dto.getEntityContent();
    }

    /**
     * True when the stored scene's token is non-empty according to Utils.isNullString.
     */
    public static boolean isValid() {
        return !Utils.isNullString(getToken());
    }

}
