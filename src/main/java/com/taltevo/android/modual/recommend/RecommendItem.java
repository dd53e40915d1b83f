/*
 * Tags DTOs with a type so consumers can branch on the kind before casting data.
 */
package com.taltevo.android.modual.recommend;

import com.taltevo.rest.recommend.RecommendUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One recommendation of some type (1 = user) with its DTO.
 */
public class RecommendItem {
    public static final int TYPE_USER = 1;

    public final int type;
    public final Object data;

    public RecommendItem(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    /**
     * Keeps the input order; an empty list gives an empty list and a null list throws
     * NullPointerException.
     */
    public static List<RecommendItem> wrap(List<RecommendUserInfo> users) {
        List<RecommendItem> items = new ArrayList<>();
        for (RecommendUserInfo user : users) {
            items.add(new RecommendItem(TYPE_USER, user));
        }
        return items;
    }
}
