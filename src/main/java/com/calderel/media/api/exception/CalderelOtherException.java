/*
 * Checked exception for a non-200 reply, or for any IOException in doHttpRequestResponse.
 */
package com.calderel.media.api.exception;

/**
 * Any other failure of a request.
 */
public class CalderelOtherException extends Exception {

	private static final long serialVersionUID = 1L;

	public CalderelOtherException(String message) {
		super(message);
	}

	public CalderelOtherException(Throwable cause) {
		super(cause);
	}
}
