/*
 * Defines one integer message code, usable as a Handler message's what value.
 */
package com.taltevo.android.modual.launchpad;

public interface HandleMessageId {
	
	public static final int SCROLL_TO_TOP = 0x1;
}
