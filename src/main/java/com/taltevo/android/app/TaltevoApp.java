/*
 * Bootstraps the process-wide services when Android creates the application, and exposes them
 * through static getters. onCreate first stores the instance, the application context and the
 * build configuration in static fields, because later setup steps and every static getter read
 * them back. It then builds the crash handler, cache database, message receiver, thread pool,
 * network helper, voice player and networking layer, and starts the push service. The networking
 * layer gets an offline callback. That callback logs on again with the stored token, or sends the
 * user to the launcher screen when it cannot. Listeners registered with bindContext are held
 * weakly and notified together by onContextChanged.
 */
package com.taltevo.android.app;

import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDexApplication;

import com.baidu.mapapi.SDKInitializer;
import com.taltevo.android.Platform;
import com.taltevo.android.build.BuildConfigs;
import com.taltevo.android.cache.CacheUtil;
import com.taltevo.android.cache.provider.CacheDBHelper;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.message.ClientController;
import com.taltevo.android.message.MessageReceiver;
import com.taltevo.android.message.UserMessageApp;
import com.taltevo.android.plugin.videoconf.VideoMeeting;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.pushserver.PushServer;
import com.taltevo.android.rest.user.LogonByTokenRequest;
import com.taltevo.android.support.audio.PlayVoice;
import com.taltevo.android.tools.CrashHandler;
import com.taltevo.android.tools.NetHelper;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.vendor.main.LauncherActivity;
import com.taltevo.android.volley.OfflineCallback;
import com.taltevo.android.volley.VolleyTrigger;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.volley.vendor.tools.NetStateHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.LogonByTokenCommand;

import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * app入口
 */

public class TaltevoApp extends MultiDexApplication {

    public static final String TAG = TaltevoApp.class.getSimpleName();

    /**
     * Assigned in onCreate; getInstance builds an instance itself if this is read before then.
     */
    private static TaltevoApp mTaltevoApp;
    private static Context sContext;
    private static BuildConfigs mBuildConfigs;

    /**
     * Used as a weak set: the keys are the listeners and the values are always null. A listener
     * that is garbage collected drops out without being unbound.
     */
    private WeakHashMap<OnContextChangedListener, Void> mContextChangedListener = new WeakHashMap<>();

    private ClientController clientController;

    private NetHelper mNetHelper;

    private ThreadPool mThreadPool;

    private MessageReceiver messageReceiver;
    private UserMessageApp userMessageApp;

    private PlayVoice mPlayVoice;

    public static Context getContext() {
        return sContext;
    }

