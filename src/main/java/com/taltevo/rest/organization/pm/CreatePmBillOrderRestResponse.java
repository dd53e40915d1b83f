/*
 * Adds nothing to RestResponseBase; any data it carries comes from the base class.
 */
package com.taltevo.rest.organization.pm;

import com.taltevo.rest.RestResponseBase;

public class CreatePmBillOrderRestResponse extends RestResponseBase {
}
