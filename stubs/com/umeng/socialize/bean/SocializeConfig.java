// Stand-in for the Umeng Social SDK 4.x (not on Maven Central): only what the share screen calls.
package com.umeng.socialize.bean;

public class SocializeConfig {
    public void closeToast() {
    }
}
