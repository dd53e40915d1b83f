/*
 * Classifies a conversation into a CSM.State, a target id and a title; Console uses the state to
 * pick the member screen, the menu icon and whether input is allowed. G2G sessions become
 * USER_TO_GROUP, and U2U sessions point at the first other participant. Group sessions are
 * resolved from the cached group record when it has a privacy flag, otherwise from the current
 * entity context. Other session types, unsupported entity types, or a U2U session with no other
 * participant yield null, which callers must handle.
 */
package com.taltevo.android.message.conversation;

import android.app.Activity;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.message.client.MessageSessionType;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.group.GroupPrivacy;
import com.taltevo.rest.messaging.MessageChannel;
import com.taltevo.rest.user.UserCurrentEntityType;

/**
 * conversation 复合性
 */
public class CSM {

    private static final String TAG = CSM.class.getName();

    /**
     * Codes run from 0x00 to 0x08 in declaration order, resId is 0 where no icon is used, and the
     * flag tells whether typing is allowed. Icons are resolved through TaltevoApp.getContext()
     * when the enum is first initialised, so the app context must exist by then.
     */
    public enum State {
        USER_TO_USER((byte) 0x00, Res.drawable(TaltevoApp.getContext(), "ic_single_member"), true),
        USER_IN_FAMILY_INVALID((byte) 0x01, 0, false),
        USER_IN_FAMILY((byte) 0x02, Res.drawable(TaltevoApp.getContext(), "ic_group_member"), true),
        USER_IN_GROUP_PRIVATE_INVALID((byte) 0x03, 0, false),
        USER_IN_GROUP_PRIVATE((byte) 0x04, Res.drawable(TaltevoApp.getContext(), "ic_group_member"), true),
        USER_IN_GROUP_PUBLIC((byte) 0x05, 0, false),
        USER_TO_ADDRESS((byte) 0x06, 0, false),
        USER_TO_GROUP((byte) 0x07, 0, true), // support input
        INVALID((byte) 0x08, 0, false);

        public byte getCode() {
            return code;
        }

        public int getResId() {
            return resId;
        }

        public boolean isInputSupport() {
            return inputSupport;
        }

        private int resId;
        private boolean inputSupport;
        private byte code;

        private State(byte code, int resId, boolean inputSupport) {
            this.code = code;
            this.resId = resId;
            this.inputSupport = inputSupport;
        }

        /**
         * Linear search over values(): 0x05 yields USER_IN_GROUP_PUBLIC, while null or an
         * unmatched code such as 0x09 yields null.
         */
        public static State fromCode(Byte code) {
            if (code == null) {
                return null;
            }
            for (State item : State.values()) {
                if (item.getCode() == code.byteValue()) {
                    return item;
                }
            }
            return null;
        }
    }

    public State state;
    /**
     * Stays 0 in branches that never set it, such as USER_TO_GROUP.
     */
    public long targetId;
    public String title;

