/*
 * Decides whether the cached launch ad may be shown and builds the route to its poster or video
 * screen. AdsPreloadService stores the ad's JSON under REALM via saveAds and unzips its content
 * into getTargetDir. get reads that JSON, requires the unzipped content, enforces the daily count
 * and minimum interval, skips status 0 and unknown content types, records the show with
 * displayOnce, and points the route's url at the first cached file. resetPreferences blanks the
 * stored JSON, so get returns null until the next successful preload.
 */
package com.taltevo.android.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taltevo.android.developer.ELog;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.router.Route;
import com.taltevo.android.tools.TimeUtils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.approval.TrueOrFalseFlag;
import com.taltevo.rest.launchad.LaunchAdDTO;
import com.taltevo.rest.launchad.LaunchAdType;

import java.io.File;

public class Ads {

    /**
     * Serves both as the preference key for the ad JSON and as the name of the cache subdirectory.
     */
    public static final String REALM = "adsPreload";
    public static final String ADS_LATEST_DISPLAY_AT = "ads_latest_display_at_time";
    public static final String ADS_DISPLAY_TIMES_TODAY = "ads_display_times_today";
    private static final String TAG = Ads.class.getSimpleName();

    /**
     * Returns null whenever the ad must not be shown; otherwise returns the route plus its content
     * type for the caller to launch.
     */
    public static AdsRepo get(Activity context) {
        AdsRepo result = null;
        String adsPreloadJson = LocalPreferences.getString(context, REALM, "");
        if (!TextUtils.isEmpty(adsPreloadJson)) {
            LaunchAdDTO adsDTO = GsonHelper.fromJson(adsPreloadJson, LaunchAdDTO.class);
            if (null != adsDTO) {
                // Checked before the frequency rules so that missing content also clears the stale
                // JSON through fileExist.
                if (!fileExist(context)) {
                    ELog.d(TAG, "Ads file not exist");
                    return result;
                }

                // Both values are needed because tooOften takes plain ints, and unboxing a null
                // Integer would throw a NullPointerException.
                if (adsDTO.getTimesPerDay() == null || adsDTO.getDisplayInterval() == null) {
                    return result;
                }

                if (tooOften(context, adsDTO.getTimesPerDay(), adsDTO.getDisplayInterval())) {
                    ELog.d(TAG, "Ads display too often");
                    return result;
                }

                if (adsDTO.getStatus() != null && adsDTO.getStatus() == (byte) 0) {
                    ELog.d(TAG, "Ads status to close(0)");
                    return result;
                }

                // 创建 route
                Route route;
                String path;
                // A missing content type, or a code that LaunchAdType.fromCode does not map,
                // yields null and no ad.
                LaunchAdType type = adsDTO.getContentType() == null ? null : LaunchAdType.fromCode(adsDTO.getContentType());
                if (type == null) {
                    return result;
                }
                switch (type) {
                    case IMAGE:
                        path = "zl://internal/ads/poster";
                        break;
                    case VIDEO:
                        path = "zl://internal/ads/video";
                        break;
                    // Only IMAGE and VIDEO have a screen; any other type returns null before the
                    // show is counted.
                    default:
                        return result;
                }

                // 记录展示时间和次数
                displayOnce(context, adsDTO.getId());

                // The show has already been counted at this point. A missing duration becomes
                // timeout 0, and supportSkip is true only when the skip flag equals
                // TrueOrFalseFlag.TRUE's code.
                route = new Route.Builder(context)
                        .path(path)
                        .withParam("url", convertUrlToLocal(context, adsDTO.getContentUrl()))
                        .withParam("uri", adsDTO.getContentUri())
                        .withParam("action", adsDTO.getActionType())
                        .withParam("actionData", adsDTO.getActionData())
                        .withParam("timeout", (null == adsDTO.getDurationTime() ?  0 : adsDTO.getDurationTime().intValue()))
                        .withParam("supportSkip", adsDTO.getSkipFlag() == TrueOrFalseFlag.TRUE.getCode() ? true : false)
                        .build();

                result = new AdsRepo(route, type);
            }
        }
        return result;
    }

