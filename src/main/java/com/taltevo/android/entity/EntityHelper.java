/*
 * Answers questions about the user's current scene entity, such as its id, display name,
 * community, city, forum ids and membership status. Every public method rebuilds an Entity through
 * the private toEntity from the type code and JSON that SceneHelper holds. Each call therefore
 * parses the JSON afresh and follows the scene's latest content. When there is no usable scene
 * entity, each method returns a fixed fallback: 0 for ids, "" for names, 1 and 2 for forum ids,
 * false or null for membership, and a resource string for the community name.
 */
package com.taltevo.android.entity;

import android.content.Context;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.address.CommunityDTO;
import com.taltevo.rest.enterprise.EnterpriseDTO;
import com.taltevo.rest.family.FamilyDTO;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.organization.OrganizationDTO;
import com.taltevo.rest.user.UserCurrentEntityType;

public class EntityHelper {

    private static final String TAG = EntityHelper.class.getName();

    /**
     * The application-wide context, needed for resource lookups because these static methods have
     * none of their own.
     */
    private static Context getContext(){
        return TaltevoApp.getContext();
    }

    /**
     * Needs both a non-empty type code and non-empty content, plus a known type, or it returns
     * null. The residential, commercial and plain community types all parse as CommunityDTO, and
     * Entity.toEntity stamps the result with the plain COMMUNITY code, so the original subtype is
     * lost in the Entity.
     */
    private static Entity toEntity(){

        Entity entity = null;

        String entityType = SceneHelper.getEntityType();
        String entityContent = SceneHelper.getEntityContent();

        if(!Utils.isNullString(entityType) && !Utils.isNullString(entityContent)){
            UserCurrentEntityType userCurrentEntityType = UserCurrentEntityType.fromCode(entityType);
            if(null != userCurrentEntityType){
                switch (userCurrentEntityType){
                    case COMMUNITY_RESIDENTIAL:
                    case COMMUNITY_COMMERCIAL:
                    case COMMUNITY:
                        CommunityDTO communityDTO = GsonHelper.fromJson(entityContent, CommunityDTO.class);
                        entity = Entity.toEntity(communityDTO);
                        break;
                    case ENTERPRISE:
                        EnterpriseDTO enterprise = GsonHelper.fromJson(entityContent, EnterpriseDTO.class);
                        entity = Entity.toEntity(enterprise);
                        break;
                    case FAMILY:
                        FamilyDTO family = GsonHelper.fromJson(entityContent, FamilyDTO.class);
                        entity = Entity.toEntity(family);
                        break;
                    case ORGANIZATION:
                        OrganizationDTO organizationDTO = GsonHelper.fromJson(entityContent, OrganizationDTO.class);
                        entity = Entity.toEntity(organizationDTO);
                        break;
                    default:
                        break;
                }
            }
        }

        return entity;
    }

    //当前小区名
    public static String getCurrentCommunityName(){
        String result = null;

        Entity entity = EntityHelper.toEntity();

        // The entity's own community name is used if it is non-empty. Otherwise a resource string
        // is picked by scene type: enterprise and organization get the enterprise text, and
        // everything else, including an unknown type, gets the community text. For example, an
        // organization, whose community is always "", always takes the enterprise text.
        if(null != entity && !Utils.isNullString(entity.getCommunity())){
            result = entity.getCommunity();
        }else{
            UserCurrentEntityType userCurrentEntityType = UserCurrentEntityType.fromCode(SceneHelper.getEntityType());
            if(null != userCurrentEntityType){
                switch (userCurrentEntityType){
                    case ENTERPRISE:
                        result = getContext().getString(Res.string(getContext(), "get_enterprise_of_mine"));
                        break;
                    case FAMILY:
                        result = getContext().getString(Res.string(getContext(), "get_community_of_mine"));
                        break;
                    case ORGANIZATION:
                        result = getContext().getString(Res.string(getContext(), "get_enterprise_of_mine"));
                        break;
                    default:
                        result = getContext().getString(Res.string(getContext(), "get_community_of_mine"));
                        break;
                }
            }else{
                result = getContext().getString(Res.string(getContext(), "get_community_of_mine"));
            }
        }

        return result;
    }

    //当前小区id
    public static long getCurrentCommunityId(){

        // 0 when there is no current entity; an organization also yields 0 because Entity stores
        // no community for it.
        long result = 0;

        Entity entity = EntityHelper.toEntity();
        if(null != entity){
            result = entity.getCommunityId();
        }

        return result;
    }

    //当前城市id
    public static long getMyCityId(){
        long result = 0;

        Entity entity = EntityHelper.toEntity();
        if(null != entity){
            result = entity.getRegionId();
        }

        return result;
    }

