/*
 * A reply envelope with no payload field beyond the base error fields.
 */
package com.taltevo.rest.category;

import com.taltevo.rest.RestResponseBase;

public class ListInterestCategoriesRestResponse extends RestResponseBase {
}
