/*
 * Turns an async HTTP handler's raw callbacks into typed ones. A success body is decoded as UTF-8
 * JSON by one shared Gson into the class passed to the constructor, then the abstract typed
 * onSuccess gets it. A decoding exception, or a transport failure, goes to the abstract onFailure
 * with only a message. Each response therefore reaches exactly one of the two abstract methods.
 */
package com.example.shb_landlord.globe;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.nio.charset.StandardCharsets;

import cz.msebera.android.httpclient.Header;

/**
 * Parses a response's JSON body into T and hands it to the screen; a failed request, or a body
 * that is not T's JSON, goes to the screen's onFailure.
 */
public abstract class BaseCallback<T> extends AsyncHttpResponseHandler {

	private static final Gson GSON = new Gson();
	private final Class<T> clazz;

	public BaseCallback(Class<T> clazz) {
		this.clazz = clazz;
	}

	public abstract void onSuccess(int statusCode, Header[] headers, T body);

	public abstract void onFailure(int statusCode, Header[] headers, String message);

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		T body;
		try {
			// A null body becomes an empty string rather than being handed to Gson as null.
			body = GSON.fromJson(responseBody == null ? "" : new String(responseBody, StandardCharsets.UTF_8), clazz);
		} catch (RuntimeException e) {
			onFailure(statusCode, headers, e.getMessage());
			return;
		}
		// This call sits outside the try, so an exception thrown by the subclass's own handler is
		// not caught and misreported as a parse failure.
		onSuccess(statusCode, headers, body);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		// When error is null, the message passed on is null as well.
		onFailure(statusCode, headers, error == null ? null : error.getMessage());
	}
}
