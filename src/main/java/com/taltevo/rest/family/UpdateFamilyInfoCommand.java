/*
 * Request for updating a family's info. It carries an id, a new avatar URL, description and name,
 * a proof resource URI and a type byte.
 */
package com.taltevo.rest.family;

public class UpdateFamilyInfoCommand {

    private Long id;
    private String familyAvatarUrl;
    private String familyDescription;
    private String familyName;
    private String proofResourceUri;
    /**
     * Set-only: no getter is declared, so callers can write this value but cannot read it back
     * through this class.
     */
    private Byte type;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFamilyAvatarUrl() {
        return familyAvatarUrl;
    }

    public String getFamilyDescription() {
        return familyDescription;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getProofResourceUri() {
        return proofResourceUri;
    }

    public void setProofResourceUri(String proofResourceUri) {
        this.proofResourceUri = proofResourceUri;
    }

    public void setType(Byte type) {
        this.type = type;
    }
}
