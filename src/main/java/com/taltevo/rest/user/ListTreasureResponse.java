/*
 * Summarizes a user's holdings: Integer counts for points, coupons, favorite topics and shares,
 * URL strings for point rules, orders and shop application, a myCoupon string, and isAppliedShop
 * as an Integer rather than a boolean. All nine fields are read-only through getters.
 */
package com.taltevo.rest.user;

public class ListTreasureResponse {

    private Integer points;
    private Integer couponCount;
    private Integer topicFavoriteCount;
    private Integer sharedCount;
    private String pointRuleUrl;
    private String myCoupon;
    private String myOrderUrl;
    private String applyShopUrl;
    private Integer isAppliedShop;

    public Integer getPoints() {
        return points;
    }

    public Integer getCouponCount() {
        return couponCount;
    }

    public Integer getTopicFavoriteCount() {
        return topicFavoriteCount;
    }

    public Integer getSharedCount() {
        return sharedCount;
    }

    public String getPointRuleUrl() {
        return pointRuleUrl;
    }

    public String getMyCoupon() {
        return myCoupon;
    }

    public String getMyOrderUrl() {
        return myOrderUrl;
    }

    public String getApplyShopUrl() {
        return applyShopUrl;
    }

    public Integer getIsAppliedShop() {
        return isAppliedShop;
    }
}
