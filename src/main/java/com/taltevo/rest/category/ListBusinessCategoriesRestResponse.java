/*
 * A reply envelope with no payload field; only the base error fields apply.
 */
package com.taltevo.rest.category;

import com.taltevo.rest.RestResponseBase;

public class ListBusinessCategoriesRestResponse extends RestResponseBase {
}
