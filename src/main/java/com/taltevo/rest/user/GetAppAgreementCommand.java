/*
 * Requests an app agreement for one Integer namespace id.
 */
package com.taltevo.rest.user;

public class GetAppAgreementCommand {

    private Integer namespaceId;

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }
}
