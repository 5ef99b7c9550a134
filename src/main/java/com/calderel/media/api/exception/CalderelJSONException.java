/*
 * Checked exception declared by doHttpRequestList and doHttpRequestObject for a reply the builder
 * cannot turn into objects.
 */
package com.calderel.media.api.exception;

/**
 * A reply is not the JSON that was expected.
 */
public class CalderelJSONException extends Exception {

	private static final long serialVersionUID = 1L;

	public CalderelJSONException(String message) {
		super(message);
	}

	public CalderelJSONException(Throwable cause) {
		super(cause);
	}
}
