/*
 * A reply envelope with no payload field; only errorCode and errorDescription apply.
 */
package com.taltevo.rest.enterprise;

import com.taltevo.rest.RestResponseBase;

public class SearchCommunitiesRestResponse extends RestResponseBase {
}
