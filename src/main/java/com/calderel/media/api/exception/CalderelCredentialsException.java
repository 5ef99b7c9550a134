/*
 * Checked exception that doHttpRequestString throws for a 401 or 403 reply, carrying the status
 * line.
 */
package com.calderel.media.api.exception;

/**
 * The server refused the request's credentials.
 */
public class CalderelCredentialsException extends Exception {

	private static final long serialVersionUID = 1L;

	public CalderelCredentialsException(String message) {
		super(message);
	}

	public CalderelCredentialsException(Throwable cause) {
		super(cause);
	}
}
