/*
 * A Serializable holder of a single module string, read through getModule.
 */
package com.taltevo.rest.common;

import java.io.Serializable;

public class TaskManagerActionData implements Serializable {

    private String module;

    public String getModule() {
        return module;
    }
}
