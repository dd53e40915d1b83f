/*
 * One-method contract whose implementers answer a yes/no check through oauthStrategy().
 */
package com.taltevo.android.browser.oauth;

public interface IOauthStrategy {
    boolean oauthStrategy();
}
