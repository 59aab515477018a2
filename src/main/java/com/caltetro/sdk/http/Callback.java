/*
 * Listens for asynchronous HttpClient calls and receives either a response or a failure.
 */
package com.caltetro.sdk.http;

public interface Callback {
    public void onResponse(Response response);

    public void onFailure(Request request, Exception e);
}
