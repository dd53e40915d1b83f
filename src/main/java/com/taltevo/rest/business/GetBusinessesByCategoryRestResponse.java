/*
 * A reply envelope with no typed payload beyond errorCode and errorDescription.
 */
package com.taltevo.rest.business;

import com.taltevo.rest.RestResponseBase;

public class GetBusinessesByCategoryRestResponse extends RestResponseBase {
}
