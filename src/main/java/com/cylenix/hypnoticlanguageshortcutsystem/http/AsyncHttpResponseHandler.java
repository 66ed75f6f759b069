package com.cylenix.hypnoticlanguageshortcutsystem.http;

/**
 * Receives the body of a successful {@link AsyncHttpClient} request on the main thread. Callers
 * override onSuccess; by default nothing is done.
 */
public class AsyncHttpResponseHandler {

    /** Called with the response body when the request succeeds (HTTP 2xx). */
    public void onSuccess(String response) {
    }
}
