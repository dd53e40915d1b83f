/*
 * Drives a firmware upgrade of a Bluetooth access-control device in stages: an auth REST request
 * returns a download URL, a version and a Base64 command; a background thread downloads the hex
 * package into app storage and reports to the UI thread through mHandler; the decoded command goes
 * to the device over BLE via CmdHelper, and the device's reply is posted back to the server for
 * verification. A "0" verification starts DfuBaseService with the hex file. BLE and DFU events
 * arrive as broadcasts, and one lazily created UpgradeDialog shows every stage while
 * hasUpdatedCount caps DFU restarts at upgradeMaxTryCount.
 */
package com.taltevo.android.plugin.accesscontrol;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.plugin.accesscontrol.rest.AclinkUpgradeAuthRequest;
import com.taltevo.android.plugin.accesscontrol.rest.AclinkUpgradeVerifyRequest;
import com.taltevo.android.plugin.accesscontrol.utils.CmdHelper;
import com.taltevo.android.plugin.accesscontrol.utils.PrintUtil;
import com.taltevo.android.plugin.bt.common.BleGattService;
import com.taltevo.android.plugin.bt.helper.BleConstants;
import com.taltevo.android.plugin.bt.helper.BleHelper;
import com.taltevo.android.plugin.bt.upgrade.DfuBaseService;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.sdk.widget.dialog.UpgradeDialog;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.aclink.AclinkUpgradeCommand;
import com.taltevo.rest.aclink.AclinkUpgradeResponse;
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
import java.util.List;

/**
 * Serves as both the CmdHelper reply listener and the REST callback for its two requests, which
 * onRestComplete tells apart by request id.
 */
public class UpgradeActivity extends BaseFragmentActivity implements CmdHelper.CmdReadResultListener, RestCallback {
    private static final String TAG = "UpgradeActivity";
    private UpgradeDialog upgradeDialog;
    /**
     * Ids set on the auth and verify requests so onRestComplete can route the shared callback.
     */
    private final int REQUEST_UPGRADE_AUTH = 1;
    private final int REQUEST_UPGRADE_VERIFY = 2;
    /**
     * onCreate overwrites this default with the intent extra, which can make it null; the null
     * checks in sendUpgradeCmd, upgrade and onDestroy guard that case.
     */
    private String deviceAddress = "CC:3F:2A:88:2B:44";

    /**
     * With 3, a failing DFU is started three times in all: once after verification and twice more
     * from the retry in updateProgressBar.
     */
    private int upgradeMaxTryCount = 3;//升级次数
    private int hasUpdatedCount = 0;//已经升级的次数
    /**
     * Message codes posted by the download thread to mHandler, which handles them on the UI
     * thread.
     */
    private final static int DOWN_UPDATE = 1;
    private final static int DOWN_OVER = 2;
    private final static int DOWN_NOSDCARD = 0;
    private final static int DOWN_FAIL = 3;
    /**
     * Filled from the auth response and read by the download thread.
     */
    private String hexUrl = "";// 下载地址
    private String curVersion;// 当前版本
    private String savePath = "";// 缓存地址
    /**
     * Set by the download thread and later passed to the DFU service by upgrade.
     */
    private String hexFilePath = "";// hex文件地址
    private String hexFileSize;// 读取整个hex文件的大小
    private String tmpFilePath = "";// tmp文件地址
    private String tmpFileSize;// 读取tmp文件的大小
    /**
     * Percent written by the download thread and read by mHandler on DOWN_UPDATE.
     */
    private int progress;// 进度
    /**
     * The download loop checks this after each chunk and stops copying once it is true, leaving
     * the tmp file unrenamed.
     */
    private boolean interceptFlag;// 中断

    /**
     * Decoded from the auth response's Base64 message; it stays null or keeps an earlier value
     * when the response has no message, and is sent as-is.
     */
    private byte[] upgradeCmdData;
    private static final String KEY_DEVICE_ADDRESS = "key_device_address";
    private static final String DOOR_ACCESS = "door_access";
    /**
     * Id sent in both the auth and the verify request.
     */
    private long doorAccess;

