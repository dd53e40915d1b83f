/*
 * One boolean check, accessStrategy, whose meaning each implementer defines.
 */
package com.taltevo.android.access;

public interface IAccessStrategy {
    boolean accessStrategy();
}
