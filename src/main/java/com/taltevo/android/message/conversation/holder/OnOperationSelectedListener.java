/*
 * Callback that receives the OperationItem a user picked.
 */
package com.taltevo.android.message.conversation.holder;

public interface OnOperationSelectedListener {
    void OnOperationSelected(OperationItem item);
}
