/*
 * Holds one HTTP call's settings: URL, connect and read timeouts of 20000 ms each, and optional
 * headers. It also holds retry, which HttpClient treats as the total number of attempts.
 */
package com.caltetro.sdk.http;

import com.caltetro.sdk.utils.LogUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class Request {
    public String url;
    public int connTimeout = 20 * 1000;
    public int readTimeout = 20 * 1000;
    public int retry = 3;
    public Map<String, String> requestHeader;

    public Request(String url) {
        if (url.contains(" ")) {
            try {
                // 对url最后一段路径进行编码，空格转为%20
                url = url.substring(0, url.lastIndexOf("/") + 1)
                        + URLEncoder.encode(url.substring(url.lastIndexOf("/") + 1), "UTF-8");
                url = url.replaceAll("\\+", "%20");
            } catch (Exception e) {
                // A failure here is only logged, and construction goes on.
                LogUtils.e("Request_request Exception: " + e.getMessage());
            }
        }
        this.url = url;
    }

    public Request(String url, int connTimeout, int readTimeout) {
        this(url);
        this.connTimeout = connTimeout;
        this.readTimeout = readTimeout;
    }

    public void addRequestHeader(String key, String value) {
        // Created on first use, so a request without headers keeps null, which HttpClient skips.
        if (requestHeader == null) {
            requestHeader = new HashMap<String, String>();
        }
        requestHeader.put(key, value);
    }

    public void addRequestHeaders(Map<String, String> headers) {
        // Replaces the whole map and drops earlier addRequestHeader entries; later
        // addRequestHeader calls then write into the caller's map.
        this.requestHeader = headers;
    }
}
