/*
 * A read-only holder of callPhones, a list of phone strings.
 */
package com.taltevo.rest.common;

import java.util.List;

public class PhoneCallActionData {

    private List<String> callPhones;

    public List<String> getCallPhones() {
        return callPhones;
    }
}
