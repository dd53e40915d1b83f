/*
 * The session kinds; each name begins its session identifier.
 */
package com.taltevo.android.message.client;

public enum MessageSessionType {
    U2U_SESSION, U2U_CONTEXT_SESSION, GROUP_SESSION, G2G_SESSION
}
