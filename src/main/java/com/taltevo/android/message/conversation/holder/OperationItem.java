/*
 * Immutable pair of a display title and an integer operation id.
 */
package com.taltevo.android.message.conversation.holder;

public class OperationItem {
    public final String title;
    public final int operationId;

    public OperationItem(String title, int operationId) {
        this.title = title;
        this.operationId = operationId;
    }
}
