package org.xutils.http;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for xUtils3's request (org.xutils.http.RequestParams): a URL and the form body parameters
 * the app adds, sent as application/x-www-form-urlencoded in UTF-8.
 */
public class RequestParams {
	final String uri;
	final StringBuilder body = new StringBuilder();

	public RequestParams(String uri) {
		this.uri = uri;
	}

	public void addBodyParameter(String name, String value) {
		if (body.length() > 0) {
			body.append('&');
		}
		body.append(URLEncoder.encode(name, StandardCharsets.UTF_8)).append('=')
				.append(URLEncoder.encode(value, StandardCharsets.UTF_8));
	}
}
