/* Replacement for xUtils 2's HttpRequest: the request methods this app sends. */
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		GET
	}
}
