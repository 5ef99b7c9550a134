/*
 * Concrete HttpApi that adds nothing to AbstractHttpApi; all its behaviour comes from the client
 * and version passed in.
 */
package com.calderel.media.api.http;

import org.apache.http.client.HttpClient;

/**
 * The backend transport: the one client keeps the session's cookies across requests.
 */
public class HttpApiWithSession extends AbstractHttpApi {

	public HttpApiWithSession(HttpClient httpClient, String clientVersion) {
		super(httpClient, clientVersion);
	}
}
