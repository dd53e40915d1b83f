/*
 * Flattens four kinds of scene entity (community, enterprise, family and organization) into one
 * immutable record with shared fields for id, display name, avatar, community, region and forum
 * ids. Each toEntity overload maps its DTO's fields into the constructor. It also keeps the whole
 * DTO, serialized by GsonHelper, in entityJson along with its UserCurrentEntityType code, so
 * callers such as EntityHelper can parse the original DTO back by type. The list helpers apply
 * toEntity to every element, and null input gives null output throughout.
 */
package com.taltevo.android.entity;

import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.address.CommunityDTO;
import com.taltevo.rest.enterprise.EnterpriseDTO;
import com.taltevo.rest.family.FamilyDTO;
import com.taltevo.rest.organization.OrganizationDTO;
import com.taltevo.rest.user.UserCurrentEntityType;

import java.util.ArrayList;
import java.util.List;

public class Entity {
    private long id;
    /**
     * Code string from UserCurrentEntityType; it tells readers of entityJson which DTO class to
     * parse it as.
     */
    private String entityType;
    /**
     * The source DTO as JSON; the flat fields are copies taken at construction, and nothing here
     * updates either one afterwards.
     */
    private String entityJson;
    private String displayName;
    private String avatar;
    private String community;
    private long communityId;
    private long regionId;
    private String region;
    private long defaultForumId;
    private long feedbackForumId;

    public Entity(long id, String displayName, String avatar, String entityType
            , String entityJson, String community, long communityId, String region, long regionId
            , long defaultForumId, long feedbackForumId){
        this.id = id;
        this.displayName = displayName;
        this.avatar = avatar;
        this.entityType = entityType;
        this.entityJson = entityJson;

        this.community = community;
        this.communityId = communityId;

        this.region = region;
        this.regionId = regionId;

        this.defaultForumId = defaultForumId;
        this.feedbackForumId = feedbackForumId;
    }

    /**
     * Community: there is no avatar, the community fields repeat the community's own name and id,
     * and the region comes from the city.
     */
    public static Entity toEntity(CommunityDTO communityDTO){
        Entity entity = null;

        if(null != communityDTO){

            entity = new Entity(communityDTO.getId(), communityDTO.getName(), null
                    , UserCurrentEntityType.COMMUNITY.getCode(), GsonHelper.toJson(communityDTO), communityDTO.getName()
                    , communityDTO.getId(), communityDTO.getCityName(), communityDTO.getCityId()
                    , communityDTO.getDefaultForumId(), communityDTO.getFeedbackForumId());
        }

        return entity;
    }

    /**
     * Enterprise: the display name and avatar come from the DTO; the community and region come
     * from the enterprise's community and city fields.
     */
    public static Entity toEntity(EnterpriseDTO enterpriseDTO){
        Entity entity = null;

        if(null != enterpriseDTO){

            entity = new Entity(enterpriseDTO.getId(), enterpriseDTO.getName(), enterpriseDTO.getAvatarUrl()
                    , UserCurrentEntityType.ENTERPRISE.getCode(), GsonHelper.toJson(enterpriseDTO), enterpriseDTO.getCommunityName()
                    , enterpriseDTO.getCommunityId(), enterpriseDTO.getCityName(), enterpriseDTO.getCityId()
                    , enterpriseDTO.getDefaultForumId(), enterpriseDTO.getFeedbackForumId());
        }

        return entity;
    }

    /**
     * Family: the display name is the family's address, and forum ids that are null in the DTO
     * fall back to 1 and 2, the same values EntityHelper returns when there is no entity.
     */
    public static Entity toEntity(FamilyDTO familyDTO){
        Entity entity = null;

        if(null != familyDTO){
            // Used only when the DTO has no forum id; for example, a null default forum id with a
            // feedback id of 7 gives 1 and 7.
            long defautlForumId = 1;
            if(null != familyDTO.getDefaultForumId()){
                defautlForumId = familyDTO.getDefaultForumId();
            }

            long feedbackForumId = 2;
            if(null != familyDTO.getFeedbackForumId()){
                feedbackForumId = familyDTO.getFeedbackForumId();
            }

            entity = new Entity(familyDTO.getId(), familyDTO.getAddress(), familyDTO.getAvatarUrl()
                    , UserCurrentEntityType.FAMILY.getCode(), GsonHelper.toJson(familyDTO), familyDTO.getCommunityName()
                    , familyDTO.getCommunityId(), familyDTO.getCityName(), familyDTO.getCityId()
                    , defautlForumId, feedbackForumId
            );
        }

        return entity;
    }

    /**
     * Organization: only the id, name and JSON come from the DTO. The community and region are ""
     * and 0, and the forum ids are fixed at 1 and 2, so EntityHelper.getCurrentCommunityName
     * always falls back to its resource string for it.
     */
    public static Entity toEntity(OrganizationDTO organizationDTO){
        Entity entity = null;

        if(null != organizationDTO){
            entity = new Entity(organizationDTO.getId(), organizationDTO.getName(), null
                    , UserCurrentEntityType.ORGANIZATION.getCode(), GsonHelper.toJson(organizationDTO), ""
                    , 0l, "", 0l, 1l, 2l);
        }

        return entity;
    }

    /**
     * Returns null for a null list, not an empty one. Every element goes through toEntity, so a
     * null element becomes a null entry; for example, [dto, null] gives [entity, null]. The three
     * helpers below follow the same rules.
     */
    public static List<Entity> communities2Entities(List<CommunityDTO> communityDTOS){
        List<Entity> entities = null;

        if(null == communityDTOS){
        }else{
            entities = new ArrayList<Entity>();
            for (CommunityDTO item: communityDTOS){
                entities.add(Entity.toEntity(item));
            }
        }

        return entities;
    }

    public static List<Entity> families2Entities(List<FamilyDTO> familyDTOS){
        List<Entity> entities = null;

        if(null == familyDTOS){
        }else{
            entities = new ArrayList<Entity>();
            for (FamilyDTO item: familyDTOS){
                entities.add(Entity.toEntity(item));
            }
        }

        return entities;
    }

    public static List<Entity> enterprises2Entities(List<EnterpriseDTO> enterpriseDTOS){
        List<Entity> entities = null;

        if(null == enterpriseDTOS){
        }else{
            entities = new ArrayList<Entity>();
            for (EnterpriseDTO item: enterpriseDTOS){
                entities.add(Entity.toEntity(item));
            }
        }

        return entities;
    }

    public static List<Entity> organization2Entities(List<OrganizationDTO> organizationDTOS){
        List<Entity> entities = null;

        if(null == organizationDTOS){
        }else{
            entities = new ArrayList<Entity>();
            for (OrganizationDTO item: organizationDTOS){
                entities.add(Entity.toEntity(item));
            }
        }

        return entities;
    }

    public long getId() {
        return id;
    }

    public String getEntityType() {
        return entityType;
    }

    /**
     * EntityHelper and EnterpriseDetailFragment parse this back with the DTO class that matches
     * getEntityType().
     */
    public String getEntityJson() {
        return entityJson;
    }

    /**
     * For a family this is the address rather than a name.
     */
    public String getDisplayName() {
        return displayName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCommunity() {
        return community;
    }

    public long getCommunityId() {
        return communityId;
    }

    public String getRegion() {
        return region;
    }

    public long getRegionId() {
        return regionId;
    }

    public long getDefaultForumId() {
        return defaultForumId;
    }

    public long getFeedbackForumId() {
        return feedbackForumId;
    }
}
