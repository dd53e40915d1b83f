/*
 * Request holding one history id, read and written through a getter and a setter.
 */
package com.taltevo.rest.family;

public class DeleteHistoryByIdCommand {

    private Long historyId;

    public Long getHistoryId() {
        return historyId;
    }

    public void setHistoryId(Long historyId) {
        this.historyId = historyId;
    }
}
