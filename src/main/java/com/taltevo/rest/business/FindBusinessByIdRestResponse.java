/*
 * A reply envelope adding no payload field; only errorCode and errorDescription are readable.
 */
package com.taltevo.rest.business;

import com.taltevo.rest.RestResponseBase;

public class FindBusinessByIdRestResponse extends RestResponseBase {
}
