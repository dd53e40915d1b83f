/*
 * Runs a byte-level command exchange with a Bluetooth LE door lock. Outgoing commands are picked
 * by number and built by CmdUtil, encrypted with a session AES key where needed. They are then
 * split into packets of at most 20 bytes and written through BleHelper. Incoming packets are
 * rebuilt by parseMsg into one message, which readCmd splits into command byte, version byte and
 * payload and reports to one registered listener. Connection state, the pending command number and
 * all key material live in static fields of Constants, so sendCmd, readCmd and the write-failure
 * path all read and change the same values. Commands other than 1 and 2 first need a key exchange:
 * without an AES key, sendCmd sends the user's public key instead, and the lock's command 7 reply,
 * decrypted with the user's private key, supplies the session key.
 */
package com.taltevo.android.plugin.accesscontrol.utils;

import android.content.Context;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.plugin.accesscontrol.Constants;
import com.taltevo.android.plugin.accesscontrol.model.QueryMessageManager;
import com.taltevo.android.plugin.bt.helper.BleHelper;
import com.taltevo.rest.aclink.AclinkMessage;
import com.taltevo.rest.aclink.DoorMessage;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Arrays;

/**
 * Singleton that holds only the listener; the packet and reassembly state below is static and
 * shared by every caller.
 */
public class CmdHelper {
    private static final String TAG = CmdHelper.class.getSimpleName();
    private static CmdHelper cmdHelper;


    /**
     * Payloads of up to 18 bytes fit in one packet after a one-byte 0xFF marker, 19 bytes in all.
     */
    private static final int SINGLE_PACKAGE_DATA_LENGTH = 18;

    /**
     * The head packet of a split message holds 16 data bytes between its index and length bytes
     * and a 2-byte checksum, 20 bytes in total.
     */
    private static final int MULTI_PACKAGE_HEAD_DATA_LENGTH = 16;

    /**
     * Each packet after the head holds its index byte and up to 19 data bytes.
     */
    private static final int MULTI_PACKAGE_OTHER_DATA_LENGTH = 19;
    private static final int PACKAGE_MAX_LENGTH = 20;


    /**
     * Only one listener at a time; readCmd checks it for null in every command branch except 8 and
     * 13.
     */
    private CmdReadResultListener cmdReadResultListener;

    public void setCmdReadResultListener(CmdReadResultListener cmdReadResultListener) {
        this.cmdReadResultListener = cmdReadResultListener;
    }

    public interface  CmdReadResultListener{
        /**
         * result is a CALLBACKTYPE_* value; content is a Base64 String for replies 1, 2 and 13,
         * the raw payload bytes for 3 to 6, and null otherwise.
         */
        void cmdReadResult(int result, int errorcode, byte cmd, byte version, Object content);
    }

    private CmdHelper() {
    }

    /**
     * Creates the instance on first call and returns the same object afterwards, so the listener
     * set on it is shared by all callers.
     */
    public static CmdHelper getInstance() {
        if (cmdHelper == null) {
            cmdHelper = new CmdHelper();

        }
        return cmdHelper;
    }



