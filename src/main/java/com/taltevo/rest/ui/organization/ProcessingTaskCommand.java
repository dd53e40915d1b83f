/*
 * Request acting on one task, carrying the task id, a user id, the task status and category, a
 * private flag byte and the scene token; every field is set through a setter and none is read
 * back.
 */
package com.taltevo.rest.ui.organization;

public class ProcessingTaskCommand {

    private Long taskId;
    private Long userId;
    private Byte taskStatus;
    private String taskCategory;
    private Byte privateFlag;
    private String sceneToken;

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setTaskStatus(Byte taskStatus) {
        this.taskStatus = taskStatus;
    }

    public void setTaskCategory(String taskCategory) {
        this.taskCategory = taskCategory;
    }

    public void setPrivateFlag(Byte privateFlag) {
        this.privateFlag = privateFlag;
    }

    public void setSceneToken(String sceneToken) {
        this.sceneToken = sceneToken;
    }
}
