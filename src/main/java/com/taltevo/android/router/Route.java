/*
 * Builds a URL from a path and query parameters, then hands that URL, with the stored context, to
 * Router.open.
 */
package com.taltevo.android.router;

import android.content.Context;
import android.net.Uri;

/**
 * A link built for the Router, e.g. new Route.Builder(ctx).path("zl://internal/ads/poster")
 * .withParam("timeout", 5).build().open(REQUEST_ADS).
 */
public class Route {
    private final Context context;
    private final String url;

    private Route(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public boolean open(int requestCode) {
        return Router.open(context, url, requestCode);
    }

    public static class Builder {
        private final Context context;
        /**
         * Null until path() is called, so withParam() and build() must come after path().
         */
        private Uri.Builder builder;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder path(String path) {
            // Calling path() again replaces the builder and discards any params added before.
            builder = Uri.parse(path).buildUpon();
            return this;
        }

        public Builder withParam(String name, Object value) {
            // Null values are dropped, rather than being appended as the text null.
            if (value != null) {
                builder.appendQueryParameter(name, String.valueOf(value));
            }
            return this;
        }

        public Route build() {
            // The Route keeps only the final string, so later changes to this builder do not
            // affect it.
            return new Route(context, builder.build().toString());
        }
    }
}
