/*
 * Pairs one conference account with whether the user has ticked it for renewal.
 */
package com.taltevo.android.plugin.videoconfImpl.model;

import com.taltevo.rest.videoconf.ConfAccountDTO;

/** A conference account row on the renewal screen, with its tick. */
public class ContinueConfAccount {
    private boolean isSelect;
    private ConfAccountDTO confAccountDTO;

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * The flag defaults to false, so a new row starts unticked.
     */
    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public ConfAccountDTO getConfAccountDTO() {
        return confAccountDTO;
    }

    public void setConfAccountDTO(ConfAccountDTO confAccountDTO) {
        this.confAccountDTO = confAccountDTO;
    }
}
