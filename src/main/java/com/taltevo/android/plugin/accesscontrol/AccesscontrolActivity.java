/*
 * Scans for nearby door locks over Bluetooth LE, lists them, opens a door with a cached AES user
 * key, relays server door messages to each lock, and runs a lock firmware upgrade. Creation starts
 * the BLE service and fetches keys; once the service is ready and location permission is granted,
 * a 3-second scan fills nearbyData through device_found broadcasts. At scan end the found locks
 * are queued, their network status is requested, and server messages are pulled and relayed one
 * lock at a time. Lock replies arrive as broadcasts that CmdHelper parses and hands back to
 * cmdReadResult. deviceAddress, queryMessageManager and the static flags in Constants carry the
 * current session across these callbacks.
 */
package com.taltevo.android.plugin.accesscontrol;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.plugin.accesscontrol.adapter.KeyAdapter;
import com.taltevo.android.plugin.accesscontrol.model.AesUserKey;
import com.taltevo.android.plugin.accesscontrol.model.LockDevice;
import com.taltevo.android.plugin.accesscontrol.model.QueryMessageManager;
import com.taltevo.android.plugin.accesscontrol.rest.AclinkUpgradeAuthRequest;
import com.taltevo.android.plugin.accesscontrol.rest.AclinkUpgradeVerifyRequest;
import com.taltevo.android.plugin.accesscontrol.rest.GetDoorAccessByHardwareIdRequest;
import com.taltevo.android.plugin.accesscontrol.rest.ListAesUserKeyRequest;
import com.taltevo.android.plugin.accesscontrol.rest.QueryDoorMessageRequest;
import com.taltevo.android.plugin.accesscontrol.utils.AESUtil;
import com.taltevo.android.plugin.accesscontrol.utils.CacheClassUtil;
import com.taltevo.android.plugin.accesscontrol.utils.CmdErrorcode;
import com.taltevo.android.plugin.accesscontrol.utils.CmdHelper;
import com.taltevo.android.plugin.accesscontrol.utils.DataUtil;
import com.taltevo.android.plugin.accesscontrol.utils.PrintUtil;
import com.taltevo.android.plugin.bt.common.BleGattService;
import com.taltevo.android.plugin.bt.helper.BleConstants;
import com.taltevo.android.plugin.bt.helper.BleHelper;
import com.taltevo.android.plugin.bt.upgrade.DfuBaseService;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.sdk.widget.dialog.ConfirmDialog;
import com.taltevo.android.sdk.widget.dialog.UpgradeDialog;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.aclink.AclinkUpgradeCommand;
import com.taltevo.rest.aclink.AclinkUpgradeResponse;
import com.taltevo.rest.aclink.AesUserKeyDTO;
import com.taltevo.rest.aclink.DoorAccessDTO;
import com.taltevo.rest.aclink.DoorMessage;
import com.taltevo.rest.aclink.GetDoorAccessByHardwareIdCommand;
import com.taltevo.rest.aclink.GetDoorAccessByHardwareIdRestResponse;
import com.taltevo.rest.aclink.ListAesUserKeyByUserResponse;
import com.taltevo.rest.aclink.ListAesUserKeyRestResponse;
import com.taltevo.rest.aclink.QueryDoorMessageCommand;
import com.taltevo.rest.aclink.QueryDoorMessageResponse;
import com.taltevo.rest.aclink.QueryMessagesRestResponse;
import com.taltevo.rest.aclink.UpgrateAuthRestResponse;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * One object serves as click listener, REST callback and lock command listener, so every network
 * and lock result comes back through onRestComplete, onRestError or cmdReadResult and is routed by
 * request id or command byte.
 */
