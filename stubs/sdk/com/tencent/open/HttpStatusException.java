/* Stand-in for the Tencent Open SDK: an Open API reply with a failing HTTP status. */
package com.tencent.open;

public class HttpStatusException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpStatusException(String message) {
		super(message);
	}
}
