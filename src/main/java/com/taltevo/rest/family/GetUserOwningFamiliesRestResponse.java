/*
 * Response type for a user's owning families, adding nothing to RestResponseBase.
 */
package com.taltevo.rest.family;

import com.taltevo.rest.RestResponseBase;

public class GetUserOwningFamiliesRestResponse extends RestResponseBase {
}
