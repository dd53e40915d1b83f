/*
 * Maps each access kind to a resident and an enterprise strategy class, and picks one at run time
 * from the current scene's entity type and, for plain community scenes, the build's platform. Each
 * constant carries a numeric code for lookup and two strategy classes. AccessController calls
 * getClazz and then builds the chosen class by reflection.
 */
package com.taltevo.android.access;

import com.taltevo.android.Platform;
import com.taltevo.android.access.strategyImpl.EnterpriseCommunityForumAccessStrategy;
import com.taltevo.android.access.strategyImpl.EnterpriseCommunityServiceAccessStrategy;
import com.taltevo.android.access.strategyImpl.ResidentCommunityForumAccessStrategy;
import com.taltevo.android.access.strategyImpl.ResidentCommunityServiceAccessStrategy;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.rest.user.UserCurrentEntityType;

/**
 * 权限字典
 * Access verification for both resident mode and enterprise mode
 */
public enum Access {
    /**
     * The second argument is used by resident-side scenes and the third by enterprise-side scenes;
     * both must have a public (Activity, String) constructor for AccessController to build them.
     */
    SERVICE(1, ResidentCommunityServiceAccessStrategy.class, EnterpriseCommunityServiceAccessStrategy.class),
    FORUM(2, ResidentCommunityForumAccessStrategy.class, EnterpriseCommunityForumAccessStrategy.class);

    private int code;
    private Class<? extends AccessStrategyBase> resident, enterprise;

    Access(int code, Class<? extends AccessStrategyBase> resident, Class<? extends AccessStrategyBase> enterprise) {
        this.code = code;
        this.resident = resident;
        this.enterprise = enterprise;
    }

    /**
     * Scans the constants in order and returns the first whose code matches, so 2 gives FORUM; an
     * unknown code gives null.
     */
    public static Access fromCode(int code) {
        Access[] accesses = Access.values();
        for (Access access : accesses) {
            if (access.code == code) {
                return access;
            }
        }
        return null;
    }

    /**
     * Returns null when the scene's entity type code is not recognised or matches no case, which
     * AccessController treats as denied.
     */
    public Class<? extends AccessStrategyBase> getClazz() {
        Class<? extends AccessStrategyBase> clazz = null;
        UserCurrentEntityType entityType = UserCurrentEntityType.fromCode(SceneHelper.getEntityType());
        if (entityType != null) {
            switch (entityType) {
                case COMMUNITY:
                    // Only COMMUNITY needs the build platform to decide; for example a COMMUNITY
                    // scene in an ENTERPRISE build yields the enterprise class.
                    switch (Platform.fromCode(TaltevoApp.getBuildConfigs().platform)) {
                        case RESIDENT:
                            clazz = resident;
                            break;
                        case ENTERPRISE:
                            clazz = enterprise;
                            break;
                    }
                    break;
                case COMMUNITY_RESIDENTIAL:
                    clazz = resident;
                    break;
                case COMMUNITY_COMMERCIAL:
                    clazz = enterprise;
                    break;
                case ENTERPRISE:
                case ORGANIZATION:
                    clazz = enterprise;
                    break;
                case FAMILY:
                    clazz = resident;
                    break;
            }
        }
        return clazz;
    }

}
