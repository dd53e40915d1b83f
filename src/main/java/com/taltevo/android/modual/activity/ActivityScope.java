package com.taltevo.android.modual.activity;

/**
 * Range of the nearby activity lists: around the user's community, or the whole city.
 */
public enum ActivityScope {
    COMMUNITY(0),
    CITY(1);

    private int code;

    ActivityScope(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static ActivityScope fromCode(int code) {
        for (ActivityScope scope : values()) {
            if (scope.code == code) {
                return scope;
            }
        }
        return null;
    }
}
