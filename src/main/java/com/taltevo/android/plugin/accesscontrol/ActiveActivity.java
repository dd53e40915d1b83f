/*
 * Activates a Bluetooth door lock and registers it with the server, then relays server messages to
 * the lock. The user enters a name, optionally picks an address on a map, and taps the activate
 * button. Command 1 goes to the lock. Its public-key reply becomes a server activating request,
 * and the server's encrypted payload goes back to the lock as command 2. That success is recorded
 * on the server, user AES keys are cached, and queued messages are exchanged as commands 3 to 6.
 * Progress is shared through static fields on Constants and CmdHelper, the broadcast receiver and
 * the queryMessageManager counters.
 */
package com.taltevo.android.plugin.accesscontrol;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.modual.address.LocateByMapActivity;
import com.taltevo.android.modual.address.model.Address;
import com.taltevo.android.plugin.accesscontrol.model.AesUserKey;
import com.taltevo.android.plugin.accesscontrol.model.QueryMessageManager;
import com.taltevo.android.plugin.accesscontrol.rest.DoorAccessActivedRequest;
import com.taltevo.android.plugin.accesscontrol.rest.DoorAccessActivingRequest;
import com.taltevo.android.plugin.accesscontrol.rest.ListAesUserKeyRequest;
import com.taltevo.android.plugin.accesscontrol.rest.QueryDoorMessageRequest;
import com.taltevo.android.plugin.accesscontrol.utils.AESUtil;
import com.taltevo.android.plugin.accesscontrol.utils.CacheClassUtil;
import com.taltevo.android.plugin.accesscontrol.utils.CmdErrorcode;
import com.taltevo.android.plugin.accesscontrol.utils.CmdHelper;
import com.taltevo.android.plugin.accesscontrol.utils.PrintUtil;
import com.taltevo.android.plugin.bt.common.BleGattService;
import com.taltevo.android.plugin.bt.helper.BleConstants;
import com.taltevo.android.plugin.bt.helper.BleHelper;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.tools.ValidatorUtil;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.aclink.AclinkMessage;
import com.taltevo.rest.aclink.ActivingRestResponse;
import com.taltevo.rest.aclink.AesUserKeyDTO;
import com.taltevo.rest.aclink.DoorAccessActivedCommand;
import com.taltevo.rest.aclink.DoorAccessActivingCommand;
import com.taltevo.rest.aclink.DoorMessage;
import com.taltevo.rest.aclink.ListAesUserKeyByUserResponse;
import com.taltevo.rest.aclink.ListAesUserKeyRestResponse;
import com.taltevo.rest.aclink.QueryDoorMessageCommand;
import com.taltevo.rest.aclink.QueryDoorMessageResponse;
import com.taltevo.rest.aclink.QueryMessagesRestResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives REST results through RestCallback and parsed lock replies through cmdReadResult,
 * registering itself with CmdHelper each time it sends a command.
 */
public class ActiveActivity extends BaseFragmentActivity implements RestCallback, CmdHelper.CmdReadResultListener {

    private final String TAG = ActiveActivity.class.getSimpleName();

    /**
     * Extra key written by actionActivity and read back by parseArguments, so both must use this
     * same constant.
     */
    private static final String KEY_DEVICE_ADDRESS = "key_device_address";

    /**
     * Request ids let onRestComplete and onRestError tell apart the responses that share one
     * callback.
     */
    private final int REQUEST_QUERYDOORMESSAGE = 1;
    private final int REQUEST_AESUERKEY = 2;
    private final int REQUEST_ACTIVING = 3;
    private final int REQUEST_ACTIVED = 4;
    private final int REQUEST_SERVERKEY = 5;
    /**
     * Used only as an activity-result request code, so sharing the value 1 with
     * REQUEST_QUERYDOORMESSAGE does not clash with the REST ids.
     */
    private final int REQUEST_LOCATION_BY_MAP = 1;

    public static final String AESUSERKEY_FILE_NAME = "aes_user_key";
    /**
     * Passed to the length filter on the door name field, whose warning text speaks of bytes.
     */
    private final int MAX_DOORNAME_LENGTH = 12;

