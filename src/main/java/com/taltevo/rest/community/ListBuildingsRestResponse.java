/*
 * A reply envelope with no payload field beyond the base error fields.
 */
package com.taltevo.rest.community;

import com.taltevo.rest.RestResponseBase;

public class ListBuildingsRestResponse extends RestResponseBase {
}
