package com.taltevo.android.forum;

/**
 * Kind of post an editor writes; the code is the topic's content category.
 */
public enum PostCategory {
    ACTIVITY(1010L),
    BULLETIN(1003L);

    private long code;

    PostCategory(long code) {
        this.code = code;
    }

    public long getCode() {
        return code;
    }
}