    private String deviceAddress;//激活时保存下蓝牙地址

    private QueryMessageManager queryMessageManager;
    /**
     * Door id returned by the activating request, kept until the lock confirms command 2 and
     * recordActived sends it; recordActived refuses a value of 0.
     */
    private long activingId;

    private EditText inputDoorname;//门禁命名
    private Button activeBtn;//激活按钮
    private LinearLayout locateLinear;//点击解析地址
    private TextView showAddress;//显示地址信息
    private EditText inputDescription;//输入门禁描述信息

    /**
     * The context must be an Activity, because it is cast to one to apply the open transition
     * after the start.
     */
    public static void actionActivity(Context context, String deviceaddress) {
        Intent intent = new Intent(context, ActiveActivity.class);
        intent.putExtra(KEY_DEVICE_ADDRESS, deviceaddress);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(Res.anim(context, "activity_open_enter"), Res.anim(context, "activity_open_exit"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout(this, "activity_accesscontrol_active"));
        // Registered before parseArguments runs, and must be unregistered in onDestroy; broadcasts
        // arriving before the address is parsed see deviceAddress as null.
        registerReceiver(broadcastReceiver, BleConstants.getIntentFilter());
        parseArguments();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Only disconnects when an address was passed in. The shared connected flag is cleared
        // first so that other screens do not treat the link as live.
        if (deviceAddress != null) {
            Constants.isConnectDevice = false;
            BleHelper.getInstance().disconnectBleDevice(deviceAddress);//断开连接
        }
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    //接收蓝牙发来的广播
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            String action = intent.getAction();


            // A new connection drops any previous session key, so write acknowledgements take the
            // packet path until a key exists again.
            if ("com.taltevo.android.plugin.bt.gatt_connected".equals(action)) {
                Constants.isConnectDevice = true;
                Constants.aesRandomKey = null;
                //连接成功，连接发现蓝牙服务器,然后连接写的特征
            } else if ("com.taltevo.android.plugin.bt.service_discovered".equals(action)) {
                showProgress("成功连接门禁相关服务.");
                // Scans the discovered services for the lock's service UUID. On a match it
                // subscribes to the indication characteristic and resumes whatever
                // Constants.curCmd names: command 1 restarts activation, and commands 3 to 6
                // resume message sending at the current send count.
                List<BleGattService> services = BleHelper.getInstance().getServices(deviceAddress);

                if (services != null) {
                    for (int i = 0; i < services.size(); i++) {
                        if (services.get(i).getUuid().toString().equalsIgnoreCase("8D96A006-0001-64C2-0001-9ACC4838521C")) {
                            //监听的是READ特征
                            if (deviceAddress != null) {
                                BleHelper.getInstance().listenIndicationChange(deviceAddress, "8D96A006-0001-64C2-0001-9ACC4838521C", "8D96B002-0001-64C2-0001-9ACC4838521C");

                                //读取的命令
                                switch (Constants.curCmd) {
                                    case 1://激活
                                        CmdHelper.getInstance().sendCmd(deviceAddress, 1, (byte) 0x00, null);
                                        CmdHelper.getInstance().setCmdReadResultListener(ActiveActivity.this);
                                        break;
                                    case 3:
                                    case 4:
                                    case 5:
                                    case 6:
                                        if (queryMessageManager != null) {
                                            CmdHelper.getInstance().sendQueryMsgToLock(ActiveActivity.this, queryMessageManager, queryMessageManager.getHasSendCount());
                                        } else {
                                            Log.i(TAG, "broadcastReceiver..queryMessageManager0 ..NULL");
                                        }
                                        break;
                                }
                            }
                            // Returning here keeps the "no service found" toast below for the case
                            // where no service matched or the list was null.
                            return;
                        }
                    }
                }
                Toast.makeText(ActiveActivity.this, "未找到可用服务", Toast.LENGTH_SHORT).show();
                //断开连接
            } else if ("com.taltevo.android.plugin.bt.gatt_disconnected".equals(action)) {
                Constants.isConnectDevice = false;
                hideProgress();
                //读取数据，开始解析读取到的数据，然后根据情况决定是否继续写入数据
            } else if ("com.taltevo.android.plugin.bt.characteristic_read".equals(action) || "com.taltevo.android.plugin.bt.characteristic_changed".equals(action)) {
                // Raw bytes from either a read or an indication arrive under the key VALUE.
                // CmdHelper parses them and then handles the parsed message.
                byte[] value = bundle.getByteArray("VALUE");
                PrintUtil.printArray("read..rr...", value);
                CmdHelper.getInstance().readCmd(CmdHelper.getInstance().parseMsg(value));
                //写入数据成功，继续写入数据
            } else if ("com.taltevo.android.plugin.bt.characteristic_write".equals(action)) {
                // With a session key set and a query command active, each acknowledged write
                // advances hasSendCount by one and sends the next query package. For example,
                // after package 0 is acknowledged the count becomes 1 and package 1 goes out.
                if (Constants.aesRandomKey != null && (Constants.curCmd == 3 || Constants.curCmd == 4 || Constants.curCmd == 5 || Constants.curCmd == 6)) {//主要处理aes加密情况
                    if (queryMessageManager != null) {
                        queryMessageManager.setHasSendCount(queryMessageManager.getHasSendCount() + 1);
                        CmdHelper.getInstance().sendQueryMsgToLock(ActiveActivity.this, queryMessageManager, queryMessageManager.getHasSendCount());
                    } else {
                        Log.i(TAG, "broadcastReceiver..queryMessageManager1 ..NULL");
                    }
                } else {//主要处理AUTHLIZE，激活
                    // Without a session key, the outgoing command sits pre-split in
                    // CmdHelper.writeData. Each acknowledgement writes the next chunk and bumps
                    // nextWritePackageIndex, so only one chunk is in flight at a time, and nothing
                    // more is written once the index reaches the array length.
                    if (CmdHelper.writeData != null && CmdHelper.nextWritePackageIndex < CmdHelper.writeData.length) {

                        try {                           //拿到包数据进行写入

                            BleHelper.getInstance().writeData(CmdHelper.writeData[CmdHelper.nextWritePackageIndex],
                                    deviceAddress, "8D96A006-0001-64C2-0001-9ACC4838521C", "8D96B001-0001-64C2-0001-9ACC4838521C");
                            CmdHelper.nextWritePackageIndex++;

                        } catch (Exception e) {
                            //出现异常，重置连接状态并重新发送当前命令
                            Constants.isConnectDevice = false;
                            Constants.aesRandomKey = null;
                            CmdHelper.getInstance().sendCmd(deviceAddress, Constants.curCmd, (byte) 0x00, null);
                        }
                    }
                }
            }
        }
    };

