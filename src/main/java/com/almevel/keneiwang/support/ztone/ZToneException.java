/*
 * Carries the support library's error text as an unchecked exception.
 */
package com.almevel.keneiwang.support.ztone;

/**
 * Unchecked error of the support library: the providers and parsers raise it, and the app shows
 * getCurrentMessage(), the text given here, not that of the cause.
 */
public class ZToneException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ZToneException(String message) {
		super(message);
	}

	public ZToneException(String message, Throwable cause) {
		super(message, cause);
	}

	public String getCurrentMessage() {
		// Same text as getMessage, the one passed to the constructor.
		return getMessage();
	}
}
