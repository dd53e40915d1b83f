/*
 * A write-only request searching buildings within one communityId by a keyword string. Unset
 * fields stay null.
 */
package com.taltevo.rest.address;

public class ListBuildingByKeywordCommand {

    private Long communityId;
    private String keyword;

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