    //当前城市名
    public static String getMyCityName(){
        // Gives "" only when there is no current entity; otherwise the stored region is returned
        // as it is.
        String result = "";

        Entity entity = EntityHelper.toEntity();
        if(null != entity){
            result = entity.getRegion();
        }

        return result;
    }

    public static long getEntityContextId(){

        // 0 when there is no current entity; EnterpriseDetailFragment uses this id both as the
        // cache key and as the enterprise to leave.
        long result = 0;

        Entity entity = EntityHelper.toEntity();
        if(null != entity){
            result = entity.getId();
        }

        return result;
    }

    public static String getEntityContextDisplay(){
        String result = "";

        Entity entity = EntityHelper.toEntity();
        if(null != entity){
            result = entity.getDisplayName();
        }

        return result;
    }

    /**
     * Rebuilds the scene entity and applies isMemberActive to it.
     */
    public static boolean isCurrentMemberActive(){
        Entity entity = EntityHelper.toEntity();
        return isMemberActive(entity);
    }

    /**
     * An enterprise or a family counts as active only when its status byte equals ACTIVE's code.
     * Organizations are always active, while community types and unknown codes never are. Empty
     * JSON also gives false.
     */
    public static boolean isMemberActive(Entity entity){
        boolean result = false;
        if(null != entity){
            UserCurrentEntityType userCurrentEntityType = UserCurrentEntityType.fromCode(entity.getEntityType());

            if(null != userCurrentEntityType){
                String entityContent = entity.getEntityJson();
                if(!Utils.isNullString(entityContent)){
                    switch (userCurrentEntityType){
                        case ENTERPRISE:
                            EnterpriseDTO enterpriseDTO = GsonHelper.fromJson(entityContent, EnterpriseDTO.class);
                            if(null != enterpriseDTO && null != enterpriseDTO.getContactStatus() &&
                                    enterpriseDTO.getContactStatus().byteValue() == GroupMemberStatus.ACTIVE.getCode()){
                                result = true;
                            }
                            break;
                        case FAMILY:
                            FamilyDTO familyDTO = GsonHelper.fromJson(entityContent, FamilyDTO.class);
                            if(null != familyDTO && null != familyDTO.getMembershipStatus() &&
                                    familyDTO.getMembershipStatus().byteValue() == GroupMemberStatus.ACTIVE.getCode()){
                                result = true;
                            }
                            break;
                        case ORGANIZATION:
                            result = true;
                            break;

                        default:
                            break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Uses the same dispatch as isMemberActive but returns the status itself through fromCode.
     * Unlike isMemberActive, it reads an organization's memberStatus. Community types get null,
     * which makes EnterpriseDetailFragment skip its menu.
     */
    public static GroupMemberStatus getGroupMemberStatus(){
        GroupMemberStatus result = null;

        Entity entity = EntityHelper.toEntity();

        if(null != entity){
            UserCurrentEntityType userCurrentEntityType = UserCurrentEntityType.fromCode(entity.getEntityType());

            if(null != userCurrentEntityType){
                switch (userCurrentEntityType){
                    case ENTERPRISE:
                        EnterpriseDTO enterpriseDTO = GsonHelper.fromJson(entity.getEntityJson(), EnterpriseDTO.class);
                        if(null != enterpriseDTO){
                            result = GroupMemberStatus.fromCode(enterpriseDTO.getContactStatus());
                        }
                        break;
                    case FAMILY:
                        FamilyDTO familyDTO = GsonHelper.fromJson(entity.getEntityJson(), FamilyDTO.class);
                        if(null != familyDTO){
                            result = GroupMemberStatus.fromCode(familyDTO.getMembershipStatus());
                        }
                        break;
                    case ORGANIZATION:
                        OrganizationDTO orgDTO = GsonHelper.fromJson(entity.getEntityJson(), OrganizationDTO.class);
                        if(null != orgDTO){
                            result = GroupMemberStatus.fromCode(orgDTO.getMemberStatus());
                        }
                        break;
                }
            }
        }

        return result;
    }

    /**
     * With no current entity, the default and feedback forum ids are 1 and 2, matching the
     * fallbacks Entity uses for families and organizations.
     */
    public static long getDefaultForumId(){
        long result = 1;

        Entity entity = EntityHelper.toEntity();

        if(null != entity){
            result = entity.getDefaultForumId();
        }

        return result;
    }

    public static long getFeedbackForumId(){
        long result = 2;

        Entity entity = EntityHelper.toEntity();

        if(null != entity){
            result = entity.getFeedbackForumId();
        }

        return result;
    }
}
