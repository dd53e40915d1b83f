/*
 * Shows whether the phone is on Wi-Fi and, if it is, shows the network name, a signal-strength
 * icon and a tip that names the network and the device passed in; if not, it swaps in a separate
 * view. Callers start it through actionActivity, which puts the address and name into extras that
 * parseArguments reads in onCreate. onCreate also sets the layout before initView binds and sizes
 * the views. onResume rebuilds the display each time the screen returns, so coming back from
 * system Wi-Fi settings opened by the button refreshes it.
 */
package com.taltevo.android.plugin.accesscontrol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.sdk.widget.Res;

public class WifiSettingActivity extends BaseFragmentActivity implements View.OnClickListener {

    private final String TAG = WifiSettingActivity.class.getSimpleName();
    private Button      settingWifiBtn;
    private View        viewUnable,settingView;
    private TextView    showTips,showWifiName;
    private ImageView   wifiStrengthIv,imgWifi;
    private WifiInfo    wifiInfo;
    private WifiManager mWifi;
    private String deviceAddress, deviceName;
    private static final String KEY_DEVICE_ADDRESS = "key_device_address";
    private static final String DEVICE_NAME = "device_name";

    /**
     * Puts address and name under the same keys parseArguments reads; context is cast to Activity
     * to apply the open transition, so a non-Activity context throws ClassCastException.
     */
    public static void actionActivity(Context context, String address, String deviceName) {
        Intent intent = new Intent(context, WifiSettingActivity.class);
        intent.putExtra(KEY_DEVICE_ADDRESS, address);
        intent.putExtra(DEVICE_NAME, deviceName);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(Res.anim(context, "activity_open_enter"),
                Res.anim(context, "activity_open_exit"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, or every findViewById there returns null.
        setContentView(Res.layout(this,"activity_accesscontrol_wifisetting"));
        // Kept for onResume's enabled and connection checks and for onClick's enable call.
        mWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        parseArguments();
        initView();
    }

    private void initView(){
        viewUnable      = findViewById(Res.id(this,"view_unenable"));
        settingView     = findViewById(Res.id(this,"settingView"));
        imgWifi         = (ImageView) findViewById(Res.id(this,"img_wifi"));
        settingWifiBtn  = (Button) findViewById(Res.id(this,"btn_settingWifi"));
        showWifiName    = (TextView) findViewById(Res.id(this,"tv_wifiname"));
        wifiStrengthIv  = (ImageView) findViewById(Res.id(this,"img_wifistrength"));
        showTips        = (TextView) findViewById(Res.id(this,"showTips"));
        settingWifiBtn.setOnClickListener(this);

        int ScreenWidth = getResources().getDisplayMetrics().widthPixels;
        // Image is half the screen wide with height 0.77 of that width: a 1080 px screen gives 540
        // by 415, since 415.8 is truncated by the int cast.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScreenWidth / 2,(int)( 0.77*ScreenWidth /2));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        imgWifi.setLayoutParams(layoutParams);

        // Button is two thirds of the screen wide, with a fixed 140 px height and 40 px top margin
        // in raw pixels, placed below tv_msg.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenWidth * 2 / 3, 140);
        params.topMargin = 40;
        params.addRule(RelativeLayout.BELOW, Res.id(this, "tv_msg"));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        settingWifiBtn.setLayoutParams(params);

    }

    private void parseArguments() {
        Bundle bundle = this.getIntent().getExtras();
        // With no extras both fields stay null, which the tip text in onResume replaces with a
        // space.
        if(bundle!=null){
            deviceAddress = bundle.getString(KEY_DEVICE_ADDRESS);
            deviceName = bundle.getString(DEVICE_NAME);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Needs the radio on and the active network to be Wi-Fi; the radio can be on while another
        // network is active.
        if (mWifi.isWifiEnabled() && isWifiConnected()) {
            viewUnable.setVisibility(View.GONE);
            settingView.setVisibility(View.VISIBLE);
            wifiInfo = mWifi.getConnectionInfo();
            String wifiName     = wifiInfo.getSSID();
            int    wifiRssi     = wifiInfo.getRssi();
            if(wifiName != null){
                // getSSID wraps a UTF-8 name in double quotes, so they are stripped before
                // display.
                if (wifiName.contains("\""))
                    wifiName = wifiName.replace("\"", "");
                showWifiName.setText(wifiName);
            }
            Log.i(TAG, "wifi强度...  " + wifiRssi);
            // RSSI is in dBm: -45 picks the xxl icon, while -65 and -90 both reach branches that
            // pick xl.
            if (wifiRssi >= -50) {
                wifiStrengthIv.setBackgroundDrawable(getResources().getDrawable(Res.drawable(this,"wifi_xxl_ico")));
            } else if (wifiRssi < -50 && wifiRssi >= -80) {
                wifiStrengthIv.setBackgroundDrawable(getResources().getDrawable(Res.drawable(this,"wifi_xl_ico")));
            } else if (wifiRssi < -80) {
                wifiStrengthIv.setBackgroundDrawable(getResources().getDrawable(Res.drawable(this,"wifi_xl_ico")));
            }

            // A null network or device name is replaced by a single space.
            showTips.setText("把WIFI " + (wifiName == null ? " " : wifiName) + "密码分享给门禁"+(deviceName ==null ? " ": deviceName));
        } else {
            viewUnable.setVisibility(View.VISIBLE);
            settingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The button id is resolved at runtime through Res, so it is compared to the same lookup
        // used in initView.
        if(v.getId() == Res.id(this,"btn_settingWifi")){
            // Turns the radio on, then opens system Wi-Fi settings; the result is shown by
            // onResume on return.
            mWifi.setWifiEnabled(true);
            Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");
            startActivity(wifiSettingsIntent);
        }
    }

    /**
     * True only when the active network is Wi-Fi; a null manager or no active network gives false.
     */
    private boolean isWifiConnected(){
        ConnectivityManager connManager  = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if(connManager!=null){
            NetworkInfo networkInfo   = connManager.getActiveNetworkInfo();
            if(networkInfo!=null &&networkInfo.getType() == ConnectivityManager.TYPE_WIFI){
                return true;
            }
        }
        return false;
    }
}
