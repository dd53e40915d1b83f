/*
 * Hands out the default and feedback forum ids, each read straight from EntityHelper.
 */
package com.taltevo.android.forum;

import com.taltevo.android.entity.EntityHelper;

public class ForumHelper {

    public static long getDefaultForumId() {
        return EntityHelper.getDefaultForumId();
    }

    public static long getFeedbackForumId() {
        return EntityHelper.getFeedbackForumId();
    }
}