    /**
     * Falls back to the remote url when the cache directory is missing or empty.
     */
    private static String convertUrlToLocal(Context context, String url) {
        String localPath = url;

        String targetPath = getTargetDir(context);
        ELog.e(TAG, "targetPath = " + targetPath);
        File targetFile = new File(targetPath);

        // 取缓存目录下的第一个文件作为本地路径
        if (targetFile.exists()) {
            // File.list gives no order guarantee, so this relies on the unzipped ad holding a
            // single entry.
            String[] subDir = targetFile.list();
            if (null != subDir && 0 < subDir.length) {
                localPath = targetPath + "/" + subDir[0];
                ELog.e(TAG, "localPath = " + localPath);
            }
        }

        return localPath;
    }

    /**
     * 检查本地缓存有无
     * @param context
     */
    private static boolean fileExist(Context context) {
        // Reports whether the cache directory has content, and resets the stored JSON when it does
        // not.
        boolean exists = false;
        File file = new File(getTargetDir(context));
        // A null listing (not a directory, or an I/O error) is not treated as empty and counts as
        // existing.
        if (!file.exists() || (null != file.list() && 0 == file.list().length)) {
            exists = false;
            resetPreferences(context);
        } else {
            exists = true;
        }

        return exists;
    }

    /**
     * 检查展示频率是否过高
     * @param context
     * @param timesPerDay
     * @param interval
     */
    private static boolean tooOften(Context context, int timesPerDay, int interval) {
        long latestTime = LocalPreferences.getLong(context, ADS_LATEST_DISPLAY_AT, 0);
        long currTime = System.currentTimeMillis();
        int timessumtoday = LocalPreferences.getInt(context, ADS_DISPLAY_TIMES_TODAY, 0);
        // As in displayOnce, the daily count only holds for the day of the last show.
        if (!TimeUtils.getDateFromMill(currTime, true).equals(TimeUtils.getDateFromMill(latestTime, true))) {
            timessumtoday = 0;
        }
        // Integer division truncates: 60,999 ms gives 60, which is not greater than 60, so the ad
        // is still too early.
        boolean intervalFlag = (currTime - latestTime) / 1000 > interval ? true: false;
        boolean timesFlag = timessumtoday < timesPerDay ? true: false;
        // With both limits at 0 the ad always passes this check.
        boolean notLimitFlag = (0 == timesPerDay) && (0 == interval);

        if (notLimitFlag ||
                (0 == timesPerDay && intervalFlag) ||
                (timesFlag && 0 == interval) ||
                (timesFlag && intervalFlag)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 记录展示时间和展示次数
     * @param context
     * @param adsId
     */
    private static void displayOnce(Context context, long adsId) {
        long currTime = System.currentTimeMillis();
        long latestTime = LocalPreferences.getLong(context, ADS_LATEST_DISPLAY_AT, 0);
        int timesToday = LocalPreferences.getInt(context, ADS_DISPLAY_TIMES_TODAY, 0);
        String currDay = TimeUtils.getDateFromMill(currTime, true);
        String latestDay = TimeUtils.getDateFromMill(latestTime, true);
        // Days are compared as formatted date strings, so the count restarts when the calendar day
        // changes, not after 24 hours.
        if (!currDay.equals(latestDay)) {
            timesToday = 0;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("shared_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(ADS_LATEST_DISPLAY_AT, currTime);
        editor.putInt(ADS_DISPLAY_TIMES_TODAY, timesToday + 1);
        // commit writes synchronously, so a following get already sees the new count.
        editor.commit();
    }

    /**
     * A null dto is ignored and the previously saved ad stays in place.
     */
    public static void saveAds(Context context, LaunchAdDTO dto) {
        if (null != dto) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("shared_prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(Ads.REALM, GsonHelper.toJson(dto));
            editor.commit();
        }
    }

    /** 重置配置 */
    public static void resetPreferences(Context context) {
        if (null != context) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("shared_prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(REALM, "");
            editor.commit();
        }
    }

    /**
     * Both the preload writer and get resolve this same path, which keeps the cache and the checks
     * aligned.
     */
    public static String getTargetDir(Context context) {
        File webFileDir = FileManager.getWebFileDir(context);
        return webFileDir.getAbsolutePath() + "/" + REALM;
    }

}
