/*
 * Passes the "build_configs" path to AssetsProperties and exposes build settings as public fields
 * marked with @Property. getInstance keeps one shared instance and, when it first creates it, also
 * registers the application id with Res.
 */
package com.taltevo.android.build;

import android.content.Context;

import com.taltevo.android.build.property.AssetsProperties;
import com.taltevo.android.build.property.Property;
import com.taltevo.android.sdk.widget.Res;

public class BuildConfigs extends AssetsProperties {
    private static final String CONFIG_PATH = "build_configs";

    private static BuildConfigs sConfigs = null;

    public static final String APPLICATION_ID = "com.taltevo.android.shenye";
    public static final int VERSION_CODE = 2016051701;

    @Property
    public int platform;
    @Property
    public String server;
    @Property
    public String realm;
    @Property
    public String prefix;
    @Property
    public String major;
    @Property
    public String minor;
    @Property
    public String revision;
    @Property
    public String locale;
    @Property(value = "ws_push")
    public String wsPush;
    @Property(value = "ws_client")
    public String wsClient;
    @Property(value = "app_id_wechat")
    public String appIdWechat;

    @Property(value = "app_id_QQ")
    public String appIdQQ;

    @Property(value = "app_key_QQ")
    public String appKeyQQ;

    @Property(value = "realm_plugin_videoConf")
    public String pluginVideoConf;
    @Property(value = "server_biz")
    public String serverBiz;
    @Property(value = "zl_pay")
    public String zlPay;
    @Property(value = "zl_pay_test")
    public String zlPayTest;
    @Property(value = "zl_pay_record")
    public String zlPayRecord;

    @Property(value = "namespace_id")
    public int namespaceId;

    @Property(value = "official_website")
    public String officialWebsite;
    @Property(value = "downward_compatibility")
    public boolean downwardCompatibility;

    /**
     * Synchronized lazy singleton: the first call builds the instance and sets the Res application
     * id once; later calls return the same instance and ignore their context argument.
     */
    public static synchronized BuildConfigs getInstance(Context context) {
        if (sConfigs == null) {
            sConfigs = new BuildConfigs(context);
            Res.setApplicationId(APPLICATION_ID);
        }
        return sConfigs;
    }

    /**
     * Building an instance directly through this constructor does not set the Res application id.
     */
    public BuildConfigs(Context context) {
        super(context, CONFIG_PATH);
    }
}