public class AccesscontrolActivity extends BaseFragmentActivity implements View.OnClickListener,
        RestCallback, CmdHelper.CmdReadResultListener {

    private ImageView imageBt;

    private final String TAG = AccesscontrolActivity.class.getSimpleName();
    /**
     * Shares the value 1 with REQUEST_ENABLE_BT without clashing: permission results arrive in
     * onRequestPermissionsResult and enable-Bluetooth results in onActivityResult.
     */
    private final int PERMISSION_COARSE_LOCATION = 1;  //请求定位权限的requestCode

    /**
     * Polled by the firmware download loop after each chunk is written; once true, the loop stops
     * and the partial temp file is never renamed to the final hex file.
     */
    private boolean interceptFlag;// 用户取消下载
    /**
     * MAC of the lock the current BLE session talks to. Wherever it is replaced by a different
     * MAC, Constants.isConnectDevice is set to false first, so the new lock is not treated as
     * already connected.
     */
    private String deviceAddress;
    /**
     * Backing list of nearbyAdapter; it is mutated in place and followed by notifyDataSetChanged,
     * so the adapter must keep this same instance.
     */
    private ArrayList<LockDevice> nearbyData;
    /**
     * Queue of scanned locks still waiting for a server message query; entries are removed with
     * pollFirst, so each lock is queried once per scan.
     */
    private LinkedList<LockDevice> queryDeviceList;
    private TextView searchLock;
    private Button setBtBtn;
    private ListView nearbyLv;
    private RelativeLayout unableView;
    private LinearLayout enableView;
    private KeyAdapter nearbyAdapter;
    /**
     * State of one lock's message exchange: its MAC, the server messages, how many were written to
     * the lock (hasSendCount), and how many replies have been stored back into the messages
     * (hasChangedCount).
     */
    private QueryMessageManager queryMessageManager;
    /**
     * Created lazily by showUpgradeDialog and then reused; several upgrade handlers call it
     * directly, so they depend on showUpgradeDialog having run earlier in the upgrade flow.
     */
    private UpgradeDialog upgradeDialog;
    private ProgressBar scanProgressBar;   //正在搜索附近蓝牙设备的进度

    /**
     * The context is cast to Activity to set the open transition, so callers must pass an Activity
     * and not an application context.
     */
    public static void actionActivity(Context context){
        Intent intent = new Intent(context, AccesscontrolActivity.class);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(Res.anim(context, "activity_open_enter"), Res.anim(context, "activity_open_exit"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout(this, "activity_accesscontrol_main"));
        // initView must run before startBtService, because the service-ready listener toggles the
        // views and reads nearbyData that initView creates.
        initView();

        startBtService();
        // Registered here and released in onDestroy, so Bluetooth on/off changes are followed for
        // the whole life of the activity, including while paused.
        registerReceiver(btStateBroadcastReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        // The default request type refreshes the local key cache quietly; only REQUEST_SPECIFIED
        // requests toast when the current lock has no key.
        getAesUserKey(ListAesUserKeyRequest.REQUEST_DEFAULT);
    }

    /**
     * Binds the views, attaches nearbyAdapter to nearbyData, and sizes the Bluetooth image and
     * button relative to the screen width.
     */
    private void initView() {
        unableView = (RelativeLayout)findViewById(Res.id(this, "view_unenable"));
        enableView = (LinearLayout)findViewById(Res.id(this, "view_enable"));

        imageBt = (ImageView)findViewById(Res.id(this, "img_bt"));
        setBtBtn = (Button)findViewById(Res.id(this, "btn_settingBt"));
        setBtBtn.setOnClickListener(this);

        searchLock = (TextView)findViewById(Res.id(this, "tv_search"));
        nearbyLv = (ListView)findViewById(Res.id(this, "lv_nearbykey"));
        scanProgressBar = (ProgressBar)findViewById(Res.id(this, "scanProgressBar"));

        nearbyData = new ArrayList<LockDevice>();
        queryDeviceList = new LinkedList<LockDevice>();
        nearbyAdapter = new KeyAdapter(this, nearbyData);
        nearbyAdapter.setType(KeyAdapter.TYPE_ACTIVE);
        nearbyLv.setAdapter(nearbyAdapter);

        searchLock.setOnClickListener(this);

        // Sizes are raw pixels: on a screen 1080 px wide the image is 540×540 and the button
        // 720×140, placed 40 px below tv_msg and centred.
        int width = getResources().getDisplayMetrics().widthPixels;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width/2, width/2);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        imageBt.setLayoutParams(lp);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(width*2/3, 140);
        lp1.topMargin=40;
        lp1.addRule(RelativeLayout.BELOW,Res.id(this, "tv_msg"));
        lp1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        setBtBtn.setLayoutParams(lp1);

    }

    /**获取权限钥匙失败成功对话框**/
    public void showTipsDialog(String msg){
        // A null message falls back to the dialog title text. Confirming fetches keys again with
        // REQUEST_SPECIFIED, so the user gets a toast if the refreshed keys still lack one for
        // deviceAddress.
        new ConfirmDialog(this, "提示",
                msg==null?"提示":msg,
                new ConfirmDialog.OnConfirmClickedListener() {
                    @Override
                    public void onCancelClicked() {

                    }

                    @Override
                    public void onConfirmClicked() {
                        getAesUserKey(ListAesUserKeyRequest.REQUEST_SPECIFIED);
                    }
                })
                .show();
    }

    /**
     * The listener is set before startBleService so it is in place when the service reports. On
     * state 1 the view shown depends on whether the adapter is enabled, and a scan starts only
     * when nearbyData is still empty, so an already filled list is not rescanned.
     */
    private void startBtService(){
        BleHelper.getInstance().setStartBtServiceListener(new BleHelper.StartBtServiceListener() {
            @Override
            public void startBtServiceResult(int stateCode) {
                if(stateCode == 1){
                    BluetoothAdapter blueadapter = BluetoothAdapter.getDefaultAdapter();
                    boolean isOpen = blueadapter.isEnabled();
                    if(!isOpen){
                        unableView.setVisibility(View.VISIBLE);
                        enableView.setVisibility(View.GONE);
                    }else {
                        unableView.setVisibility(View.GONE);
                        enableView.setVisibility(View.VISIBLE);
                        if(nearbyData.size() == 0) {
                            checkScan();
                        }
                    }
                }
            }
        });
        BleHelper.getInstance().startBleService(this);

    }

    /**获取附近门禁设备**/
    private void scanDevice(){
        // On state 1 the progress bar is shown. On state 2 the found locks are merged into the
        // query queue, their network status is requested, and message querying starts with the
        // first queued lock; the rest are taken in turn by the REST callbacks.
        BleHelper.getInstance().setBleScanListener(new BleHelper.BleScanListener(){
            @Override
            public void bleScanStateResult(int stateCode) {
                if(stateCode == 1){
                    scanProgressBar.setVisibility(View.VISIBLE);
                }else if(stateCode == 2){
                    scanProgressBar.setVisibility(View.INVISIBLE);
                    DataUtil.mergeList(queryDeviceList, nearbyData);
                    judgeLockIsConnectedWifi();

                    LockDevice queryDevice = queryDeviceList.pollFirst();
                    if(queryDevice != null && queryDevice.getDeviceAddress() != null){
                        queryMessages(queryDevice.getDeviceAddress(), (byte)0, null);
                    }
                }
            }
        });
        // Starts a scan lasting 3000 ms; results come back as device_found broadcasts handled by
        // broadcastReceiver, not through this call.
        BleHelper.getInstance().scanDevice(true, 3000L,null);
    }

    private void checkScan(){
        // On Android 6.0 and later scanning waits for the permission result, which also arrives at
        // once when the permission was granted before; older releases scan immediately.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_COARSE_LOCATION);
        }else{
            scanDevice();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied request or an empty result array, which happens when the request is
        // interrupted, leaves the scan unstarted and shows nothing.
        if (requestCode == PERMISSION_COARSE_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            scanDevice();
        }
    }

    /** 搜索到的蓝牙设备 **/
    private void bleScanResult(BluetoothDevice device, byte[] scanRecord) {
        // Devices without a scan record are dropped, because both the version and the service
        // check read that record.
        if (device == null) {
            return;
        }
        if( scanRecord == null ){
            return;
        }
        byte[] versionArr = Arrays.copyOfRange(scanRecord, 19, 23);
        String version = (versionArr[0] & 0xFF) + "." + (versionArr[1] & 0xFF) + "." + (versionArr[2] & 0xFF) + "." + (versionArr[3] & 0xFF);
        // The record is turned into a string in reversed byte order and searched for the lock
        // service UUID with its dashes removed; only devices whose record contains it are listed.
        String scanRecordReverseStr = DataUtil.reverseByteArrayToString(scanRecord);
        String lockServiceUuidNoLine = "8D96A006-0001-64C2-0001-9ACC4838521C".replace("-", "");
        if (scanRecordReverseStr != null && scanRecordReverseStr.contains(lockServiceUuidNoLine)) {
            LockDevice lockDevice = new LockDevice();
            lockDevice.setDeviceName(device.getName());
            lockDevice.setDeviceAddress(device.getAddress());
            lockDevice.setLockVersion(version);
            Log.i("device.ff..", "Device Found..." + device.getAddress());
            // Skips a device equal to one already listed, as judged by LockDevice.equals, since
            // the same lock keeps advertising during a scan.
            if(!nearbyData.contains(lockDevice))
                nearbyData.add(lockDevice);
            nearbyAdapter.notifyDataSetChanged();
        }
    }

    /**开门 macAddress:门禁mac地址**/
    public void openDoor(String macAddress) {
        if (macAddress != null) {
            if(deviceAddress != null && !macAddress.equals(deviceAddress))
                Constants.isConnectDevice = false;
            deviceAddress = macAddress;
            ArrayList<AesUserKey> aesUserKeyList = (ArrayList<AesUserKey>) CacheClassUtil.readObject(this, AESUSERKEY_FILE_NAME);
            if (aesUserKeyList != null) {
                for (int i = 0; i < aesUserKeyList.size(); i++) {
                    if (aesUserKeyList.get(i) != null && aesUserKeyList.get(i).getMacAddress() != null && aesUserKeyList.get(i).getMacAddress().equalsIgnoreCase(macAddress) && aesUserKeyList.get(i).getAesUserKey() != null) {
                            Log.i("sendCmd.cmd_open_door.", aesUserKeyList.get(i).getMacAddress());
                            // Arguments are the lock MAC, command 8, version byte 0 and the
                            // decoded key bytes; the listener set on the next line receives the
                            // lock's answer later through cmdReadResult, so its order after
                            // sendCmd does not matter.
                            CmdHelper.getInstance().sendCmd(macAddress, 8, (byte)0, Base64.decode(aesUserKeyList.get(i).getAesUserKey(),Base64.DEFAULT));
                            CmdHelper.getInstance().setCmdReadResultListener(this);
                            showProgress("正在开门");
                        return;
                    }
                }
            }
            showTipsDialog("您尚未获取此门禁的授权钥匙,去获取");
        }
    }

    /**获取权限**/
    public static final String AESUSERKEY_FILE_NAME = "aes_user_key"; //本地存储获取aeskey的路径
    /**
     * The tag travels with the request so the REST callback can tell a quiet refresh from one the
     * user asked for; the id routes the response to REQUEST_AESUERKEY.
     */
    private void getAesUserKey(int type) {
        ListAesUserKeyRequest request = new ListAesUserKeyRequest(this);
        request.setTag(type);  //type==1:没有当前门禁的钥匙时提示
        request.setId(REQUEST_AESUERKEY);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Request ids used as switch keys in onRestComplete and onRestError; with REQUEST_UPGRADE_AUTH
     * (4) and REQUEST_UPGRADE_VERIFY (5) further down they must stay distinct.
     */
    private final int REQUEST_QUERYDOORMESSAGE = 1;
    private final int REQUEST_AESUERKEY = 2;
    private final int REQUEST_DOORWIFI = 3;
    /** msgList:门禁要发送的命令集合**/
    public void queryMessages(String macAddress, byte urgent, List<DoorMessage> msgList) {
        if(macAddress != null){
            QueryDoorMessageCommand cmd = new QueryDoorMessageCommand();
            cmd.setHardwareId(macAddress);
            cmd.setUrgent(urgent);
            if (msgList != null) {
                cmd.setInputs(msgList);
            }else{
                queryMessageManager=new QueryMessageManager();
                queryMessageManager.setMacAddress(macAddress);
                queryMessageManager.setHasSendCount(0);
                queryMessageManager.setHasChangedCount(0);
                queryMessageManager.setDoorMessageList(null);
            }
            // Set again outside the branch so both modes point the manager at this MAC; in the
            // upload mode this relies on a manager created by an earlier fresh query.
            queryMessageManager.setMacAddress(macAddress);
            QueryDoorMessageRequest request = new QueryDoorMessageRequest(this, cmd);
            request.setId(REQUEST_QUERYDOORMESSAGE);
            request.setRestCallback(this);
            executeRequest(request.call());
        }
    }
    /**判断附近的锁是否现在wifi可用**/
    private void judgeLockIsConnectedWifi(){
        // An empty nearby list sends no request. Locks without an address are left out, so the
        // server is asked only about real MACs.
        if(nearbyData != null && nearbyData.size()>0){
            ArrayList<String> macs = new ArrayList<String>();
            for (int i=0; i<nearbyData.size(); i++) {
                if (nearbyData.get(i).getDeviceAddress() != null) {
                    macs.add(nearbyData.get(i).getDeviceAddress());
                }
            }
            GetDoorAccessByHardwareIdCommand cmd = new GetDoorAccessByHardwareIdCommand();
            cmd.setHardwareIds(macs);

            GetDoorAccessByHardwareIdRequest request = new GetDoorAccessByHardwareIdRequest(this, cmd);
            request.setId(REQUEST_DOORWIFI);
            request.setRestCallback(this);
            executeRequest(request.call());
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case REQUEST_QUERYDOORMESSAGE:
                if(request != null && response != null ){
                    QueryDoorMessageResponse queryMessage = ((QueryMessagesRestResponse) response).getResponse();
                    if (queryMessage != null) {
                        List<DoorMessage> doorMessageList = queryMessage.getOutputs();
                        // The new outputs replace the old list and both counters restart at 0,
                        // because replies stored for the previous batch were just uploaded.
                        queryMessageManager.setHasSendCount(0);
                        queryMessageManager.setHasChangedCount(0);
                        queryMessageManager.setDoorMessageList(doorMessageList);
                        // Messages present: this lock becomes the active device and sending starts
                        // at index 0. None: the next queued lock is queried, so with queue [A, B]
                        // and no messages for A, B is asked next.
                        if(doorMessageList != null && doorMessageList.size()>0){
                            if(deviceAddress != null && !queryMessageManager.getMacAddress().equals(deviceAddress)){
                                Constants.isConnectDevice = false;
                            }
                            deviceAddress = queryMessageManager.getMacAddress();
                            CmdHelper.getInstance().sendQueryMsgToLock(this, queryMessageManager, 0);
                            CmdHelper.getInstance().setCmdReadResultListener(this);
                        }else{
                            if(queryDeviceList.size()>0) {
                                LockDevice queryDevice = queryDeviceList.pollFirst();
                                if (queryDevice != null && queryDevice.getDeviceAddress() != null) {
                                    queryMessages(queryDevice.getDeviceAddress(), (byte) 0, null);
                                }
                            }
                        }
                    }
                }else{
                    hideProgress();
                    return false;
                }
                break;
            case REQUEST_AESUERKEY:
                if (response != null) {
                    // Builds the local key list from the server DTOs, keeping only entries with
                    // both a hardware id and a secret, and overwrites the cache file that openDoor
                    // reads.
                    ListAesUserKeyByUserResponse theResponse = ((ListAesUserKeyRestResponse) response).getResponse();
                    if (theResponse != null) {
                        List<AesUserKeyDTO> aesUserKeys = theResponse.getAesUserKeys();
                        if (aesUserKeys != null) {
                            ArrayList<AesUserKey> list = new ArrayList<AesUserKey>();
                            boolean isExistCurDoorKey = false;
                            for(int i = 0; i< aesUserKeys.size(); i++){
                                String hardwareId = aesUserKeys.get(i).getHardwareId();
                                String  secret= aesUserKeys.get(i).getSecret();
                                if(hardwareId != null && secret != null) {
                                    AesUserKey newAesUserKey = new AesUserKey();
                                    newAesUserKey.setMacAddress(hardwareId);
                                    newAesUserKey.setAesUserKey(secret);
                                    list.add(newAesUserKey);
                                }
                                //判断下载下来的最新的钥匙有没有当前门禁的钥匙
                                if(deviceAddress != null && hardwareId != null && hardwareId.equalsIgnoreCase(deviceAddress)){
                                    isExistCurDoorKey = true;
                                }
                            }
                            //把权限对应的钥匙都保存到本地
                            CacheClassUtil.saveObject(this, list, AESUSERKEY_FILE_NAME);

                            if(!isExistCurDoorKey && ((ListAesUserKeyRequest) request).getTag() == ListAesUserKeyRequest.REQUEST_SPECIFIED){
                                ToastManager.showToastShort(this, "您没有该门禁的钥匙");
                            }
                        } else {
                            // With a null key list the cache file is left as it was and only the
                            // toast is shown.
                            ToastManager.showToastShort(this, "您没有可用钥匙");
                        }
                    }
                }
                break;
            case REQUEST_DOORWIFI:
                if(request != null && response != null ) {
                    // Each server door is matched to every nearby lock by MAC without regard to
                    // case; link status 0 marks the lock offline and any other value online, and a
                    // null role is stored as 0.
                    List<DoorAccessDTO> doorAccessList = ((GetDoorAccessByHardwareIdRestResponse) response).getResponse().getDoors();
                    //更新附近门禁的联网状态
                    if (doorAccessList != null) {
                        for (int i = 0; i < doorAccessList.size(); i++) {
                            for (int j = 0; j < nearbyData.size(); j++) {
                                if (doorAccessList.get(i).getHardwareId() != null && nearbyData.get(j).getDeviceAddress() != null
                                        && nearbyData.get(j).getDeviceAddress().equalsIgnoreCase(doorAccessList.get(i).getHardwareId())) {
                                    if (doorAccessList.get(i).getLinkStatus() == 0) {
                                        nearbyData.get(j).setIsConnectNet(false);
                                    } else {
                                        nearbyData.get(j).setIsConnectNet(true);
                                    }
                                    nearbyData.get(j).setDoorAccess(doorAccessList.get(i).getId());
                                    nearbyData.get(j).setRole(doorAccessList.get(i).getRole()==null? (byte) 0 : doorAccessList.get(i).getRole().byteValue());
                                    nearbyData.get(j).setNewVersion(doorAccessList.get(i).getVersion());
                                }
                            }
                        }
                        // One refresh after all matches, so the list redraws once instead of once
                        // per door.
                        nearbyAdapter.notifyDataSetChanged();
                    }
                }else{
                    hideProgress();
                    return false;
                }
                break;
            // Stores the firmware download URL, target version and Base64 lock command, then
            // starts the download on a background thread; a null message leaves upgradeCmdData
            // holding its earlier value.
            case REQUEST_UPGRADE_AUTH:
                if(request != null && response != null ) {
                    if(response != null){
                        AclinkUpgradeResponse theResponse = ((UpgrateAuthRestResponse)response).getResponse();
                        if(theResponse != null){
                            hexUrl = theResponse.getDownloadUrl();
                            curVersion = theResponse.getVersion();
                            theResponse.getInfoUrl();
                            String cmdData = theResponse.getMessage();

                            if(cmdData != null){
                                upgradeCmdData = Base64.decode(cmdData,Base64.DEFAULT);
                            }
                            new Thread(mdownHexRunnable).start();
                            showUpgradeDialog(this,"开始下载远程包", false);
                        }
                    }
                }else{
                    hideProgress();
                    return false;
                }
                break;
            // A body of "0" counts as server approval: progress and retry count are reset and the
            // first firmware transfer starts after 3 seconds. Any other body ends the upgrade with
            // a failure toast.
            case REQUEST_UPGRADE_VERIFY:
                if(request != null && response != null ) {
                    if(response != null){
                        String theResponse = ((StringRestResponse)response).getResponse();
                        if(theResponse != null){
                            if(theResponse.equalsIgnoreCase("0")){
                                upgradeDialog.setProgress(0);
                                hasUpdatedCount = 0;
                                // This delayed task runs once; later attempts are scheduled from
                                // updateProgressBar, which shares hasUpdatedCount and the same
                                // limit.
                                new Handler().postDelayed(new Runnable(){
                                    public void run() {
                                        if(hasUpdatedCount < upgradeMaxTryCount){
                                            upgrade();
                                            hasUpdatedCount++;
                                        }
                                    }
                                }, 3000);

                            }else{
                                showUpgradeDialog(this, "服务器验证失败", false);
                                upgradeDialog.dismiss();
                                ToastManager.showToastShort(this, "服务器验证失败");
                            }
                        }
                    }
                }else{
                    hideProgress();
                    return false;
                }
                break;
            default:break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
        boolean handled = true;
        switch (request.getId()) {
            case REQUEST_QUERYDOORMESSAGE:
                hideProgress();
                // A failed query for one lock still moves on to the next queued lock, so one
                // server error does not stop the rest of the scan results.
                if(queryDeviceList.size()>0) {
                    LockDevice queryDevice = queryDeviceList.pollFirst();
                    if (queryDevice != null && queryDevice.getDeviceAddress() != null) {
                        queryMessages(queryDevice.getDeviceAddress(), (byte) 0, null);
                    }
                }
                return handled;
            case REQUEST_UPGRADE_AUTH:
            // Both upgrade requests dismiss the dialog, and a retry prompt appears only when
            // hasUpdatedCount has reached upgradeMaxTryCount (3).
            case REQUEST_UPGRADE_VERIFY:
                upgradeDialog.dismiss();
                if(hasUpdatedCount == upgradeMaxTryCount){
                    showUpgradeDialog(this, "服务器请求失败，是否重试", true);
                }
                break;
            case REQUEST_AESUERKEY:
                hideProgress();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    @Override
    public void onClick(View view) {
        // The Bluetooth button asks the system to enable the adapter; the search text clears the
        // list before rescanning so locks no longer in range disappear.
        if(view.getId() == Res.id(this, "btn_settingBt")){
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }else if(view.getId() == Res.id(this, "tv_search")) {
            nearbyData.clear();
            checkScan();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Rescans without clearing nearbyData, so locks found earlier stay listed and new ones are
        // added.
        checkScan();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed, so scan results, GATT events and DFU progress broadcasts
        // that arrive while paused are not handled.
        this.registerReceiver(broadcastReceiver, BleConstants.getIntentFilter());
        LocalBroadcastManager.getInstance(this).registerReceiver(mDfuUpdateReceiver, makeDfuUpdateIntentFilter());
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.unregisterReceiver(broadcastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mDfuUpdateReceiver);
    }

    @Override
    protected void onDestroy() {
        // The open BLE link is closed and the connected flag cleared before the service stops, so
        // a later screen does not inherit the session.
        if(deviceAddress != null) {
            Constants.isConnectDevice = false;
            BleHelper.getInstance().disconnectBleDevice(deviceAddress);
        }
        this.unregisterReceiver(btStateBroadcastReceiver);
        BleHelper.getInstance().stopBleService(this);

        super.onDestroy();
    }

    /**
     * Only the views are switched on success; the scan itself starts from btStateBroadcastReceiver
     * when the adapter reports STATE_ON.
     */
    private final int REQUEST_ENABLE_BT = 1;  //requestCode
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);

        if (REQUEST_ENABLE_BT == requestCode) {
            // A cancelled or refused request leaves the disabled view shown.
            if (Activity.RESULT_OK == resultCode) {
                unableView.setVisibility(View.GONE);
                enableView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(Res.menu(this ,"menu_accesscontrol_main"), menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // The key menu item opens the key list screen; other items go to the superclass.
        if (item.getItemId() == Res.id(this, "menu_action_mykey")) {
            MykeyActivity.actionActivity(this);
            handled = true;
        }else{
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * 与蓝牙设备进行交互返回的结果
     */
    private final int REQUEST_UPGRADE_AUTH = 4;  //检查更新
    private final int REQUEST_UPGRADE_VERIFY = 5;
    @Override
    public void cmdReadResult(int callBackType, int errorCode, byte cmd ,byte version, Object data) {
        switch (callBackType) {
            case CmdHelper.CALLBACKTYPE_CMD://表示向蓝牙设备发送命令的的返回结果
                switch (cmd){
                    // Commands 3 to 6 are decrypted with the session key and the cmd and version
                    // bytes are put in front of the plaintext: 16 decrypted bytes become 18, [cmd,
                    // version, 16 bytes].
                    case 3:  //查询/确认消息指令，解密
                    case 4:
                    case 5:
                    case 6:
                        byte[] contentData = (byte[])data;
                        try {
                            PrintUtil.printArray("resolveCmd...query.0.",contentData);
                            byte[] decryptResult = AESUtil.decrypt(contentData, Constants.aesRandomKey);
                            byte[] newDecryptResult = new byte[decryptResult.length+2];
                            System.arraycopy(decryptResult,0,newDecryptResult,2,decryptResult.length);
                            newDecryptResult[0] = cmd;
                            newDecryptResult[1] = version;

                            PrintUtil.printArray("resolveCmd...query.2.", newDecryptResult);
                            // the lock answers in sending order, so this reply belongs to the next unanswered message
                            int i = queryMessageManager.getHasChangedCount();
                            // The reply is stored only when its cmd equals that of the next
                            // unanswered message; otherwise the counter stays and the reply is
                            // dropped.
                            if(i < queryMessageManager.getDoorMessageList().size() && cmd == queryMessageManager.getDoorMessageList().get(i).getBody().getCmd()){
                                String result = Base64.encodeToString(newDecryptResult, Base64.DEFAULT);
                                queryMessageManager.getDoorMessageList().get(i).getBody().setEncrypted(result);
                                queryMessageManager.setHasChangedCount(i + 1);
                            }

                            // All replies collected: with 3 messages the count goes 0, 1, 2, 3,
                            // and at 3 the filled list is uploaded through queryMessages, which
                            // fetches the next batch.
                            if(queryMessageManager.getHasChangedCount() == queryMessageManager.getDoorMessageList().size()){
                                queryMessages(queryMessageManager.getMacAddress(), (byte)0, queryMessageManager.getDoorMessageList());
                            }
                        } catch (Exception e) {
                            Log.i(TAG, "readCmd....query.." + e.toString());
                            ToastManager.showToastShort(this, "门禁消息处理失败，请重新连接后再试");
                        }
                        break;
                    case 8:  //开门

                        // Error code 0 is success. CALLBACKTYPE_CONNECT_SUCCESS sent as an error
                        // code means the link was just set up, so the open command is sent again.
                        // Every other code hides the progress indicator with a matching toast.
                        switch (errorCode){
                            case 0:
                                ToastManager.showToastShort(this, "开门成功");
                                hideProgress();
                                break;
                            case 261:
                                ToastManager.showToastShort(this, "开门失败,钥匙过期");
                                hideProgress();
                                break;
                            case CmdHelper.CALLBACKTYPE_CONNECT_SUCCESS:   //重新发送开门指令
                                openDoor(deviceAddress);
                                break;
                            case CmdErrorcode.AC_ERR_USERKEY_INVALID:
                                ToastManager.showToastShort(this, "开门失败，钥匙非法");
                                hideProgress();
                                break;
                            case CmdErrorcode.AC_ERR_USERKEY_INVALID_TYPE:
                                ToastManager.showToastShort(this, "开门失败，钥匙类型非法");
                                hideProgress();
                                break;
                            case CmdErrorcode.AC_ERR_USERKEY_INVALID_KID:
                                ToastManager.showToastShort(this, "开门失败，kid非法");
                                hideProgress();
                                break;
                            case CmdErrorcode.AC_ERR_USERKEY_INVALID_CHECKSUM:
                                ToastManager.showToastShort(this, "开门失败，校验失败");
                                hideProgress();
                                break;
                            default:
                                ToastManager.showToastShort(this, "未知错误" + errorCode);
                                hideProgress();
                                break;
                        }
                        break;
                    case 13:  //升级

                        // On success the lock's reply string is sent to the server for
                        // verification together with the door id stored in loadUpgradeMsg; after a
                        // fresh connection the upgrade command is sent again.
                        if(errorCode == 0){
                            String  version_server = (String)data;
                            upgradeVerify(doorAccess, version_server);
                        }else if(errorCode == CmdHelper.CALLBACKTYPE_CONNECT_SUCCESS){
                            sendUpgradeCmd(upgradeCmdData);
                        }
                        break;
                }
                break;
            case CmdHelper.CALLBACKTYPE_QUERYMSG_TOLOCK:
                // Sending resumes at hasSendCount, so messages already written are not sent again.
                if(deviceAddress != null && !queryMessageManager.getMacAddress().equals(deviceAddress)){
                    Constants.isConnectDevice = false;
                }
                deviceAddress = queryMessageManager.getMacAddress();

                CmdHelper.getInstance().sendQueryMsgToLock(this, queryMessageManager , queryMessageManager.getHasSendCount());
                break;
        }
    }

    /**
     * Routes the BLE service broadcasts by action: adapter support errors, scan hits, connection
     * changes, service discovery and characteristic read, change and write events.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            String action = intent.getAction();
            if ("com.taltevo.android.plugin.bt.not_supported".equals(action)) {
                ToastManager.showToastShort(AccesscontrolActivity.this, "您的手机不支持Ble");
            } else if ("com.taltevo.android.plugin.bt.no_bt_adapter".equals(action)) {
                ToastManager.showToastShort(AccesscontrolActivity.this, "您的手机没有蓝牙模块");
            } else if ("com.taltevo.android.plugin.bt.device_found".equals(action)) {
                BluetoothDevice device = bundle.getParcelable("DEVICE");
                byte[] scanRecord = bundle.getByteArray("SCAN_RECORD");
                bleScanResult(device, scanRecord);
            }else if("com.taltevo.android.plugin.bt.gatt_connected".equals(action)){
                Log.i("device...", "Device connected...");
                // The session key is cleared on every new connection, so one from an earlier link
                // is not reused.
                Constants.isConnectDevice = true;
                Constants.aesRandomKey = null;
            }else if("com.taltevo.android.plugin.bt.service_discovered".equals(action)) {   //只有连线上服务后,才可以写cmd
                Log.i("device...", "Device serviceDiscovered...");
                if (deviceAddress != null) {
                    List<BleGattService> bleGattServices = BleHelper.getInstance().getServices(deviceAddress);
                    if(bleGattServices != null){
                        for(int i = 0; i < bleGattServices.size(); i++){
                            if(bleGattServices.get(i).getUuid().toString().equalsIgnoreCase("8D96A006-0001-64C2-0001-9ACC4838521C")){
                                if(deviceAddress != null){
                                    BleHelper.getInstance().listenIndicationChange(deviceAddress, "8D96A006-0001-64C2-0001-9ACC4838521C", "8D96B002-0001-64C2-0001-9ACC4838521C");
                                }else{
                                    Toast.makeText(AccesscontrolActivity.this, "listenIndicationChange.....MAC地址为空", Toast.LENGTH_SHORT).show();
                                }

                                Log.i("device...", "Device serviceDiscovered..." + Constants.curCmd);
                                switch (Constants.curCmd){
                                    case 3:
                                    case 4:
                                    case 5:
                                    case 6:
                                        if(queryMessageManager != null) {
                                            if(deviceAddress != null && !queryMessageManager.getMacAddress().equals(deviceAddress)){
                                                Constants.isConnectDevice = false;
                                            }
                                            deviceAddress = queryMessageManager.getMacAddress();

                                            CmdHelper.getInstance().sendQueryMsgToLock(AccesscontrolActivity.this, queryMessageManager, queryMessageManager.getHasSendCount());
                                        }else{
                                            Log.i(TAG, "broadcastReceiver..queryMessageManager0 ..NULL");
                                        }
                                        break;
                                    case 8:
                                        openDoor(deviceAddress);
                                        break;
                                    case 13:
                                        CmdHelper.getInstance().sendCmd(deviceAddress, 13, (byte)0, null);
                                        CmdHelper.getInstance().setCmdReadResultListener(AccesscontrolActivity.this);
                                        break;
                                }
                                // Returns after the first matching service, so the pending command
                                // is resumed only once per discovery.
                                return;
                            }
                        }
                    }
                }
            }else if("com.taltevo.android.plugin.bt.gatt_disconnected".equals(action)){
                // All session flags are dropped on disconnect, so the next command starts with a
                // new connection.
                Constants.isConnectDevice = false;
                CmdHelper.openDoorIsWorking = false;
                Log.i("device...", "Device disconnected...");
                hideProgress();
            }else if("com.taltevo.android.plugin.bt.characteristic_read".equals(action) || "com.taltevo.android.plugin.bt.characteristic_changed".equals(action)) {
                final byte[] val = bundle.getByteArray("VALUE");
                PrintUtil.printArray("read..rr...", val);

                // Raw characteristic bytes go to CmdHelper to be parsed and handled.
                CmdHelper.getInstance().readCmd(CmdHelper.getInstance().parseMsg(val));
            }else if("com.taltevo.android.plugin.bt.characteristic_write".equals(action)){
                // During a message exchange with a session key, each completed write counts one
                // message as sent and sends the next one. Otherwise the write completion drives
                // chunked sending of the current command.
                if(Constants.aesRandomKey != null && (Constants.curCmd == 3 || Constants.curCmd == 4 || Constants.curCmd == 5 || Constants.curCmd == 6)){
                    //继续发送下一条查询消息
                    if(queryMessageManager != null) {
                        queryMessageManager.setHasSendCount(queryMessageManager.getHasSendCount()+1);
                        if(deviceAddress != null && !queryMessageManager.getMacAddress().equals(deviceAddress)){
                            Constants.isConnectDevice = false;
                        }
                        deviceAddress = queryMessageManager.getMacAddress();

                        CmdHelper.getInstance().sendQueryMsgToLock(AccesscontrolActivity.this, queryMessageManager, queryMessageManager.getHasSendCount());
                    }else{
                        Log.i(TAG, "broadcastReceiver..queryMessageManager1 ..NULL");
                    }
                }else{//继续写入待发送数据的下一个包
                    // Writes the next chunk each time the previous one completes: with 3 chunks
                    // and index 1, chunk 1 is written and the index becomes 2, and at index 3
                    // nothing more is sent.
                    if (CmdHelper.writeData != null && CmdHelper.nextWritePackageIndex < CmdHelper.writeData.length) {
                        try {
                            BleHelper.getInstance().writeData(CmdHelper.writeData[CmdHelper.nextWritePackageIndex], deviceAddress, "8D96A006-0001-64C2-0001-9ACC4838521C", "8D96B001-0001-64C2-0001-9ACC4838521C");
                            CmdHelper.nextWritePackageIndex++;
                        } catch (Exception e) {
                            Constants.isConnectDevice = false;
                            Constants.aesRandomKey = null;
                            CmdHelper.getInstance().sendCmd(deviceAddress, Constants.curCmd, (byte)0, null);
                        }
                    }
                }
            }
        }
    };

    private BroadcastReceiver btStateBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to 0, which matches neither case; the turning-on and
            // turning-off states are ignored too.
            int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);

            switch (blueState) {
                // The list is cleared before rescanning so locks seen before Bluetooth was off are
                // not shown as still near.
                case BluetoothAdapter.STATE_ON:
                    unableView.setVisibility(View.GONE);
                    enableView.setVisibility(View.VISIBLE);
                    nearbyData.clear();
                    checkScan();
                    break;

                case BluetoothAdapter.STATE_OFF:
                    unableView.setVisibility(View.VISIBLE);
                    enableView.setVisibility(View.GONE);
                    break;
            }

        }
    };

    /**
     * 接收固件升级(DFU)的进度和错误广播
     */
    private final BroadcastReceiver mDfuUpdateReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if ("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS".equals(action)) {
                final int progress = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_DATA", 0);
                final int currentPart = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_PART_CURRENT", 1);
                final int totalParts = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_PARTS_TOTAL", 1);

                updateProgressBar(progress, currentPart, totalParts, false);
            } else if ("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR".equals(action)) {
                final int error = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_DATA", 0);
                updateProgressBar(error,0,0, true);
            }
        }
    };

    private static IntentFilter makeDfuUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS");
        intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR");
        // Log broadcasts are registered but match neither branch of the receiver, so they are
        // ignored.
        intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_LOG");
        return intentFilter;
    }

    /**
     * Sends command 13 with the server-issued command bytes; the lock's answer comes back through
     * cmdReadResult case 13. Without a device address only a log line is written.
     */
    public void sendUpgradeCmd(byte[] data){
        if(deviceAddress != null) {
            CmdHelper.getInstance().sendCmd(deviceAddress, 13, (byte)(0), data);
            CmdHelper.getInstance().setCmdReadResultListener(AccesscontrolActivity.this);
        }else{
            Log.i(TAG, "sendUpgradeCmd()...........参数为null");
        }
    }

    /**
     * Starts the DFU service with the lock address and the downloaded file as both path and URI;
     * progress comes back through mDfuUpdateReceiver.
     */
    public void upgrade(){
        if((deviceAddress != null) && (hexFilePath != null)) {
            final Intent service = new Intent(this, DfuBaseService.class);
            service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", deviceAddress);
            service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME", "hehe");
            service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_MIME_TYPE", "application/octet-stream");
            service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_TYPE", 4);
            service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH", hexFilePath);
            service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_URI", Uri.fromFile(new File(hexFilePath)));
            startService(service);
        }else{
            Toast.makeText(this, "没有找到这个文件", Toast.LENGTH_SHORT).show();
        }
    }

    private void updateProgressBar(int progress, int part, int total, boolean error) {
        Log.i("eeee...",progress+"....."+part+"....."+total+"....."+error);
        // Negative values are stage codes shown as text, and -6 ends the upgrade with a success
        // toast. Error codes also pass through these cases first, so only error values outside -1
        // to -7 reach the retry branch.
        switch (progress) {
            case -1:
                upgradeDialog.setContent("连接中...");
                break;
            case -2:
                upgradeDialog.setContent("开始上传...");
                break;
            case -3:
                upgradeDialog.setContent("开始加载数据...");
                break;
            case -4:
                upgradeDialog.setContent("开始验证...");
                break;
            case -6:
                upgradeDialog.setContent("升级成功");
                upgradeDialog.dismiss();
                ToastManager.showToastShort(this, "升级成功");
                break;
            case -7:
                upgradeDialog.setContent("Aborted");
                break;
            case -5:
                break;
            default:
                // Each error schedules another attempt after 3 seconds while hasUpdatedCount is
                // below the limit. After verification sets it to 0, errors at counts 1 and 2
                // retry, and at count 3 the retry prompt is shown instead.
                if(error){
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            if(hasUpdatedCount < upgradeMaxTryCount){
                                upgrade();
                                hasUpdatedCount++;
                            }
                        }
                    }, 3000);

                    if(hasUpdatedCount == upgradeMaxTryCount) {
                        showUpgradeDialog(this, "升级失败，是否重试", true);
                    }
                }else{
                    // Non-error values outside the stage codes are passed straight to the dialog
                    // as progress.
                    upgradeDialog.setProgress(progress);
                    upgradeDialog.setContent("连接成功，正在升级....");
                }
                break;
        }
    }

    //下载门禁升级包
    private Runnable mdownHexRunnable = new Runnable() {
        // Runs on a background thread and reports only through mHandler, because the dialog must
        // be updated on the main thread.
        public void run() {
            try {
                // File names include the server version, so each version is downloaded once and an
                // existing hex file skips the download.
                String hexName = "aclink_package_" + curVersion + ".hex";
                String tmphex = "aclink_package_" + curVersion + ".tmp";
                File filesDir = getFilesDir();
                if (filesDir != null) {
                    savePath =  filesDir.getPath() + "/aclink/";
                    File dirFile = new File(savePath);
                    if (!dirFile.exists()) {
                        dirFile.mkdirs();
                    }
                    hexFilePath = savePath + hexName;// 文件路径
                    tmpFilePath = savePath + tmphex;
                }
                if (hexFilePath != null && hexFilePath != "") {
                    File hexFile = new File(hexFilePath);
                    if (!hexFile.exists()) {
                        // Data goes to a temp file that is renamed only after the stream ends, so
                        // an interrupted download never leaves a file that looks complete.
                        File tmpFile = new File(tmpFilePath);
                        FileOutputStream fos = null;
                        InputStream is = null;
                        HttpURLConnection conn = null;
                        try {
                            fos = new FileOutputStream(tmpFile);
                            URL url = new URL(hexUrl);
                            conn = (HttpURLConnection) url.openConnection();
                            conn.connect();
                            int length = conn.getContentLength();
                            is = conn.getInputStream();
                            DecimalFormat df = new DecimalFormat("0.00");
                            int count = 0;
                            byte[] buf = new byte[1024];
                            do {
                                int numread = is.read(buf);
                                count += numread;
                                // Percent of the reported length: 262144 of 524288 bytes gives 50.
                                progress = (int) (((float) count / length) * 100);// 进度条的当前刻度
                                mHandler.sendEmptyMessage(DOWN_UPDATE);// 更新进度
                                // A read of 0 or less ends the stream; DOWN_OVER is sent only when
                                // the rename succeeds.
                                if (numread <= 0) {
                                    if (tmpFile.renameTo(hexFile)) {// 下载完成，临时文件改名
                                        mHandler.sendEmptyMessage(DOWN_OVER);
                                    }
                                    break;
                                }
                                fos.write(buf, 0, numread);

                            } while (!interceptFlag);// 置位后停止下载
                        } finally {
                            IOUtils.closeQuietly(fos);
                            IOUtils.closeQuietly(is);
                            if (conn != null) conn.disconnect();
                        }
                    }else{
                        // An existing hex file goes straight to DOWN_OVER and sends the upgrade
                        // command without downloading.
                        mHandler.sendEmptyMessage(DOWN_OVER);
                    }
                } else {
                    mHandler.sendEmptyMessage(DOWN_NOSDCARD);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWN_FAIL);
            } catch (IOException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWN_FAIL);
            }
        }
    };

    /**
     * Message codes the download thread sends to mHandler.
     */
    private static final int DOWN_NOSDCARD = 0;
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    private static final int DOWN_FAIL = 3;
    /**
     * Written by the download thread just before each DOWN_UPDATE message and read by mHandler
     * when the message is handled.
     */
    private int progress;
    private String hexUrl = "", savePath = "", hexFilePath = "", tmpFilePath = "";

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch the
     * dialog.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_NOSDCARD:
                    // Only a visible dialog is dismissed, and the toast is shown only then.
                    if(upgradeDialog != null && upgradeDialog.isShowing()){
                        upgradeDialog.dismiss();
                        Toast.makeText(AccesscontrolActivity.this, "无法下载安装文件，请检查SD卡是否挂载", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case DOWN_UPDATE:
                        upgradeDialog.setProgress(progress);
                    break;

                // Download done: the upgrade command is sent to the lock, whose reply leads to
                // server verification and then the DFU transfer.
                case DOWN_OVER:
                    upgradeDialog.setProgress(100);
                    showUpgradeDialog(AccesscontrolActivity.this, "升级包下载完成，发送升级指令", false);
                    sendUpgradeCmd(upgradeCmdData);
                    break;
                case DOWN_FAIL:
                    // The retry button restarts the whole flow from loadUpgradeMsg with the stored
                    // address and door id.
                    showUpgradeDialog(AccesscontrolActivity.this, "升级包下载失败，是否重试", true);
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Upper bound on DFU starts after one server verification; hasUpdatedCount counts the starts
     * and is reset to 0 when verification succeeds.
     */
    private int upgradeMaxTryCount = 3;//升级最多尝试次数
    private int hasUpdatedCount = 0;//已尝试升级次数
    /**
     * Door id from loadUpgradeMsg; reused to verify the lock reply and to restart the flow from
     * the dialog.
     */
    private long doorAccess;
    private byte[] upgradeCmdData;
    private String curVersion;
    /**
     * Entry point of the upgrade: it stores the target lock and door id, clears the session key
     * and connected flag so the upgrade runs on a fresh link, then asks the server for the upgrade
     * package and lock command.
     */
    public void loadUpgradeMsg(String deviceAddress, Long id){
        doorAccess = id;
        this.deviceAddress = deviceAddress;
        Constants.aesRandomKey = null;
        Constants.isConnectDevice = false;

        showUpgradeDialog(this, "请求更新指令...", false);
        AclinkUpgradeCommand cmd = new AclinkUpgradeCommand();
        cmd.setId(id);

        AclinkUpgradeAuthRequest request = new AclinkUpgradeAuthRequest(this, cmd);
        request.setId(REQUEST_UPGRADE_AUTH);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    //固件请求的返回码处理
    private void upgradeVerify(Long id, String msg){
        showUpgradeDialog(this, "指令返回校验...", false);

        AclinkUpgradeCommand cmd = new AclinkUpgradeCommand();
        cmd.setId(id);
        cmd.setMessage(msg);

        AclinkUpgradeVerifyRequest request = new AclinkUpgradeVerifyRequest(this, cmd);
        request.setId(REQUEST_UPGRADE_VERIFY);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * The dialog is built once with the first context and its confirm action reruns
     * loadUpgradeMsg; later calls only change the text and whether the retry button shows, which
     * is used for the failure prompts.
     */
    private void showUpgradeDialog(Context context, String content, boolean isShowBtn){
        if(upgradeDialog == null) {
            upgradeDialog = new UpgradeDialog(context, content, new UpgradeDialog.OnConfirmClickedListener() {
                @Override
                public void onCancelClicked() {

                }

                @Override
                public void onConfirmClicked() {
                    loadUpgradeMsg(deviceAddress, doorAccess);
                }
            });
        }
        upgradeDialog.setContent(content);
        upgradeDialog.setBtnVisible(isShowBtn);
        upgradeDialog.show();
    }
}
