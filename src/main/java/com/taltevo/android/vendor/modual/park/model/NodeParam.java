package com.taltevo.android.vendor.modual.park.model;

/** A flow node's parameters (JSON in currNodeParams). */
public class NodeParam {
    private String nodeType;

    public String getNodeType() {
        return nodeType;
    }
}