    /**
     * Address used by the previous sendCmd; a different address forces Constants.isConnectDevice
     * to false so the next send reconnects rather than writing to the old link.
     */
    public static String lastCmdMacAddress;
    /**
     * 蓝牙发送数据
     *
     * @param macAddress 蓝牙门锁设备的地址
     * @param cmd 门锁操作类型
     * @param contentversion 内容版本（当前未使用）
     * @param content 用到此参数的指令请传入有效值，不用此参数的写null值;
     */
    public synchronized void  sendCmd(String macAddress, int cmd, byte contentversion, byte[] content) {
        // Maps a command number to its CmdUtil builder, but only when Constants.isConnectDevice is
        // true; otherwise it starts a connection and sends nothing. A null address returns before
        // any shared state changes.
        if(macAddress == null){
            return;
        }


        if(lastCmdMacAddress != null) {
            if (!lastCmdMacAddress.equalsIgnoreCase(macAddress)) { //连接同一个设备后，无须断开该设备的蓝牙连接
                Constants.isConnectDevice = false;
            }
        }
        lastCmdMacAddress = macAddress;

        // Recorded before any branch so the write-failure retry in sendCmdData and the command 7
        // branch of readCmd know which command is pending, even when only a connection or
        // handshake goes out now.
        Constants.curCmd = cmd;

        if (Constants.isConnectDevice == false) { //1
            BleHelper.getInstance().connectBleDevice(macAddress);
        } else {
            // Command 1 builds its own payload; command 2 sends content unchanged and nothing when
            // it is null.
            if (cmd == 1) { //1
                sendCmdData(macAddress, CmdUtil.activeCmd());
            } else if (cmd == 2) { //2
                if (content != null){
                    sendCmdData(macAddress, content);
                }
            } else {
                // No session key yet: whatever cmd was asked for, the user's public key is sent
                // instead, with a key pair generated only when none is stored.
                if (Constants.aesRandomKey == null){
                    if (Constants.userPubKey == null) {
                        generateRsaUserKey();
                    }
                    sendCmdData(macAddress, CmdUtil.newUserConnCmd(Constants.userPubKey));//7

                }else if (Constants.aesRandomKey != null ) {
                    // Commands 3 to 6 and 8 send nothing without content, 13 is built even when
                    // content is null, and any other number sends nothing.
                    switch (cmd) {
                        case 3:
                            if (content != null){
                                sendCmdData(macAddress, CmdUtil.queryMsgCmd(content, Constants.aesRandomKey));
                            }
                            break;
                        case 4:
                            if (content != null){
                                sendCmdData(macAddress, CmdUtil.updateDevName(content, Constants.aesRandomKey));
                            }
                            break;
                        case 5:
                            if (content != null){
                                sendCmdData(macAddress, CmdUtil.updateTime(content, Constants.aesRandomKey));
                            }
                            break;
                        case 6:
                            if (content != null){
                                sendCmdData(macAddress, CmdUtil.addUndoListCmd(content, Constants.aesRandomKey));
                            }
                            break;
                        case 8: //8
                            // Set before the content check; in this class only readCmd's command 8
                            // branch clears it, and while it is true sendQueryMsgToLock sends
                            // nothing.
                            openDoorIsWorking = true;
                            if(content != null){
                                sendCmdData(macAddress, CmdUtil.openDoorCmd(content, Constants.aesRandomKey));
                            }else{
                                Log.i("oooo..", "encryptData为空..");
                            }
                            break;
                        case 13: //13
                            sendCmdData(macAddress, CmdUtil.upgradeCmd(content, Constants.aesRandomKey));
                            break;
                    }
                }
            }
        }
    }


