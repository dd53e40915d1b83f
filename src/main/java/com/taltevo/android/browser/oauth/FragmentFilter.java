/*
 * Maps a URL to the fragment name of the Oauth strategy it asks for. It returns UNSUPPORT's "--"
 * when the URL is empty, fails WhiteListUtils.isValid, has no fragment or matches no constant.
 */
package com.taltevo.android.browser.oauth;

import android.net.Uri;

import com.taltevo.android.tools.Utils;
import com.taltevo.android.tools.WhiteListUtils;

public class FragmentFilter {

    public static String parse(String url) {
        String fragment = Oauth.UNSUPPORT.getFragment();

        if (Utils.isNullString(url)) {
            return fragment;
        }

        Uri route = Uri.parse(url);

        if (WhiteListUtils.isValid(url)) {
            String opcode = route.getFragment();

            if (opcode != null) {

                for(Oauth oauth : Oauth.values()) {
                    // Suffix match, so "#/a/sign_suffix" selects "sign_suffix"; constants are
                    // tried in declaration order.
                    if (opcode.endsWith(oauth.getFragment())) {
                        fragment = oauth.getFragment();
                        break;
                    }
                }
            }
        }

        return fragment;
    }
}
