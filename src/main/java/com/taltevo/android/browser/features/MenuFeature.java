package com.taltevo.android.browser.features;

/** A feature that contributes to the host's options menu. */
public interface MenuFeature {
}
