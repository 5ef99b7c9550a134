/*
 * Implements HttpApi on one shared HttpClient. Every doHttpRequest call goes through execute,
 * which sets redirect handling and a User-Agent of "calderel/" plus the client version before
 * sending. doHttpRequestString reads the whole body as UTF-8 and turns bad statuses into
 * exceptions. The List and Object variants hand that text to a JSONBuilder. doHttpRequestResponse
 * returns the response itself with its body buffered in memory. On an IOException the request is
 * aborted so that its connection is released.
 */
package com.calderel.media.api.http;

import com.calderel.media.api.builder.JSONBuilder;
import com.calderel.media.api.exception.CalderelCredentialsException;
import com.calderel.media.api.exception.CalderelIOException;
import com.calderel.media.api.exception.CalderelJSONException;
import com.calderel.media.api.exception.CalderelOtherException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * Builds the requests, sends them through one HttpClient and maps the replies and failures.
 */
public abstract class AbstractHttpApi implements HttpApi {

	/**
	 * All requests share this client. Built by createHttpClient, its ThreadSafeClientConnManager
	 * lets several threads send requests at once.
	 */
	private final HttpClient httpClient;
	private final String clientVersion;

	public AbstractHttpApi(HttpClient httpClient, String clientVersion) {
		this.httpClient = httpClient;
		this.clientVersion = clientVersion;
	}

	/** A thread-safe client for http and https with the app's timeouts. */
	public static DefaultHttpClient createHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		// Timeouts are in milliseconds: 10 s to get a pooled connection, 10 s to connect, and 20 s
		// of silence while reading.
		ConnManagerParams.setTimeout(params, 10000);
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 20000);
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		return new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
	}

	@Override
	public HttpGet createHttpGet(String url, NameValuePair... params) {
		if (params != null && params.length > 0) {
			// Uses & when the url already has a query, so "a?x=1" with y=2 becomes "a?x=1&y=2".
			// Names and values are URL-encoded as UTF-8.
			url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(Arrays.asList(params), "UTF-8");
		}
		return new HttpGet(url);
	}

	@Override
	public HttpPost createHttpPost(String url, NameValuePair... params) {
		HttpPost post = new HttpPost(url);
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		// Null params give an empty form, so the POST still carries an empty form entity.
		if (params != null) {
			form.addAll(Arrays.asList(params));
		}
		try {
			post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Java always supports UTF-8, so this line is not expected to run.
			throw new IllegalStateException(e);
		}
		return post;
	}

	@Override
	public <T> void doHttpRequestList(HttpRequestBase request, JSONBuilder<T> builder, Collection<T> list)
			throws CalderelCredentialsException, CalderelIOException, CalderelJSONException,
			CalderelOtherException {
		// The builder is given the caller's collection to fill instead of returning a new one.
		builder.buildList(doHttpRequestString(request), list);
	}

	@Override
	public <T> T doHttpRequestObject(HttpRequestBase request, JSONBuilder<T> builder)
			throws CalderelCredentialsException, CalderelIOException, CalderelJSONException,
			CalderelOtherException {
		return builder.build(doHttpRequestString(request));
	}

	@Override
	public String doHttpRequestString(HttpRequestBase request)
			throws CalderelCredentialsException, CalderelIOException, CalderelOtherException {
		try {
			HttpResponse response = execute(request, true);
			int status = response.getStatusLine().getStatusCode();
			// The body is read before the status is checked, so the entity is fully consumed even
			// for an error reply. A reply with no entity reads as "".
			String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
			// 401 and 403 become credentials failures. Any other status but 200, such as 204 or
			// 500, becomes CalderelOtherException with the status line.
			if (status == HttpStatus.SC_UNAUTHORIZED || status == HttpStatus.SC_FORBIDDEN) {
				throw new CalderelCredentialsException(response.getStatusLine().toString());
			}
			if (status != HttpStatus.SC_OK) {
				throw new CalderelOtherException(response.getStatusLine().toString());
			}
			return body;
		} catch (IOException e) {
			// Aborting releases the connection of a failed exchange. The cause is kept inside
			// CalderelIOException.
			request.abort();
			throw new CalderelIOException(e);
		}
	}

	@Override
	public HttpResponse doHttpRequestResponse(HttpRequestBase request) throws CalderelOtherException {
		try {
			// With redirects off, a 3xx reply comes back unchanged, headers included.
			HttpResponse response = execute(request, false);
			if (response.getEntity() != null) {
				// Buffering reads the whole body now, so the caller can read the entity later, and
				// more than once.
				response.setEntity(new BufferedHttpEntity(response.getEntity()));
			}
			return response;
		} catch (IOException e) {
			request.abort();
			throw new CalderelOtherException(e);
		}
	}

	private HttpResponse execute(HttpRequestBase request, boolean followRedirects) throws IOException {
		// Redirect handling is set per request, so the same client follows redirects for one call
		// and not for another.
		request.getParams().setBooleanParameter(ClientPNames.HANDLE_REDIRECTS, followRedirects);
		// setHeader replaces any User-Agent the caller already set.
		request.setHeader("User-Agent", "calderel/" + clientVersion);
		return httpClient.execute(request);
	}
}