    /**
     * Handed to VolleyTrigger in initializeVolley. With no logged-in user it marks the session
     * offline and opens the launcher. Otherwise it turns off reconnect support and sends a logon
     * request built from the stored token and the configured namespace id.
     */
    private static OfflineCallback offlineCallback = new OfflineCallback() {
        @Override
        public void offlinewhileRequest(Context context, RestRequestBase restRequestBase) {
            if (!LocalPreferences.isLoggedIn(context)) {
                LocalPreferences.offLine(context);
                LauncherActivity.actionActivity(context);
                return;
            }

            if (StaticUtils.isDebuggable()) {
                ToastManager.showToastShort(context, "重连中...");
            }

            // Reconnect support stays off until the token logon succeeds; only onRestComplete
            // turns it back on.
            VolleyTrigger.setSupportReconnect(false);
            LogonByTokenCommand cmd = new LogonByTokenCommand();
            cmd.setLoginToken(LocalPreferences.getToken(context));
            cmd.setNamespaceId(getBuildConfigs().namespaceId);
            final LogonByTokenRequest req = new LogonByTokenRequest(context, cmd);
            req.setRestCallback(new RestCallback() {
                @Override
                public boolean onRestComplete(RestRequestBase request,
                                              RestResponseBase response) {
                    VolleyTrigger.setSupportReconnect(true);
                    return true;
                }

                @Override
                public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
                    // A failed token logon ends the session the same way as having no login at
                    // all: offline state, then the launcher.
                    LocalPreferences.offLine(context);
                    LauncherActivity.actionActivity(context);
                    return false;
                }

                @Override
                public void onRestStateChanged(RestRequestBase request,
                                               RestRequestBase.RestState restState) {
                }
            });
            RestRequestManager.addRequest(req.call(), context);
        }
    };

    @Override
    public void onCreate() {
        ELog.d(TAG, "-- onCreate");
        super.onCreate();

        // These three statics are set before anything else because initializeVolley, the offline
        // callback and the static getters read them through getContext and getBuildConfigs.
        mTaltevoApp = this;
        sContext = getApplicationContext();
        mBuildConfigs = BuildConfigs.getInstance(this);

        CrashHandler.getInstance().init(this);
        StaticUtils.init(this);
        CacheDBHelper.getInstance(this);

        userMessageApp = new UserMessageApp(this);
        messageReceiver = new MessageReceiver(this);
        // Registers the user message handler under id 1; getMessageManual queries that same id.
        messageReceiver.addMessageListener(1L, userMessageApp);

        // Creates the root directory before the voice player is given its directory path below.
        FileManager.createRootFile();

        mThreadPool = new ThreadPool();
        mNetHelper = new NetHelper(this);
        mNetHelper.resume();

        mPlayVoice = new PlayVoice(this, FileManager.getVoiceFileDir(this).getAbsolutePath());


        SDKInitializer.initialize(getApplicationContext());

        initializeVolley();

        /**初始化视频会议相关信息**/
        VideoMeeting.getInstance().initialize(this);

        Intent intent = new Intent(this, PushServer.class);
        startService(intent);

        // 版本不兼容时退出登录
        if (StaticUtils.incompatible()) {
            LocalPreferences.offLine(getContext());
        }

        ELog.d(TAG, "-- onCreate done.");
    }

    /**
     * Public and static so the networking layer can be set up again. Each call makes a fresh
     * NetStateHelper and passes it to VolleyTrigger together with the server base, the build
     * prefix and a cache directory. It then reattaches the offline callback and the user agent.
     */
    public static void initializeVolley() {

        NetStateHelper netHelper = new NetStateHelper(getContext());
        netHelper.resume();
        VolleyTrigger.initialize(
                getContext(),
                StaticUtils.getServerBase(),
                getBuildConfigs().prefix,
                CacheUtil.generateCacheDir(getContext()),
                netHelper);
        VolleyTrigger.setsOfflineCallback(offlineCallback);

        VolleyTrigger.setUserAgent(StaticUtils.getUserAgent());
        // Network logging is on only when both general logging and network logging are enabled.
        // For example, a loggable build with network logging off leaves it off.
        if (ELog.isLoggable()) {
            VolleyTrigger.setDebuggable(ELog.isNetworkLoggable());
        } else {
            VolleyTrigger.setDebuggable(false);
        }

    }

    public static MessageReceiver getMessageReceiver() {
        return getInstance().messageReceiver;
    }

    /**
     * Synchronized so that concurrent first calls create a single controller. The controller is
     * built lazily on first use rather than in onCreate.
     */
    public static synchronized ClientController getClientController() {
        if (getInstance().clientController == null) {
            getInstance().clientController = new ClientController(getContext());
        }
        return getInstance().clientController;
    }

    public static UserMessageApp getUserMessageApp() {
        return getInstance().userMessageApp;
    }

    public static PlayVoice getPlayVoice() {
        return getInstance().mPlayVoice;
    }

    /**
     * Android calls onTerminate only in emulated processes, so on real devices the cache helper is
     * not released this way.
     */
    @Override
    public void onTerminate() {
        CacheDBHelper.destroyInstance();
        super.onTerminate();
    }

    /**
     * Returns the instance stored in onCreate. If called earlier, it creates a plain instance that
     * never ran onCreate, so its service fields remain null.
     */
    public static TaltevoApp getInstance() {
        if (mTaltevoApp == null) {
            mTaltevoApp = new TaltevoApp();
        }
        return mTaltevoApp;
    }

    public static BuildConfigs getBuildConfigs() {
        return mBuildConfigs;
    }

    /**
     * Maps the platform code from the build configuration to a Platform value.
     */
    public static Platform getPlatform() {
        return Platform.fromCode(getBuildConfigs().platform);
    }

    /**
     * Binding the same listener twice keeps a single entry, so it is notified once.
     */
    public static void bindContext(OnContextChangedListener listener) {
        getInstance().mContextChangedListener.put(listener, null);
    }

    /**
     * Calls every listener still reachable in the weak map, in the map's iteration order, which is
     * not the order in which they were bound.
     */
    public static void onContextChanged() {
        WeakHashMap<OnContextChangedListener, Void> listeners = getInstance().mContextChangedListener;

        if (listeners != null && !listeners.isEmpty()) {
            Set<OnContextChangedListener> keys = listeners.keySet();
            Iterator<OnContextChangedListener> iterator = keys.iterator();

            while (iterator.hasNext()) {
                iterator.next().onContextChanged();
            }
        }

    }

    public static NetHelper getNetHelper() {
        return getInstance().mNetHelper;
    }

    public static ThreadPool getThreadPool() {
        return getInstance().mThreadPool;
    }

    /**
     * Asks the receiver for messages of id 1, the id the user message handler was registered
     * under.
     */
    public static void getMessageManual() {
        getInstance().messageReceiver.queryMessage(1L);
    }

    public interface OnContextChangedListener {
        void onContextChanged();
    }
}