    /**
     * Packets of the latest split message in send order; sendCmdData writes only packet 0 and
     * leaves nextWritePackageIndex at the first packet not yet written.
     */
    public static byte[][] writeData;
    public static int nextWritePackageIndex = 0;
    /**
     * 蓝牙发送数据
     * @param deviceMacAddr
     * @param data
     */
    public synchronized void sendCmdData(String deviceMacAddr, byte[] data) {
        // Up to 18 bytes go out as one packet, a 0xFF marker then the data. Longer data becomes a
        // head packet (index 0, length byte, first 16 bytes, checksum of all the data) followed by
        // packets of an index byte and up to 19 bytes each.
        PrintUtil.printArray("sendCmdMsg..writeData...", data);

        if(data != null) {
            if (data.length <= SINGLE_PACKAGE_DATA_LENGTH) {
                byte[] resultArr = new byte[data.length + 1];
                // parseMsg tests for this same 0xFF marker to recognise a single packet.
                resultArr[0] = (byte) 0xFF;
                for (int i = 0; i < data.length; i++) {
                    resultArr[i + 1] = data[i];
                }
                PrintUtil.printArray("single....", resultArr);

                try {
                    BleHelper.getInstance().writeData(resultArr, deviceMacAddr, "8D96A006-0001-64C2-0001-9ACC4838521C", "8D96B001-0001-64C2-0001-9ACC4838521C");
                } catch (Exception e) {
                    Constants.isConnectDevice = false;
                    Constants.aesRandomKey = null;
                    getInstance().sendCmd(deviceMacAddr, Constants.curCmd, (byte) 0, null);
                }
            } else {
                writeData = null;
                nextWritePackageIndex = 0;

                // Packets after the head. For 50 bytes: (50 - 16) / 19 = 1.79, rounded up to 2,
                // giving three packets holding bytes 0-15, 16-34 and 35-49.
                int count =(int) Math.ceil((data.length - MULTI_PACKAGE_HEAD_DATA_LENGTH) / (float)MULTI_PACKAGE_OTHER_DATA_LENGTH);
                writeData = new byte[count + 1][];
                byte resultArr[] = null;

                // Only the low 8 bits of the length fit here, and parseMsg reads it back as a
                // value from 0 to 255.
                byte packageSize = (byte) (data.length & 0xFF);
                byte[] checkSum = DataUtil.shortToByteArray(CmdUtil.getCheckSum(data));

                // The loop counter is a byte and doubles as the index byte stored at the front of
                // each packet.
                for (byte i = 0; i < (count + 1); i++) {
                    resultArr = null;
                    byte packageIndex = (byte) (i & 0xFF);
                    if (i == 0) {
                        resultArr = new byte[PACKAGE_MAX_LENGTH];
                        resultArr[0] = packageIndex;
                        resultArr[1] = packageSize;

                        for (int j = 0; j < MULTI_PACKAGE_HEAD_DATA_LENGTH; j++) {
                            resultArr[j + 2] = data[j];
                        }

                        resultArr[resultArr.length - 2] = checkSum[0];
                        resultArr[resultArr.length - 1] = checkSum[1];
                    } else if (i > 0 && i < count) {
                        resultArr = new byte[PACKAGE_MAX_LENGTH];
                        resultArr[0] = packageIndex;

                        for (int j = 0; j < MULTI_PACKAGE_OTHER_DATA_LENGTH; j++) {
                            resultArr[j + 1] = data[((i - 1) * MULTI_PACKAGE_OTHER_DATA_LENGTH +
                                    MULTI_PACKAGE_HEAD_DATA_LENGTH + j)];
                        }

                    } else if (i == count) {
                        // What remains after the head and full middle packets: for 50 bytes, 50 -
                        // 16 - 19 = 15, so the last packet is 16 bytes long. For 35 bytes count is
                        // 1 and this packet carries a full 19.
                        int contentLength = (data.length - MULTI_PACKAGE_HEAD_DATA_LENGTH -
                                (count - 1) * MULTI_PACKAGE_OTHER_DATA_LENGTH);
                        resultArr = new byte[contentLength + 1];
                        resultArr[0] = packageIndex;

                        for (int j = 0; j < contentLength; j++) {
                            resultArr[j + 1] = data[((i - 1) * MULTI_PACKAGE_OTHER_DATA_LENGTH +
                                    MULTI_PACKAGE_HEAD_DATA_LENGTH + j)];
                        }

                    }
                    if (resultArr != null) {
                        writeData[i] = resultArr;

                        // Only the head packet is written here; the others wait in writeData, and
                        // the index moves to 1 only when the write did not throw.
                        if (i == 0) {
                            try {
                                BleHelper.getInstance().writeData(resultArr, deviceMacAddr, "8D96A006-0001-64C2-0001-9ACC4838521C", "8D96B001-0001-64C2-0001-9ACC4838521C");
                                nextWritePackageIndex++;
                            } catch (Exception e) {
                                Constants.isConnectDevice = false;
                                Constants.aesRandomKey = null;
                                getInstance().sendCmd(deviceMacAddr, Constants.curCmd, (byte) 0, null);
                            }
                        }

                        PrintUtil.printArray("next.."+i+"..", resultArr);
                    }else{
                        Log.i("sendCmdMsg..", "writeData.....resultArr为空");
                    }
                }

            }

        }else{
            // Null data sends nothing and shows a short toast.
            Toast.makeText(TaltevoApp.getContext(), "writeData......null", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reassembly state for one incoming split message, kept across parseMsg calls: expected packet
     * count, next packet's data, buffer sized from the head's length byte, next write offset into
     * it, and the head's checksum.
     */
    private static int packageTotalNum = 0;
    private static byte[] nextMsgData = null;
    private static byte[] wholeMsgData = null;
    private static int curMsgPosition = 0;
    private static Short msgCheckSum = null;

    /**
     * callback接收的数据
     * @param rawValue 接收的数据
     * @return 返回一个完整的包
     */
    public synchronized byte[] parseMsg(byte[] rawValue) {


        // Returns a complete message, or null while one is still incomplete. A 0xFF packet is
        // complete by itself, 0x00 starts a new message, and any other first byte is a
        // continuation appended at curMsgPosition. Packets must arrive in order, since a
        // continuation's index is only used to spot the last one.
        byte[] wholePackage = null;
        try {
            if(rawValue != null && rawValue.length > 0) {

                int segmentNo = rawValue[0] & 0xff;// 取出指令包的序号，一般用很多0x00开始，用0xFF作为单包发送标记 0xFF单包用于发送简单小命令
                if (segmentNo == 0xFF) {
                    wholePackage = Arrays.copyOfRange(rawValue,1,rawValue.length);
                    Log.e(TAG," segmentNo = "+segmentNo+" content = "+ DataUtil.byteArrayToString(wholePackage));
                } else if (segmentNo == 0x00) {
                    int dataLength = rawValue[1]&0xff; //真实数据的长度
                    // Same arithmetic as sendCmdData: a length of 50 gives 1 + ceil(34 / 19) = 3
                    // packets, so the message completes when index 2 arrives.
                    packageTotalNum = 1+ (int) Math.ceil((dataLength-MULTI_PACKAGE_HEAD_DATA_LENGTH)/ (float) MULTI_PACKAGE_OTHER_DATA_LENGTH);

                    wholeMsgData = new byte[dataLength];
                    // Drops the index and length bytes in front and the 2 checksum bytes at the
                    // end, leaving at most 16 data bytes from a 20-byte head.
                    byte[] content = Arrays.copyOfRange(rawValue,2,rawValue.length-2);
                    System.arraycopy(content, 0, wholeMsgData,0 , content.length);

                    short checksum = DataUtil.byteToShort(Arrays.copyOfRange(rawValue, rawValue.length-2, rawValue.length));
                    msgCheckSum = checksum;

                    curMsgPosition = 0;
                    curMsgPosition += content.length;
                    Log.e(TAG," segmentNo = "+segmentNo+" packageTotalNum = "+packageTotalNum + " checksum = "+ checksum+" content = "+ DataUtil.byteArrayToString(content)+".curPosition..."+curMsgPosition );
                } else {
                    nextMsgData = null;
                    nextMsgData = Arrays.copyOfRange(rawValue,1,rawValue.length);
                    Log.i(TAG+".111.....", curMsgPosition+"..."+ nextMsgData.length);
                    // If the buffer is still null or too short for these bytes, arraycopy throws
                    // and the outer catch logs it, so null is returned.
                    System.arraycopy(nextMsgData,0,wholeMsgData,curMsgPosition, nextMsgData.length);


                    curMsgPosition += nextMsgData.length;
                    // On the last index the counters reset whether or not the checksum matches; a
                    // mismatch is logged and null returned.
                    if(segmentNo == (packageTotalNum-1)){
                        packageTotalNum  = 0;
                        curMsgPosition  = 0;
                        if (msgCheckSum != null && msgCheckSum == CmdUtil.getCheckSum(wholeMsgData)) {
                            wholePackage = wholeMsgData;
                        } else {
                            Log.e(TAG, "parseMsg(..)..checksum mismatch");
                        }
                        msgCheckSum = null;
                        nextMsgData = null;
                    }else{
                        Log.e(TAG," packageTotalNum = "+packageTotalNum +" content = "+ DataUtil.byteArrayToString(nextMsgData));
                    }
                }
            }else{
                Log.e(TAG,"parseMsg(..)..接收的数据为null");
            }
        } catch (Exception e) {
            // Any exception, including reading past a short packet, ends in a null result instead
            // of reaching the caller.
            Log.e(TAG,"parseMsg..exception.."+e.toString());
        }
        return wholePackage;
    }



    /**
     * Public and static, so every caller sees the same flag, true from a command 8 send until its
     * reply is read.
     */
    public static boolean openDoorIsWorking = false;

    //解析BLE发过来的指令
    public void readCmd(byte[] wholePackage) {

        // Payload errors are two-byte codes read with DataUtil.byteToShort, and replies 8 and 13
        // are first decrypted with Constants.aesRandomKey.
        if (wholePackage != null && wholePackage.length > 0 ) {
            byte cmd = (byte) (wholePackage[0] & 0xFF);
            byte ver = wholePackage[1];
            byte[] reaWholePackage = Arrays.copyOfRange(wholePackage, 2, wholePackage.length);
            Log.i(TAG, "readCmd..cmd.." + cmd+" ...."+reaWholePackage.length+".."+wholePackage.length);
            switch (cmd) {
                case 1: //1

                    // Command 1 reply: the last two payload bytes are the error code and the rest
                    // is the lock's key. A zero code is reported, as Base64, only with exactly 128
                    // key bytes; any other length is only logged.
                    byte[] errArr = Arrays.copyOfRange(reaWholePackage, reaWholePackage.length - 2, reaWholePackage.length);
                    byte[] rspArr = Arrays.copyOfRange(reaWholePackage, 0, reaWholePackage.length - 2);
                    short errorCode = DataUtil.byteToShort(errArr);
                    if (errorCode == 0) {
                        if (128 == rspArr.length) {
                            try {
                                String pubKeyAclink = Base64.encodeToString(rspArr, Base64.DEFAULT);
                                Log.i("AllCmdActivity...","收到1号指令返回的pubKey...并开始发送2号指令" + pubKeyAclink);

                                if (cmdReadResultListener != null) {
                                    cmdReadResultListener.cmdReadResult(CALLBACKTYPE_CMD, 0, (byte) 1, ver, pubKeyAclink);
                                }
                            } catch (Exception e) {
                                Log.i("cmd readCmd...111", e.toString());
                            }
                        } else {
                            Log.i(TAG, "readCmd..0x01..长度没有128");
                        }
                    } else {
                        if (cmdReadResultListener != null) {
                            cmdReadResultListener.cmdReadResult(CALLBACKTYPE_CMD, errorCode, (byte) 1, (byte) 0, null);//开启失败
                        }
                    }
                    break;
                case 2: //2

                    // Command 2 reply: payloads of 12 bytes or fewer are ignored. If
                    // DataUtil.getSum over the first 10 bytes is 0, the reply is an error with its
                    // code in bytes 10 and 11; otherwise the whole payload goes out as Base64.
                    if (reaWholePackage.length > 12) {
                        int flag = DataUtil.getSum(Arrays.copyOfRange(reaWholePackage, 0, 10));
                        if (flag == 0) {
                            byte[] errArr2 = Arrays.copyOfRange(reaWholePackage, 10, 12);
                            short errorCode2 = DataUtil.byteToShort(errArr2);
                            if (cmdReadResultListener != null) {
                                cmdReadResultListener.cmdReadResult(CALLBACKTYPE_CMD, errorCode2, (byte) 2, (byte) 0, null);//开启失败
                            }
                        } else {
                            String toServer = Base64.encodeToString(reaWholePackage, Base64.DEFAULT);
                            if (cmdReadResultListener != null) {
                                cmdReadResultListener.cmdReadResult(CALLBACKTYPE_CMD, 0, (byte) 2, ver, toServer);//上报服务器
                            }
                        }
                    }

                    break;


                case 3: //3
                case 4: //4
                case 5: //5
                case 6: //6

                    // Replies 3 to 6 are not inspected; the payload after the command and version
                    // bytes is passed on as is.
                    if (cmdReadResultListener != null) {
                        cmdReadResultListener.cmdReadResult(CALLBACKTYPE_CMD, 0, cmd, ver, reaWholePackage);//上报服务器
                    }
                    break;

                case 7: //7
                    // Command 7 completes the handshake begun in sendCmd: the payload is decrypted
                    // with the stored private key and its first 16 bytes become the session key.
                    // Without a stored private key nothing happens and no callback fires.
                    if (Constants.userPriKey != null) {
                        if (reaWholePackage != null) {
                            try {
                                String privateKey = RSAUtil.encodeBase64(Constants.userPriKey);


                                String enResult = RSAUtil.encodeBase64(reaWholePackage); //接受到的base64;
                                byte[] decryptResult = RSAUtil.decryptBCByPrivateKey1(enResult, privateKey);
                                Constants.aesRandomKey = Arrays.copyOfRange(decryptResult, 0, 16);

                                // The callback depends on the command sendCmd recorded: 3 to 6 get
                                // a QUERYMSG_TOLOCK notice, while 8 and 13 get a CMD callback
                                // whose errorcode slot carries CALLBACKTYPE_CONNECT_SUCCESS (16).
                                // Any other pending command gets none.
                                switch (Constants.curCmd) {
                                    case 3:
                                    case 4:
                                    case 5:
                                    case 6:
                                        if (cmdReadResultListener != null) {
                                            cmdReadResultListener.cmdReadResult(CALLBACKTYPE_QUERYMSG_TOLOCK, 0, (byte) 0, (byte) 0, null);
                                        }
                                        break;
                                    case 8:
                                        if (cmdReadResultListener != null) {
                                            cmdReadResultListener.cmdReadResult(CALLBACKTYPE_CMD, CALLBACKTYPE_CONNECT_SUCCESS, (byte) 8, (byte) 0, null);
                                        }
                                        break;

                                    case 13:
                                        if (cmdReadResultListener != null) {
                                            cmdReadResultListener.cmdReadResult(CALLBACKTYPE_CMD, CALLBACKTYPE_CONNECT_SUCCESS, (byte) 13, (byte) 0, null);
                                        }
                                        break;
                                }
                            } catch (Exception e) {
                                Log.i("readCmd...777...", e.toString());
                            }
                        }
                    }
                    break;

                case 8: //8

                    // Cleared as soon as any command 8 reply arrives, even an empty or
                    // undecryptable one.
                    openDoorIsWorking = false;
                    if( reaWholePackage.length > 0) {
                        byte[] decryptResult = null;
                        try {
                            decryptResult = AESUtil.decrypt(reaWholePackage, Constants.aesRandomKey);
                            // The first two decrypted bytes are the open-door result code passed
                            // to the listener.
                            byte[] errByteArray = Arrays.copyOfRange(decryptResult, 0, 2);
                            short errorcode = DataUtil.byteToShort(errByteArray);
                            cmdReadResultListener.cmdReadResult(CALLBACKTYPE_CMD, errorcode, (byte)8, (byte) 0, null);//开门结果
                        } catch (Exception e) {
                            Log.i(TAG, "OPENDOOR...readCmd...err.."+e.toString());
                        }

                    }else{
                        Log.i(TAG, "OPENDOOR...readCmd...length..err");
                    }
                    break;

                case 13: //13
                    if( reaWholePackage.length > 0) {
                        byte[] decryptResult = null;
                        try {
                            Log.i("xxxuuu0...", ""+reaWholePackage.length);
                            PrintUtil.printArray("xxxuuu1...", reaWholePackage);

                            if (Constants.aesRandomKey != null) {
                                Log.i("xxxuuu2....", ""+Constants.aesRandomKey.length);
                            }else{
                                Log.i("xxxuuu2....", "null");
                            }

                            // The decrypted upgrade reply goes to the listener whole, as Base64,
                            // with error code 0.
                            decryptResult = AESUtil.decrypt(reaWholePackage, Constants.aesRandomKey);
                            String dataStr = Base64.encodeToString(decryptResult, Base64.DEFAULT);
                            cmdReadResultListener.cmdReadResult(CALLBACKTYPE_CMD, 0, (byte)13, (byte) 0, dataStr);
                        } catch (Exception e) {
                            Log.i(TAG, "UPGRADE...readCmd...err.."+e.toString());
                        }

                    }else{
                        Log.i(TAG, "UPGRADE...readCmd...length..err");
                    }
                    break;
            }
        } else {
            Log.e(TAG,"readCmd(..)..形参null");
        }
    }

    /**
     * Sends the which-th stored door message using its own command number (3 to 6) and its
     * Base64-decoded encrypted body; other numbers or a null body or text send nothing. Nothing is
     * sent while an open-door reply is awaited or when which is at or past the list's end.
     * secretVersion becomes contentversion, which sendCmd does not read.
     */
    public void sendQueryMsgToLock(Context context,QueryMessageManager mQueryMessageManager, int which) {

        if(openDoorIsWorking == false && mQueryMessageManager != null && mQueryMessageManager.getDoorMessageList() != null){
            if(which < mQueryMessageManager.getDoorMessageList().size()){

                DoorMessage doorMessage = mQueryMessageManager.getDoorMessageList().get(which);

                AclinkMessage mAclinkMessage = doorMessage.getBody();

                if (mAclinkMessage != null) {
                    byte tempcmd = mAclinkMessage.getCmd();
                    byte secretVersion = mAclinkMessage.getSecretVersion();
                    String encrypted = mAclinkMessage.getEncrypted();

                    if (encrypted != null) {
                        switch (tempcmd) {
                            case 3:
                                sendCmd(mQueryMessageManager.getMacAddress(), 3, secretVersion, Base64.decode(encrypted, Base64.DEFAULT));
                                break;
                            case 4:
                                sendCmd(mQueryMessageManager.getMacAddress(), 4, secretVersion, Base64.decode(encrypted, Base64.DEFAULT));
                                break;
                            case 5:
                                sendCmd(mQueryMessageManager.getMacAddress(), 5, secretVersion, Base64.decode(encrypted, Base64.DEFAULT));
                                break;
                            case 6:
                                sendCmd(mQueryMessageManager.getMacAddress(), 6, secretVersion, Base64.decode(encrypted, Base64.DEFAULT));
                                break;
                        }
                    }
                }
            }else if(which == mQueryMessageManager.getDoorMessageList().size()){
            }
        }
    }


    /**
     * Builds a key pair through RSAUtil with key size 256 and stores two forms: bytes 25 to 56 of
     * the encoded public key (32 bytes), which newUserConnCmd sends, and the full encoded private
     * key, which readCmd's command 7 branch decrypts with. On failure the exception is only logged
     * and the stored values stay unchanged, possibly null.
     */
    public void generateRsaUserKey() {
        try {
            int keySize = 256;
            KeyPair keyPair = RSAUtil.generateKey(keySize);
            PublicKey pubKey = keyPair.getPublic();
            PrivateKey priKey = keyPair.getPrivate();
            Constants.userPubKey = Arrays.copyOfRange(pubKey.getEncoded(), 25, 57);
            Constants.userPriKey = priKey.getEncoded();
        } catch (Exception e) {
            Log.i(TAG, "generateRsaUserKey..." + e.toString());
        }
    }

    /**
     * Values for the listener's result argument; CALLBACKTYPE_CONNECT_SUCCESS is passed in its
     * errorcode argument instead, after the command 7 handshake.
     */
    public static final int CALLBACKTYPE_CMD = 0;
    public static final int CALLBACKTYPE_QUERYMSG_TOLOCK = 1;
    public static final int CALLBACKTYPE_CONNECT_SUCCESS = 16;
}