    private void parseArguments() {
        // Without extras deviceAddress stays null, and active() then only logs instead of sending.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            deviceAddress = bundle.getString(KEY_DEVICE_ADDRESS);
        }
    }

    private void initView() {
        inputDoorname = (EditText) findViewById(Res.id(this, "et_doorname"));
        locateLinear = (LinearLayout) findViewById(Res.id(this, "linear_locate"));
        showAddress = (TextView) findViewById(Res.id(this, "tv_showaddress"));
        inputDescription = (EditText) findViewById(Res.id(this, "et_description"));
        activeBtn = (Button) findViewById(Res.id(this, "btn_active"));

        // Limits the door name to MAX_DOORNAME_LENGTH and shows the given message when input goes
        // past it.
        ValidatorUtil.lengthFilter(this, inputDoorname, MAX_DOORNAME_LENGTH, "超出命名长度" + MAX_DOORNAME_LENGTH + "字节");

        activeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String doorName = inputDoorname.getText().toString().trim();
                // Only the trimmed name is required; the address and description may be empty when
                // activation starts.
                if (!Utils.isNullString(doorName)) {
                    active(deviceAddress);
                } else {
                    ToastManager.showToastShort(ActiveActivity.this, "门禁名称输入不能为空");
                }
            }
        });

        locateLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the map picker; its result is read in onActivityResult under the
                // key_poi_info extra.
                Intent i = LocateByMapActivity.buildIntent(ActiveActivity.this, null, null);
                startActivityForResult(i, REQUEST_LOCATION_BY_MAP);
            }
        });

    }


    //开始激活门禁,直接写入数据
    private void active(String macAddress) {
        if (macAddress != null) {
            //开始初始化
            showProgress("开始激活门禁");
            // The command goes to deviceAddress; macAddress is used only for the null check, and
            // callers pass the same field.
            // Clearing the session key makes write acknowledgements for this command take the
            // packet path; activation always starts on a fresh connection.
            Constants.aesRandomKey = null;
            Constants.isConnectDevice = false;
            CmdHelper.getInstance().sendCmd(deviceAddress, 1, (byte) 0x00, null);
            CmdHelper.getInstance().setCmdReadResultListener(this);
        } else {
            Log.i(TAG, "active()...........参数为null");
        }
    }


    //更新aes用户密钥
    private void getAesUserKey() {
        // The result is handled in onRestComplete under REQUEST_AESUERKEY, which caches the keys
        // to a local file.
        ListAesUserKeyRequest listAesUserKeyRequest = new ListAesUserKeyRequest(this);
        listAesUserKeyRequest.setId(REQUEST_AESUERKEY);
        listAesUserKeyRequest.setRestCallback(this);
        executeRequest(listAesUserKeyRequest.call());
    }


    //从服务器请求激活门禁返回初始化所需数据，他们是下发给门禁的数据
    private void getServerKey(String hardId, String doorName, String doorAddress, String description, String rsaAclinkPub) {
        // Bundles the lock's hardware id, its public key from the command 1 reply and the
        // user-entered fields. The firmware version, owner type and owner id are fixed values.
        DoorAccessActivingCommand doorAccessActivingCommand = new DoorAccessActivingCommand();
        doorAccessActivingCommand.setHardwareId(hardId);
        doorAccessActivingCommand.setFirwareVer("1");
        doorAccessActivingCommand.setRsaAclinkPub(rsaAclinkPub);
        doorAccessActivingCommand.setOwnerType((byte) 1);
        doorAccessActivingCommand.setOwnerId(178945L);
        doorAccessActivingCommand.setName(doorName);
        doorAccessActivingCommand.setDescription(description);
        doorAccessActivingCommand.setAddress(doorAddress);

        DoorAccessActivingRequest doorAccessActivingRequest = new DoorAccessActivingRequest(this, doorAccessActivingCommand);
        doorAccessActivingRequest.setId(REQUEST_ACTIVING);
        doorAccessActivingRequest.setRestCallback(this);
        // The response is handled under REQUEST_ACTIVING, which stores activingId and forwards the
        // encrypted body to the lock as command 2.
        executeRequest(doorAccessActivingRequest.call());

    }


    //设置服务器存储激活记录
    private void recordActived(long doorId, String hardId, String contentData) {
        // The door id must be nonzero and the hardware id non-null; otherwise the request is
        // skipped and only a log line is written.
        if (0 != doorId && hardId != null) {
            DoorAccessActivedCommand doorAccessActivedCommand = new DoorAccessActivedCommand();
            doorAccessActivedCommand.setDoorId(doorId);
            doorAccessActivedCommand.setHardwareId(hardId);
            // The timestamp is taken on the phone when the lock's command 2 reply is handled, in
            // milliseconds since the epoch.
            doorAccessActivedCommand.setTime(System.currentTimeMillis());
            doorAccessActivedCommand.setContent(contentData);
            DoorAccessActivedRequest doorAccessActivedRequest = new DoorAccessActivedRequest(this, doorAccessActivedCommand);
            doorAccessActivedRequest.setId(REQUEST_ACTIVED);
            doorAccessActivedRequest.setRestCallback(this);
            executeRequest(doorAccessActivedRequest.call());
        } else {
            Log.i(TAG, "recordActived..参数为空");
        }
    }


    //上传门禁使用记录
    public void queryMessages(String hardId, byte urgent, List<DoorMessage> list) {

        // With a null hardware id nothing is sent. A non-null list is uploaded as inputs, while a
        // null list instead starts a fresh manager with its send count at zero.
        if (hardId != null) {

            QueryDoorMessageCommand queryDoorMessageCommand = new QueryDoorMessageCommand();
            queryDoorMessageCommand.setHardwareId(hardId);
            queryDoorMessageCommand.setUrgent(urgent);
            if (list != null) {
                queryDoorMessageCommand.setInputs(list);//例如激活信息
            } else {
                queryMessageManager = new QueryMessageManager();
                queryMessageManager.setMacAddress(hardId);
                queryMessageManager.setHasSendCount(0);
                queryMessageManager.setDoorMessageList(null);
            }
            QueryDoorMessageRequest queryDoorMessageRequest = new QueryDoorMessageRequest(this, queryDoorMessageCommand);
            queryDoorMessageRequest.setId(REQUEST_QUERYDOORMESSAGE);
            queryDoorMessageRequest.setRestCallback(this);
            // The response is handled under REQUEST_QUERYDOORMESSAGE, which replaces the manager's
            // list with the server's outputs and resets its counters.
            executeRequest(queryDoorMessageRequest.call());
        }

    }


    //处理蓝牙命令的返回结果
    @Override
    public synchronized void cmdReadResult(int type, int errorCode, byte cmd, byte version, Object data) {
        // CALLBACKTYPE_CMD carries a reply to a command this activity sent;
        // CALLBACKTYPE_QUERYMSG_TOLOCK asks for the next query package to be sent.
        if (type == CmdHelper.CALLBACKTYPE_CMD) {//返回下行命令的结果

            switch (cmd) {
                case 1://激活返回
                    switch (errorCode) {
                        // On success the data is the lock's public key string. It is combined with
                        // the on-screen name, address and description to request activation data
                        // from the server.
                        case 0x00://成功
                            if (data != null) {
                                String pubKeyAclink = (String) data;
                                //在此请求服务器获取aesServerKey和数字Signature
                                String doorName = inputDoorname.getText().toString().trim();
                                String doorAddress = showAddress.getText().toString();
                                String doorDescription = inputDescription.getText().toString().trim();
                                // Any null field is replaced by a single space before the request
                                // is built.
                                getServerKey(deviceAddress, doorName == null ? " " : doorName,
                                        doorAddress == null ? " " : doorAddress,
                                        doorDescription == null ? " " : doorDescription,
                                        pubKeyAclink);
                                showProgress("正在向服务器请求初始化");
                            }
                            break;
                        // Only this error code gets its own message; other command 1 error codes
                        // are not handled here.
                        case CmdErrorcode.AC_ERR_CMD_INVALID_ACTIVATION_STATE://门禁不处于激活状态
                            hideProgress();
                            ToastManager.showToastShort(ActiveActivity.this, "门禁现在不处于激活状态，请点击门禁上的激活按钮后重新激活");
                            break;
                    }
                    break;

                case 2://申请初始化返回
                    switch (errorCode) {
                        case 0x00:
                            // The lock's reply content is passed on as the activation record
                            // content. activingId, set by the earlier activating response,
                            // identifies the door.
                            if (data != null) {
                                showProgress("激活成功，向服务器上传激活记录");
                                recordActived(activingId, deviceAddress, data == null ? "" : (String) data);
                            }
                            break;
                        default:
                            ToastManager.showToastShort(ActiveActivity.this, "初始化错误" + errorCode);
                            break;
                    }


                    break;

                case 3://查询消息返回
                case 4:
                case 5:
                case 6:

                    // Data for commands 3 to 6 is an AES-encrypted byte array, decrypted with the
                    // session key. Any failure, such as a missing key or a bad payload, falls into
                    // the catch and shows a retry toast.
                    byte[] content = (byte[]) data;
                    try {
                        PrintUtil.printArray("resolveCmd...query.0.", content);
                        PrintUtil.printArray("resolveCmd...query.1.", Constants.aesRandomKey);
                        byte[] res = AESUtil.decrypt(content, Constants.aesRandomKey);
                        // The plaintext is prefixed with the command and version bytes. For
                        // example, a 16-byte result becomes an 18-byte array of cmd, version and
                        // then the 16 bytes, and this is Base64 encoded into the message body.
                        byte[] decrypt = new byte[res.length + 2];
                        System.arraycopy(res, 0, decrypt, 2, res.length);
                        decrypt[0] = cmd;
                        decrypt[1] = version;
                        PrintUtil.printArray("resolveCmd...query.2.", decrypt);
                        // Each reply belongs to the next unanswered message, as the lock answers in
                        // sending order.
                        int i = queryMessageManager.getHasChangedCount();
                        // The reply is stored only if its command matches the expected message. A
                        // mismatched reply is dropped without advancing hasChangedCount.
                        if (i < queryMessageManager.getDoorMessageList().size() && cmd == queryMessageManager.getDoorMessageList().get(i).getBody().getCmd()) {
                            String encrypt = Base64.encodeToString(decrypt, Base64.DEFAULT);
                            queryMessageManager.getDoorMessageList().get(i).getBody().setEncrypted(encrypt);
                            queryMessageManager.setHasChangedCount(i + 1);
                        }
                        // Once every message has its reply, the list is uploaded. The server's
                        // answer can hold further messages, which restart the exchange, so the
                        // loop ends only when the server returns none.
                        if (queryMessageManager.getHasChangedCount() == queryMessageManager.getDoorMessageList().size()) {//所有消息都已处理，准备上传服务器
                            queryMessages(deviceAddress, (byte) 0, queryMessageManager.getDoorMessageList());
                        }
                    } catch (Exception e) {
                        Log.i(TAG, "readCmd....query.." + e.toString());
                        ToastManager.showToastShort(ActiveActivity.this, "门禁消息处理失败，请重新连接后再试");
                    }
                    break;

                default:
                    break;
            }
        } else if (type == CmdHelper.CALLBACKTYPE_QUERYMSG_TOLOCK) {//准备发送下一包
            // Resends at the current hasSendCount without advancing it; advancing happens on write
            // acknowledgements in the receiver.
            CmdHelper.getInstance().sendQueryMsgToLock(this, queryMessageManager, queryMessageManager.getHasSendCount());
        }

    }


    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Returns false after hiding progress when a query, activating or actived call completes
        // without a response. It returns true otherwise, including for the key list with a null
        // response.
        switch (request.getId()) {
            case REQUEST_QUERYDOORMESSAGE://与服务器通信，发送门禁上传记录   1
                if (request != null && response != null) {
                    QueryDoorMessageResponse queryDoorMessageResponse = ((QueryMessagesRestResponse) response).getResponse();
                    if (queryDoorMessageResponse != null) {
                        List<DoorMessage> list = queryDoorMessageResponse.getOutputs();
                        // Counters are reset before the new list is installed, so sending and
                        // reply matching both restart at index 0 of the new list.
                        queryMessageManager.setHasSendCount(0);
                        queryMessageManager.setHasChangedCount(0);
                        queryMessageManager.setDoorMessageList(list);
                        // An empty or null list ends the exchange with a "done" toast; otherwise
                        // the first package is sent and this activity re-registers for replies.
                        if (list != null && list.size() > 0) {
                            CmdHelper.getInstance().sendQueryMsgToLock(this, queryMessageManager, 0);
                            CmdHelper.getInstance().setCmdReadResultListener(this);
                        } else {
                            Toast.makeText(ActiveActivity.this, "更新完毕", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    hideProgress();
                    return false;
                }
                break;

            case REQUEST_AESUERKEY: //获取用户密钥  2
                if (response != null) {
                    ListAesUserKeyByUserResponse keysResponse = ((ListAesUserKeyRestResponse) response).getResponse();
                    if (keysResponse != null) {
                        List<AesUserKeyDTO> users = keysResponse.getAesUserKeys();
                        if (users != null) {
                            // Entries lacking either a hardware id or a secret are skipped. The
                            // remaining list is saved even when empty.
                            ArrayList<AesUserKey> aesUserKeysList = new ArrayList<>();
                            for (int i = 0; i < users.size(); i++) {
                                String macAddress = users.get(i).getHardwareId();
                                String aesUserKey = users.get(i).getSecret();
                                if (macAddress != null && aesUserKey != null) {
                                    AesUserKey newAesUserKey = new AesUserKey();
                                    newAesUserKey.setMacAddress(macAddress);
                                    newAesUserKey.setAesUserKey(aesUserKey);
                                    aesUserKeysList.add(newAesUserKey);
                                }
                            }
                            CacheClassUtil.saveObject(this, aesUserKeysList, AESUSERKEY_FILE_NAME);//保存用户key缓存到本地
                        }
                    }
                }
                break;

            case REQUEST_ACTIVING://激活请求  3
                if (request != null && response != null) {
                    showProgress("服务器请求成功，开始初始化");
                    // The Base64 encrypted body is decoded and sent to the lock as command 2. If
                    // the door message, body or encrypted field is missing, nothing is sent and
                    // the progress stays showing.
                    if (response != null) {
                        DoorMessage resultDoorMessage = ((ActivingRestResponse) response).getResponse();
                        if (resultDoorMessage != null) {
                            activingId = resultDoorMessage.getDoorId();
                            AclinkMessage aclinkMessage = resultDoorMessage.getBody();
                            if (aclinkMessage != null) {
                                String incryptStr = aclinkMessage.getEncrypted();
                                if (incryptStr != null) {
                                    CmdHelper.getInstance().sendCmd(deviceAddress, 2, (byte) 0x00, Base64.decode(incryptStr, Base64.DEFAULT));
                                    CmdHelper.getInstance().setCmdReadResultListener(this);
                                }
                            }
                        }
                    }
                } else {
                    hideProgress();
                    return false;
                }
                break;

            case REQUEST_ACTIVED://上传激活记录  4
                if (request != null && response != null) {
                    // After recording, the user keys are refreshed and a new manager is built from
                    // the server's outputs. If those are non-empty, the first package goes to the
                    // lock before the next screen opens.
                    hideProgress();
                    Toast.makeText(ActiveActivity.this, "激活成功", Toast.LENGTH_SHORT).show();
                    getAesUserKey();
                    QueryDoorMessageResponse queryDoorMessageResponse = ((QueryMessagesRestResponse) response).getResponse();
                    if (queryDoorMessageResponse != null) {
                        List<DoorMessage> list = queryDoorMessageResponse.getOutputs();
                        queryMessageManager = new QueryMessageManager();
                        queryMessageManager.setMacAddress(deviceAddress);
                        queryMessageManager.setHasSendCount(0);
                        queryMessageManager.setDoorMessageList(null);
                        if (list != null && list.size() > 0) {
                            queryMessageManager.setDoorMessageList(list);
                            CmdHelper.getInstance().sendQueryMsgToLock(this, queryMessageManager, 0);
                        }
                    }
                    // Opens the next screen whether or not any messages were queued.
                    AccesscontrolActivity.actionActivity(ActiveActivity.this);
                } else {
                    hideProgress();
                    return false;
                }
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
        // Progress is hidden for every error. The method returns true only for the activating
        // request with error 10001, after showing its own toast; all other errors return false.
        hideProgress();
        boolean isForbidden = false;
        if (request.getId() == REQUEST_ACTIVING) {
            if (errorCode == 10001) {
                isForbidden = true;
                ToastManager.showToastShort(this, "门禁已经被激活过了，您须删除以前的激活记录");
            }
        }

        return isForbidden;
    }

    @Override
    public void onRestStateChanged(RestRequestBase restRequestBase, RestRequestBase.RestState restState) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picked address is shown only for an OK result from the map request, and its text
        // becomes the address sent in the activating request.
        if (Activity.RESULT_OK == resultCode && null != data && REQUEST_LOCATION_BY_MAP == requestCode) {
            Address address = (Address) data.getSerializableExtra("key_poi_info");
            showAddress.setText(address.getAddress());
        }
    }
}
