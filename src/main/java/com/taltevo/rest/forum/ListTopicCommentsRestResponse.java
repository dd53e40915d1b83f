/*
 * Response type for topic comments that adds nothing to RestResponseBase.
 */
package com.taltevo.rest.forum;

import com.taltevo.rest.RestResponseBase;

public class ListTopicCommentsRestResponse extends RestResponseBase {
}
