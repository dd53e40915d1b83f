/*
 * Response type for a user post status check, adding nothing to RestResponseBase.
 */
package com.taltevo.rest.forum;

import com.taltevo.rest.RestResponseBase;

public class CheckUserPostStatusRestResponse extends RestResponseBase {
}
