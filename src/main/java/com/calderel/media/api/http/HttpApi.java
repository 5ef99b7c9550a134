/*
 * Declares how backend requests are built and run. The create methods make GET and POST requests.
 * The doHttpRequest methods execute one request and give its body as a string, as one built
 * object, or as items added to a collection, or they give the raw response. Failures surface as
 * the credentials, IO, JSON and other checked exceptions.
 */
package com.calderel.media.api.http;

import com.calderel.media.api.builder.JSONBuilder;
import com.calderel.media.api.exception.CalderelCredentialsException;
import com.calderel.media.api.exception.CalderelIOException;
import com.calderel.media.api.exception.CalderelJSONException;
import com.calderel.media.api.exception.CalderelOtherException;

import java.util.Collection;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * The transport of every backend call.
 */
public interface HttpApi {

	/** A GET of the url with the parameters appended to its query; null means none. */
	HttpGet createHttpGet(String url, NameValuePair... params);

	/** A POST of the parameters as a UTF-8 form. */
	HttpPost createHttpPost(String url, NameValuePair... params);

	<T> void doHttpRequestList(HttpRequestBase request, JSONBuilder<T> builder, Collection<T> list)
			throws CalderelCredentialsException, CalderelIOException, CalderelJSONException,
			CalderelOtherException;

	<T> T doHttpRequestObject(HttpRequestBase request, JSONBuilder<T> builder)
			throws CalderelCredentialsException, CalderelIOException, CalderelJSONException,
			CalderelOtherException;

	/**
	 * Gives the body of a 200 reply. 401 or 403 throw the credentials exception, and other
	 * statuses throw the other exception.
	 */
	String doHttpRequestString(HttpRequestBase request)
			throws CalderelCredentialsException, CalderelIOException, CalderelOtherException;

	/** The raw response of the first request; redirects are not followed. */
	HttpResponse doHttpRequestResponse(HttpRequestBase request) throws CalderelOtherException;
}
