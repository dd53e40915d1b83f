// Stand-in for Nordic's DFU library (no.nordicsemi.android:dfu): its abstract upgrade service.
// Maven Central serves only its AndroidX versions, whose LocalBroadcastManager is not the
// support-library one the app listens on. The lock's bootloader answers as the run (system
// property dfu.progress, e.g. "-1,-2,50,100,-6"; "E<code>" for an error) or a test (steps) says;
// without that nothing is reported.
package no.nordicsemi.android.dfu;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public abstract class DfuBaseService extends IntentService {
    public static final String BROADCAST_PROGRESS = "no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS";
    public static final String BROADCAST_ERROR = "no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR";
    public static final String EXTRA_DATA = "no.nordicsemi.android.dfu.extra.EXTRA_DATA";
    public static String steps = System.getProperty("dfu.progress");

    public DfuBaseService() {
        super("DfuBaseService");
    }

    /** The screen the upgrade notification opens. */
    protected abstract Class<? extends Activity> getNotificationTarget();

    @Override
    protected void onHandleIntent(Intent intent) {
        if (steps == null || steps.trim().isEmpty()) {
            return;
        }
        for (String step : steps.split(",")) {
            step = step.trim();
            boolean error = step.startsWith("E");
            Intent broadcast = new Intent(error ? BROADCAST_ERROR : BROADCAST_PROGRESS);
            broadcast.putExtra(EXTRA_DATA, Integer.parseInt(error ? step.substring(1) : step));
            LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
        }
    }
}