    public static CSM analysis(Activity activity, ConversationConfig config) {
        MessageSessionType sessionType = config.messageSession.getSessionType();
        if (sessionType == null) {
            return null;
        }

        CSM csm = new CSM();

        // Default title kept by G2G and U2U sessions; group branches replace it.
        csm.title = TaltevoApp.getContext().getString(Res.string(TaltevoApp.getContext(), "conversation_state_msg"));
        switch (sessionType) {
            case G2G_SESSION:
                csm.state = State.USER_TO_GROUP;
                break;

            case GROUP_SESSION:
                // The group id is the first participant's channel token parsed as a number; a
                // non-numeric token makes Long.valueOf throw.
                Long groupId = Long.valueOf(config.messageSession.getParticipants().get(0).getChannelToken());
                GroupDTO groupDTO = GroupCacheSupport.getByGroupId(activity, groupId);
                // For a private group the member status picks the active or invalid private state,
                // and a non-private group gives USER_IN_GROUP_PUBLIC. Each uses the group's name
                // as title.
                if (groupDTO != null && groupDTO.getPrivateFlag() != null) {
                    if (GroupPrivacy.PRIVATE == GroupPrivacy.fromCode(groupDTO.getPrivateFlag())) {
                        if (GroupMemberStatus.fromCode(groupDTO.getMemberStatus()) == GroupMemberStatus.ACTIVE) {
                            csm.state = State.USER_IN_GROUP_PRIVATE;
                            csm.targetId = groupId;
                            csm.title = groupDTO.getName();
                        } else {
                            csm.state = State.USER_IN_GROUP_PRIVATE_INVALID;
                            csm.targetId = groupId;
                            csm.title = groupDTO.getName();
                        }
                    } else {
                        csm.state = State.USER_IN_GROUP_PUBLIC;
                        csm.targetId = groupId;
                        csm.title = groupDTO.getName();
                    }
                    // Leaves the outer switch, skipping the entity-context fallback.
                    break;
                }

                // group not cached: fall back to the current entity context
                long entityId = EntityHelper.getEntityContextId();
                // The primitive entityId is compared with the unboxed group id. If the current
                // entity is another one, the result is INVALID for this group, titled with the
                // entity's display text.
                if (entityId != groupId){
                    csm.state = State.INVALID;
                    csm.targetId = groupId;
                    csm.title = EntityHelper.getEntityContextDisplay();
                    break;
                }

                UserCurrentEntityType entityType = UserCurrentEntityType.fromCode(SceneHelper.getEntityType());
                if (entityType == null) {
                    csm.state = State.INVALID;
                    csm.targetId = groupId;
                    csm.title = EntityHelper.getEntityContextDisplay();
                    break;
                }

                boolean entityIsActiveMember;
                // Example: group 42 equals entity 42 of type FAMILY with an active member, so the
                // result is USER_IN_FAMILY for 42 with the home title. Enterprises and
                // organizations also map to USER_IN_FAMILY but get the company title, and any
                // other type gives null.
                switch (entityType) {
                    case FAMILY:
                        entityIsActiveMember = EntityHelper.isCurrentMemberActive();
                        if (entityIsActiveMember) {
                            csm.state = State.USER_IN_FAMILY;
                            csm.targetId = entityId;
                            csm.title = TaltevoApp.getContext().getString(Res.string(TaltevoApp.getContext(), "conversation_state_home"));
                        } else {
                            csm.state = State.USER_IN_FAMILY_INVALID;
                            csm.targetId = entityId;
                            csm.title = EntityHelper.getEntityContextDisplay();
                        }
                        break;
                    case ENTERPRISE:
                    case ORGANIZATION:
                        entityIsActiveMember = EntityHelper.isCurrentMemberActive();
                        if (entityIsActiveMember) {
                            csm.state = State.USER_IN_FAMILY;
                            csm.targetId = entityId;
                            csm.title = TaltevoApp.getContext().getString(Res.string(TaltevoApp.getContext(), "conversation_state_company"));
                        } else {
                            csm.state = State.USER_IN_FAMILY_INVALID;
                            csm.targetId = entityId;
                            csm.title = EntityHelper.getEntityContextDisplay();
                        }
                        break;
                    default:
                        csm = null;
                        break;
                }

                break;

            case U2U_SESSION:
                Long uid = LocalPreferences.getUid(activity);
                // The inner break ends only the loop, so the first participant whose token differs
                // from the current uid becomes the target.
                for (MessageChannel channel : config.messageSession.getParticipants()) {
                    if (Long.valueOf(channel.getChannelToken()).equals(uid)) {
                        // myself
                    } else {
                        csm.state = State.USER_TO_USER;
                        csm.targetId = Long.valueOf(channel.getChannelToken());
                        break;
                    }
                }
                // no other participant
                if (csm.state == null) {
                    // Every participant was the current user, so no state was set.
                    csm = null;
                }
                break;

            default:
                csm = null;
                break;
        }
        return csm;
    }
}
