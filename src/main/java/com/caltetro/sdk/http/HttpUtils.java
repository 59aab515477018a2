/*
 * Provides short entry points that wrap a URL, optional headers and a body in a Request with
 * default timeouts and retry count, then call the matching HttpClient method. The Callback
 * overloads return at once and report later, while the others block and throw IOException.
 */
package com.caltetro.sdk.http;

import android.app.Activity;

import java.io.IOException;
import java.util.Map;

/**
 * HTTP请求接口层
 */
public class HttpUtils {
    public static void get(String url, Callback callback) {
        HttpClient.get(new Request(url), callback);
    }

    public static void get(String url, Map<String, String> requestHeader, Callback callback) {
        Request request = new Request(url);
        // addRequestHeaders stores the caller's map as the request's header map, the same as the
        // direct assignments below.
        request.addRequestHeaders(requestHeader);
        HttpClient.get(request, callback);
    }

    public static Response get(String url) throws IOException {
        return HttpClient.get(new Request(url));
    }

    public static Response get(String url, Map<String, String> requestHeader) throws IOException {
        Request request = new Request(url);
        request.requestHeader = requestHeader;
        return HttpClient.get(request);
    }

    public static void head(String url, Callback callback) {
        HttpClient.head(new Request(url), callback);
    }

    public static void post(String url, String content, Callback callback) {
        HttpClient.post(new Request(url), content, callback);
    }

    public static void post(String url, Map<String, String> requestHeader, String content,
                            Callback callback) {
        Request request = new Request(url);
        request.requestHeader = requestHeader;
        HttpClient.post(request, content, callback);
    }

    public static void post(Activity activity, String url, String content,
                            Callback callback) {
        HttpClient.post(activity, new Request(url), content, callback);
    }

    public static void post(Activity activity, String url, Map<String, String> requestHeader, String content,
                            Callback callback) {
        Request request = new Request(url);
        request.requestHeader = requestHeader;
        HttpClient.post(activity, request, content, callback);
    }

    public static void postForm(Activity activity, String url, String content, Callback callback) {
        Request request = new Request(url);
        // HttpClient.post sets its JSON Content-Type first and this header afterwards, so the form
        // type replaces it; content is sent exactly as given.
        request.addRequestHeader("Content-Type", "application/x-www-form-urlencoded");
        HttpClient.post(activity, request, content, callback);
    }
}
