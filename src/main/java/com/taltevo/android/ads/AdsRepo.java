package com.taltevo.android.ads;

import com.taltevo.android.router.Route;
import com.taltevo.rest.launchad.LaunchAdType;

/**
 * The ad chosen by Ads.get: the route that shows it and its type.
 */
public class AdsRepo {
    public final Route route;
    public final LaunchAdType type;

    public AdsRepo(Route route, LaunchAdType type) {
        this.route = route;
        this.type = type;
    }
}
