/*
 * Request carrying a namespace id and a page anchor; the anchor has both a setter and a getter,
 * the namespace id only a setter.
 */
package com.taltevo.rest.namespace;

public class ListCommunityByNamespaceCommand {

    private Integer namespaceId;
    private Long pageAnchor;

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public Long getPageAnchor() {
        return pageAnchor;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }
}