    /**
     * The context must be an Activity, since it is cast to one to set the transition animations.
     */
    public static void actionActivity(Context context, String deviceAddress, long doorAccess) {
        Intent intent = new Intent(context, UpgradeActivity.class);
        intent.putExtra(KEY_DEVICE_ADDRESS, deviceAddress);
        intent.putExtra(DOOR_ACCESS, doorAccess);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(Res.anim(context, "activity_open_enter"), Res.anim(context, "activity_open_exit"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout(this, "activity_accesscontrol_upgrade"));

        deviceAddress = getIntent().getStringExtra(KEY_DEVICE_ADDRESS);
        // Falls back to 0 when the caller gave no id.
        doorAccess = getIntent().getLongExtra(DOOR_ACCESS, 0);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Receivers live only between onResume and onPause, so BLE and DFU broadcasts sent while
        // the activity is in the background are not handled.
        LocalBroadcastManager.getInstance(this).registerReceiver(mDfuUpdateReceiver, makeDfuUpdateIntentFilter());
        registerReceiver(broadcastReceiver,
                BleConstants.getIntentFilter());
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mDfuUpdateReceiver);
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Matches the DFU library's broadcast actions; the log action is registered but
     * mDfuUpdateReceiver ignores it.
     */
    private static IntentFilter makeDfuUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS");
        intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR");
        intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_LOG");
        return intentFilter;
    }

