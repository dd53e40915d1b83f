/*
 * Adds no payload field beyond what RestResponseBase already provides.
 */
package com.taltevo.rest.poll;

import com.taltevo.rest.RestResponseBase;

public class ShowResultRestResponse extends RestResponseBase {
}
