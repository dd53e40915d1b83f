package com.taltevo.android.plugin.bt.upgrade.exception;

import java.io.IOException;

/**
 * A HEX file validation exception
 */
public class HexFileValidationException extends IOException {
	/** Serial ID */
	private static final long serialVersionUID = -6467104024030837875L;

	/**
	 * Create a HEX file validation exception
	 * 
	 * @param message
	 *            The error message
	 */
	public HexFileValidationException(String message) {
		// The message is kept as the IOException detail, so getMessage() returns it.
		super(message);
	}
}