    private void initView() {
        // The send button starts the whole chain from the auth request.
        findViewById(Res.id(this, "sendBtn")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadUpgradeMsg(doorAccess);
            }
        });

        // Only reveals the dialog's buttons, if a dialog exists yet.
        findViewById(Res.id(this, "action_upload")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (upgradeDialog != null) {
                    upgradeDialog.setBtnVisible(true);
                }
            }
        });

        // Toggles the dialog; if none exists it creates one whose confirm and cancel do nothing,
        // and since showUpgradeDialog only creates a dialog when the field is null, whichever
        // creates it first decides whether confirm restarts the upgrade.
        findViewById(Res.id(this, "textviewProgress")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (upgradeDialog == null) {
                    upgradeDialog = new UpgradeDialog(UpgradeActivity.this,
                            "content", new UpgradeDialog.OnConfirmClickedListener() {
                        @Override
                        public void onConfirmClicked() {

                        }

                        @Override
                        public void onCancelClicked() {

                        }
                    });
                    upgradeDialog.setBtnVisible(false);
                }
                if (upgradeDialog != null) {
                    if (upgradeDialog.isShowing()) {
                        upgradeDialog.dismiss();
                    } else {
                        upgradeDialog.show();
                    }
                }

            }
        });
    }

    /**
     * Sends command 0x0d, which is 13, the value matched by cmdReadResult and by the
     * service-discovered branch, and registers this activity for the reply.
     */
    public void sendUpgradeCmd(byte[] data) {
        if (deviceAddress != null) {
            CmdHelper.getInstance().sendCmd(
                    deviceAddress,
                    0x0d, (byte) 0x00, data);
            CmdHelper.getInstance().setCmdReadResultListener(this);
        } else {
            Log.i(TAG, "active()...........参数为null");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared connection flag and drops the BLE link when the activity goes away.
        if (deviceAddress != null) {
            Constants.isConnectDevice = false;
            BleHelper.getInstance().disconnectBleDevice(deviceAddress);
        }
    }

    /**
     * Handles GATT events for deviceAddress: connection state, service discovery, incoming data
     * and the write chain.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final Bundle extras = intent.getExtras();
            final String action = intent.getAction();

            if ("com.taltevo.android.plugin.bt.gatt_connected".equals(action)) {//已连接服务器
                Constants.isConnectDevice = true;
                // Clears the shared AES key on each new connection, as loadUpgradeMsg and the
                // write-failure path also do.
                Constants.aesRandomKey = null;
            } else if ("com.taltevo.android.plugin.bt.service_discovered".equals(action)) {//扫描结束，发现服务
                // Scans the discovered services for the one upgrade service UUID and stops at the
                // first match.
                List<BleGattService> services = BleHelper.getInstance().getServices(deviceAddress);
                boolean serviceFound = false;
                if (services != null) {
                    for (int i = 0; i < services.size(); i++) {
                        if (services.get(i).getUuid().toString().equalsIgnoreCase("8D96A006-0001-64C2-0001-9ACC4838521C")) {
                            serviceFound = true;
                            if (deviceAddress != null) {
                                // Subscribes to indications on the B002 characteristic of that
                                // service; outgoing packages go to B001 in the write branch.
                                BleHelper.getInstance().listenIndicationChange(deviceAddress,
                                        "8D96A006-0001-64C2-0001-9ACC4838521C",
                                        "8D96B002-0001-64C2-0001-9ACC4838521C");//确定服务器可用
                                // When the shared current command is 13, the upgrade command is
                                // sent again with no data now that the service is ready, and this
                                // activity is registered for the reply.
                                if (Constants.curCmd == 13) {
                                    CmdHelper.getInstance().sendCmd(deviceAddress, 13, (byte) 0x00,
                                            null);
                                    CmdHelper.getInstance().setCmdReadResultListener(UpgradeActivity.this);
                                }
                            }
                            break;
                        }
                    }

                }
                // Shown both when no service matched and when the service list was null.
                if (!serviceFound) {
                    Toast.makeText(UpgradeActivity.this, "未找到可用服务",
                            Toast.LENGTH_SHORT).show();
                }
            } else if ("com.taltevo.android.plugin.bt.gatt_disconnected".equals(action)) {//断开连接
                Constants.isConnectDevice = false;
                Log.i("xxxffff....", "....断开连接...");
            } else if ("com.taltevo.android.plugin.bt.characteristic_read".equals(action)
                    || "com.taltevo.android.plugin.bt.characteristic_changed".equals(action)) {//读取数据
                // Raw bytes are parsed by CmdHelper and handed to readCmd, which reports back
                // through cmdReadResult.
                byte[] value = extras
                        .getByteArray("VALUE");
                PrintUtil.printArray("read..rr...", value);
                CmdHelper.getInstance().readCmd(CmdHelper.getInstance().parseMsg(value));
            } else if ("com.taltevo.android.plugin.bt.characteristic_write".equals(action)) {//写数据
                // Each write confirmation sends the next package of the shared writeData; e.g.
                // with 3 packages and index 1, two confirmations write packages 1 and 2, and the
                // third returns because index equals 3.
                if (CmdHelper.writeData == null
                        || CmdHelper.nextWritePackageIndex >= CmdHelper.writeData.length) {
                    return;
                }
                try {
                    BleHelper.getInstance().writeData(
                            CmdHelper.writeData[CmdHelper.nextWritePackageIndex],
                            deviceAddress, "8D96A006-0001-64C2-0001-9ACC4838521C",
                            "8D96B001-0001-64C2-0001-9ACC4838521C");
                    CmdHelper.nextWritePackageIndex++;
                } catch (Exception e) {
                    Constants.isConnectDevice = false;
                    Constants.aesRandomKey = null;
                    CmdHelper.getInstance().sendCmd(deviceAddress,
                            Constants.curCmd, (byte) 0x00, null);
                }
            }

        }
    };

    /**
     * Forwards DFU progress and error broadcasts to updateProgressBar; defaults of 0 and 1 apply
     * when extras are missing.
     */
    private final BroadcastReceiver mDfuUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            if ("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS".equals(action)) {//升级进度
                final int progress = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_DATA", 0);
                final int currentPart = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_PART_CURRENT", 1);
                final int totalParts = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_PARTS_TOTAL", 1);
                updateProgressBar(progress, currentPart, totalParts, false);
            } else if ("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR".equals(action)) {//升级失败
                final int error = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_DATA", 0);
                // The error code travels in the progress slot with error set, so codes that match
                // no stage case fall to the retry branch.
                updateProgressBar(error, 0, 0, true);
            }
        }
    };

    /**
     * Starts the DFU service with the downloaded hex file, given both as a path and as a file URI;
     * the file's existence is not checked here.
     */
    public void upgrade() {
        if (deviceAddress != null && hexFilePath != null) {
            final Intent service = new Intent(this, DfuBaseService.class);
            service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", deviceAddress);
            service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME", "hehe");
            service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_MIME_TYPE", "application/octet-stream");
            service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_TYPE", 4);
            service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH", hexFilePath);
            service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_URI", Uri.fromFile(new File(hexFilePath)));
            startService(service);
        } else
            Toast.makeText(UpgradeActivity.this, "没有找到这个文件", Toast.LENGTH_SHORT).show();
    }

    /**
     * Negative values are DFU stage codes that set fixed dialog text; other values are either a
     * percent or, with error set, a failure that triggers a retry.
     */
    private void updateProgressBar(final int progress, final int currentPart, final int totalParts, final boolean error) {
        Log.i("eeee...", progress + "....." + currentPart + "....." + totalParts + "....." + error);
        switch (progress) {
            case -7:
                upgradeDialog.setContent("Aborted");
                break;
            // Success closes the dialog and shows a toast.
            case -6:
                upgradeDialog.setContent("升级成功");
                upgradeDialog.dismiss();
                ToastManager.showToastShort(this, "升级成功");
                break;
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
            // Code -5 changes nothing on screen.
            case -5:
                break;
            default:
                if (!error) {
                    upgradeDialog.setProgress(progress);
                    upgradeDialog.setContent("连接成功，正在升级....");
                } else {
                    // Retries after 3 seconds while hasUpdatedCount is below the cap; e.g. with
                    // the count at 2 a retry runs and makes it 3, after which the next error
                    // starts nothing.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (hasUpdatedCount < upgradeMaxTryCount) {
                                upgrade();
                                hasUpdatedCount++;
                            }
                        }
                    }, 3000);

                    // Runs at once, before any delayed increment, so the retry prompt appears on
                    // the error that arrives when the count already equals 3.
                    if (hasUpdatedCount == upgradeMaxTryCount) {
                        showUpgradeDialog(this, "升级失败，是否重试", true);
                    }
                }
                break;
        }
    }

    /**
     * Resets the shared key and connection flag before asking the server for a fresh upgrade
     * command.
     */
    private void loadUpgradeMsg(Long id) {
        Constants.aesRandomKey = null;
        Constants.isConnectDevice = false;
        showUpgradeDialog(this, "请求更新指令...", false);
        AclinkUpgradeCommand cmd = new AclinkUpgradeCommand();
        cmd.setId(id);
        AclinkUpgradeAuthRequest req = new AclinkUpgradeAuthRequest(this, cmd);
        req.setId(REQUEST_UPGRADE_AUTH);
        req.setRestCallback(this);
        executeRequest(req.call());

    }

    /**
     * Posts the device's reply string to the server; the answer comes back to onRestComplete under
     * REQUEST_UPGRADE_VERIFY.
     */
    private void upgradeVerify(Long id, String message) {
        showUpgradeDialog(this, "指令返回校验...", false);
        AclinkUpgradeCommand cmd = new AclinkUpgradeCommand();
        cmd.setId(id);
        cmd.setMessage(message);
        AclinkUpgradeVerifyRequest req = new AclinkUpgradeVerifyRequest(this, cmd);
        req.setId(REQUEST_UPGRADE_VERIFY);
        req.setRestCallback(this);
        executeRequest(req.call());

    }

    /**
     * Only command 13 replies are acted on; other commands and callback types are ignored.
     */
    @Override
    public synchronized void cmdReadResult(int callBackType, int errorCode,
                                           final byte cmd, final byte version, Object data) {
        if (callBackType == CmdHelper.CALLBACKTYPE_CMD) {
            switch (cmd) {

                case 13:
                    switch (errorCode) {
                        case 0:
                            // A zero error code carries the device's reply as a String, which is
                            // forwarded for server verification.
                            upgradeVerify(doorAccess, (String) data);
                            break;
                        // When CmdHelper reports a successful connection, the stored upgrade
                        // command is sent again.
                        case CmdHelper.CALLBACKTYPE_CONNECT_SUCCESS:
                            sendUpgradeCmd(upgradeCmdData);
                            break;
                    }

                default:
                    break;

            }
        }
    }

    /**
     * Created with the activity on the main thread, so messages from the download thread are
     * handled where the dialog may be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    upgradeDialog.setProgress(progress);
                    break;
                case DOWN_OVER:
                    // Download finished or the file was already cached: progress is forced to 100
                    // and the upgrade command goes to the device.
                    upgradeDialog.setProgress(100);
                    showUpgradeDialog(UpgradeActivity.this, "升级包下载完成，发送升级指令", false);
                    sendUpgradeCmd(upgradeCmdData);
                    break;
                case DOWN_FAIL:
                    showUpgradeDialog(UpgradeActivity.this, "升级包下载失败，是否重试", true);
                    break;
                case DOWN_NOSDCARD:
                    // The toast appears only if the dialog was showing.
                    if (upgradeDialog != null && upgradeDialog.isShowing()) {
                        upgradeDialog.dismiss();
                        Toast.makeText(UpgradeActivity.this, "无法下载安装文件，请检查SD卡是否挂载", Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
            }
        }
    };


    /**
     * Runs on its own thread, started from onRestComplete after the auth response.
     */
    private Runnable mdownHexRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Names depend on curVersion, so a package already downloaded for the same version
                // is reused instead of fetched again.
                String hexName = "aclink_package_" + curVersion + ".hex";
                String tmphex = "aclink_package_" + curVersion + ".tmp";
                File baseDir = UpgradeActivity.this.getFilesDir();
                if (baseDir != null) {
                    savePath = new File(baseDir, "aclink").getPath() + "/";
                    File file = new File(savePath);
                    if (!file.exists()) {// 判断文件目录是否存在
                        file.mkdirs();
                    }
                    hexFilePath = savePath + hexName;// 文件地址
                    tmpFilePath = savePath + tmphex;// 临时文件地址

                }

                // If getFilesDir returned null, the paths keep their earlier values; an empty path
                // on first use leads to DOWN_NOSDCARD.
                if (hexFilePath != null && hexFilePath != "") {
                    File hexFile = new File(hexFilePath);
                    if (!hexFile.exists()) {// 文件不存在
                        File tmpFile = new File(tmpFilePath);// 缓存文件
                        // Data goes into the tmp file and is renamed to the hex name only at end
                        // of stream, so an interrupted download never appears as a hex file.
                        FileOutputStream fos = new FileOutputStream(tmpFile);
                        InputStream is = null;
                        HttpURLConnection conn = null;
                        try {
                        URL url = new URL(hexUrl);
                        conn = (HttpURLConnection) url
                                .openConnection();
                        conn.connect();
                        int length = conn.getContentLength();// 文件大小
                        is = conn.getInputStream();// 字节输入流
                        DecimalFormat df = new DecimalFormat("0.00");// 字节格式化为MB
                        // Bytes shown as megabytes with two decimals; e.g. 2097152 bytes gives
                        // "2.00MB".
                        hexFileSize = df.format((float) length / 1024 / 1024) + "MB";
                        int count = 0;
                        byte[] buf = new byte[1024];
                        do {
                            int numread = is.read(buf);
                            count += numread;
                            tmpFileSize = df.format((float) count / 1024 / 1024) + "MB";
                            // Percent of the content length; e.g. 1048576 of 2097152 bytes gives
                            // 50.
                            progress = (int) (((float) count / length) * 100);
                            // 更新进度
                            mHandler.sendEmptyMessage(DOWN_UPDATE);
                            // A non-positive read ends the loop; if the rename fails, no DOWN_OVER
                            // is sent and the UI gets no further message.
                            if (numread <= 0) {
                                // 下载完成
                                if (tmpFile.renameTo(hexFile)) {
                                    mHandler.sendEmptyMessage(DOWN_OVER);
                                }
                                break;
                            }
                            fos.write(buf, 0, numread);
                        } while (!interceptFlag);// 中断时停止
                        } finally {
                            IOUtils.closeQuietly(fos);
                            IOUtils.closeQuietly(is);
                            if (conn != null) conn.disconnect();
                        }
                    } else {
                        // The hex file already exists, so the download is skipped.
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

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case REQUEST_UPGRADE_AUTH:
                if (request == null || response == null) {
                    hideProgress();
                    return false;
                }
                if (null != response) {
                    // The auth response supplies the download URL, the version that names the
                    // cached file and the Base64 command later sent to the device.
                    AclinkUpgradeResponse resp = ((UpgrateAuthRestResponse) response).getResponse();
                    if (null != resp) {
                        hexUrl = resp.getDownloadUrl();
                        curVersion = resp.getVersion();
                        String downNotice = resp.getInfoUrl();
                        String cmdMessage = resp.getMessage();
                        if (cmdMessage != null) {
                            upgradeCmdData = Base64.decode(cmdMessage, Base64.DEFAULT);
                        }
                        // The download runs off the UI thread and reports back through mHandler.
                        new Thread(mdownHexRunnable).start();
                        showUpgradeDialog(this, "开始下载远程包", false);

                    }
                }
                break;
            case REQUEST_UPGRADE_VERIFY:
                if (request == null || response == null) {
                    hideProgress();
                    return false;
                }
                if (null != response) {

                    String resp = ((StringRestResponse) response).getResponse();
                    //返回0表示检验成功
                    if (null != resp) {
                        // "0" means the server accepted the device's reply; the retry counter is
                        // reset and DFU starts after 3 seconds.
                        if (resp.equalsIgnoreCase("0")) {
                            upgradeDialog.setProgress(0);
                            hasUpdatedCount = 0;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Log.i("xxxxxxx00..uuu..", "uuuuuuuuuuuuu.." + hasUpdatedCount);
                                    if (hasUpdatedCount < upgradeMaxTryCount) {
                                        upgrade();
                                        hasUpdatedCount++;
                                    }
                                }
                            }, 3000);

                        } else {
                            // Any other answer shows the failure text, then closes the dialog and
                            // toasts the same text.
                            showUpgradeDialog(this, "服务器验证失败", false);
                            upgradeDialog.dismiss();
                            ToastManager.showToastShort(this, "服务器验证失败");
                        }

                    }
                }
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Closes the dialog on any REST error; the retry prompt appears only once the DFU retries
        // are used up.
        upgradeDialog.dismiss();
        if (hasUpdatedCount == upgradeMaxTryCount) {
            showUpgradeDialog(this, "服务器请求失败，是否重试", true);
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    /**
     * Creates the dialog only when none exists, with a confirm that restarts from the auth
     * request, then updates its text and button visibility and shows it.
     */
    private void showUpgradeDialog(Context ctx, String text, boolean show) {
        if (upgradeDialog == null) {
            upgradeDialog = new UpgradeDialog(ctx, text,
                    new UpgradeDialog.OnConfirmClickedListener() {
                        @Override
                        public void onConfirmClicked() {
                            loadUpgradeMsg(doorAccess);
                        }

                        @Override
                        public void onCancelClicked() {

                        }
                    });
        }
        upgradeDialog.setContent(text);
        upgradeDialog.setBtnVisible(show);
        upgradeDialog.show();
    }
}
