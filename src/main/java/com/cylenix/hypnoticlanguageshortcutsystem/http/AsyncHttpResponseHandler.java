package com.cylenix.hypnoticlanguageshortcutsystem.http;

/**
 * Receives the outcome of an {@link AsyncHttpClient} request on the main thread. Callers override
 * the callbacks they need; by default nothing is done.
 */
public class AsyncHttpResponseHandler {

    /** Called with the response body when the request succeeds (HTTP 2xx). */
    public void onSuccess(String response) {
    }

    /** Called when the request fails: no connection, or a non-2xx status. */
    public void onFailure(Throwable error) {
    }
}
