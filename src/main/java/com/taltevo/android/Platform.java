package com.taltevo.android;

/**
 * The build's platform, from the "platform" code in build_configs.
 */
public enum Platform {
    RESIDENT(1), ENTERPRISE(2);

    private final int code;

    Platform(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static Platform fromCode(int code) {
        for (Platform p : values()) {
            if (p.code == code) return p;
        }
        return null;
    }
}
