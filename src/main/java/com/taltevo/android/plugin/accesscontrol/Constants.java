package com.taltevo.android.plugin.accesscontrol;

/** Connection and session state shared by CmdHelper and the lock screens. */
public class Constants {
    public static boolean isConnectDevice;
    public static int curCmd;
    /** Session key agreed with the lock through command 7; null until then. */
    public static byte[] aesRandomKey;
    public static byte[] userPubKey;
    public static byte[] userPriKey;
}
