/*
 * Base for access strategies, holding the calling activity and an optional extra string that
 * subclasses read while deciding.
 */
package com.taltevo.android.access;

import android.app.Activity;

/**
 * 权限校验策略基类
 */
public abstract class AccessStrategyBase implements IAccessStrategy {

    public Activity context;
    public String redundancy;

    public AccessStrategyBase(Activity context, String redundancy) {
        this.context = context;
        this.redundancy = redundancy;
    }

    /**
     * Final, so every check goes through accessStrategy; the base version denies by returning
     * false.
     */
    public final boolean verify() {
        return accessStrategy();
    }

    @Override
    public boolean accessStrategy() {
        return false;
    }
}
