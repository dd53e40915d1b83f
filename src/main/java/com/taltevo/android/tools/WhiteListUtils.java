package com.taltevo.android.tools;

import android.net.Uri;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.build.BuildConfigs;

/**
 * A URL is trusted when its host is one of the app's own servers (server, server_biz).
 */
public class WhiteListUtils {

    public static boolean isValid(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null) return false;
        BuildConfigs configs = TaltevoApp.getBuildConfigs();
        return host.equalsIgnoreCase(hostOf(configs.server)) || host.equalsIgnoreCase(hostOf(configs.serverBiz));
    }

    private static String hostOf(String server) {
        return server == null ? null : Uri.parse(server.contains("://") ? server : "http://" + server).getHost();
    }
}
