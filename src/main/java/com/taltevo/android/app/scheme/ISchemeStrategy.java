/*
 * One boolean check, schemeStrategy, whose meaning each implementer defines.
 */
package com.taltevo.android.app.scheme;

public interface ISchemeStrategy {
    boolean schemeStrategy();
}
