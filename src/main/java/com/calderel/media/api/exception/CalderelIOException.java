/*
 * Checked exception that doHttpRequestString throws to wrap an IOException from sending a request
 * or reading its body.
 */
package com.calderel.media.api.exception;

/**
 * The request could not be sent or its reply not read.
 */
public class CalderelIOException extends Exception {

	private static final long serialVersionUID = 1L;

	public CalderelIOException(String message) {
		super(message);
	}

	public CalderelIOException(Throwable cause) {
		super(cause);
	}
}
