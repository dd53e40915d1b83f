/*
 * Holds a target version and a force flag as a nullable Byte; unboxing a null flag throws.
 */
package com.taltevo.rest.version;

public class UpgradeInfoResponse {

    private VersionDTO targetVersion;
    private Byte forceFlag;

    public VersionDTO getTargetVersion() {
        return targetVersion;
    }

    public Byte getForceFlag() {
        return forceFlag;
    }
}
