/*
 * Holds a user's promotions for a scene as a list of OpPromotionDTO.
 */
package com.taltevo.rest.ui.user;

import com.taltevo.rest.promotion.OpPromotionDTO;

import java.util.List;

public class GetUserOpPromotionsBySceneResponse {

    private List<OpPromotionDTO> promotions;

    public List<OpPromotionDTO> getPromotions() {
        return promotions;
    }
}
