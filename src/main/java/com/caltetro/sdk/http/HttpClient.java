/*
 * Sends blocking GET, HEAD and POST requests over HttpURLConnection, and each builds a Response
 * from the status code and headers. For a 200 answer to GET or POST, the Response also holds the
 * body read as UTF-8. The asynchronous overloads wrap the blocking call in a Runnable on the
 * shared executorService and repeat it after exceptions until request.retry attempts are used.
 * They then pass the outcome to a Callback, on the pool thread, except for the Activity overload
 * of post, which posts it to the UI thread.
 */
package com.caltetro.sdk.http;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

/**
 * HTTP 请求
 */
public class HttpClient {
    private static final String TAG = "HttpClient_";
    /**
     * Three fixed threads share an unbounded queue: at most three requests run at once across all
     * async methods here, and any further requests wait in order rather than being rejected.
     */
    public static ExecutorService executorService = new ThreadPoolExecutor(3, 3,
            0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>());

    /**
     * 异步获取
     *
     * @param request
     * @param callback
     */
    public static void get(final Request request, final Callback callback) {
        final Runnable runnable = new Runnable() {
            public void run() {
                // i counts attempts. It starts at 1 and grows after each IOException, so with the
                // default retry of 3 the request runs at most three times: failures take i to 2, 3
                // and then 4 > 3, and the last exception is reported.
                int i = 1;
                Response response = null;
                while (true) {
                    try {
                        // get(Request) throws for any status other than 200, so a server error
                        // lands in the catch block and is retried like a network failure.
                        response = get(request);
                        if (response.responseCode == Response.SUCCESS) {
                            callback.onResponse(response);
                        } else {
                            callback.onFailure(request, new IOException("Server Side is Error!"));
                        }
                        break;
                    } catch (IOException e) {
                        i++;
                        if (i > request.retry) {
                            callback.onFailure(request, e);
                            break;
                        }
                    }
                }
            }
        };
        executorService.execute(runnable);
    }

    /**
     * 同步获取
     *
     * @param request
     * @return
     * @throws IOException
     */
    public static Response get(Request request) throws IOException {
        final URL url;
        HttpURLConnection conn = null;
        InputStream in = null;
        Response response;
        try {
            url = new URL(request.url);
        } catch (MalformedURLException ex) {
            // A malformed URL is turned into an IOException, so the async loop counts it as a
            // failed attempt like any other.
            throw new IOException("Create Url object error! url=" + request.url);
        }
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(request.connTimeout);
            conn.setReadTimeout(request.readTimeout);
            conn.setUseCaches(false);
            if (request.requestHeader != null) {
                // header
                for (Map.Entry<String, String> entry : request.requestHeader
                        .entrySet()) {
                    // A header that the connection rejects with IllegalArgumentException is tried
                    // again with key and value trimmed. Any other exception from the first attempt
                    // silently skips that header.
                    try {
                        conn.setRequestProperty(entry.getKey(), entry.getValue());
                    } catch (IllegalArgumentException e) {
                        conn.setRequestProperty(entry.getKey().trim(),
                                entry.getValue().trim());
                    } catch (Exception e1) {
                    }
                }
            }
            // getResponseCode sends the request and reads the status line; it throws IOException
            // on network errors.
            int responseCode = conn.getResponseCode();
            response = new Response();
            response.responseCode = responseCode;
            response.responseHeader = conn.getHeaderFields();

            if (responseCode == Response.SUCCESS) {
                // 返回通过 gzip 压缩处理过的信息
                String contentEncoding = conn.getHeaderField("Content-Encoding");
                in = conn.getInputStream();
                // The body is unzipped only when Content-Encoding equals "gzip" exactly; any other
                // value is read unchanged.
                if ("gzip".equals(contentEncoding)) {
                    in = new GZIPInputStream(in);
                }
                response.responseContent = toString(in);
            } else {
                // Any status but 200 throws here, so the Response built above is discarded.
                throw new IOException("Server Side is Error!");
            }

        } finally {
            // Runs on every path, including the throw above: the stream is closed with errors
            // ignored, then the connection is disconnected.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        return response;
    }

    /**
     * 异步获取
     *
     * @param request  请求
     * @param callback 异步回调接口
     */
    public static void head(final Request request, final Callback callback) {
        final Runnable runnable = new Runnable() {
            public void run() {
                int i = 1;
                Response response = null;
                while (true) {
                    try {
                        response = head(request);
                        // head(Request) returns normally for any status, so a non-200 answer goes
                        // straight to onFailure without a retry; only exceptions are retried.
                        if (response.responseCode == Response.SUCCESS) {
                            callback.onResponse(response);
                        } else {
                            callback.onFailure(request, new IOException("Server Side is Error!"));
                        }
                        break;
                    } catch (IOException e) {
                        i++;
                        if (i > request.retry) {
                            callback.onFailure(request, e);
                            break;
                        }
                    }
                }
            }
        };
        executorService.execute(runnable);
    }

    /**
     * 同步获取HttpHeader
     *
     * @param request 请求
     * @return 网络响应
     * @throws IOException
     */
    public static Response head(Request request) throws IOException {
        final URL url;
        HttpURLConnection conn = null;
        Response response;
        try {
            url = new URL(request.url);
        } catch (MalformedURLException ex) {
            throw new IOException("Create Url object error! url=" + request.url);
        }
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("HEAD");
            conn.setConnectTimeout(request.connTimeout);
            conn.setReadTimeout(request.readTimeout);
            conn.setUseCaches(false);
            conn.setRequestProperty("Accept-Encoding", "gzip");
            conn.setRequestProperty("Connection", "close");
            if (request.requestHeader != null) {
                // header
                for (Map.Entry<String, String> entry : request.requestHeader
                        .entrySet()) {
                    // Caller headers are set after the two defaults above, and setRequestProperty
                    // replaces an existing key, so a caller entry wins; unlike get, there is no
                    // trimmed second try here.
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // Only the status and headers are collected; no body stream is opened.
            int responseCode = conn.getResponseCode();
            response = new Response();
            response.responseCode = responseCode;
            response.responseHeader = conn.getHeaderFields();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return response;
    }

    /**
     * 异步post
     *
     * @param request
     * @param content
     * @param callback
     */
    public static void post(final Request request, final String content, final Callback callback) {
        final Runnable runnable = new Runnable() {
            public void run() {
                // Uses the same attempt counting as get. Exceptions of any type from post are
                // retried, while a non-200 answer is reported once through onFailure, because post
                // returns a Response for any status.
                int i = 1;
                Response response = null;
                while (true) {
                    try {
                        response = post(request, content);
                        if (response.responseCode == Response.SUCCESS) {
                            callback.onResponse(response);
                        } else {
                            callback.onFailure(request, new IOException("Server Side is Error!"));
                        }
                        break;
                    } catch (Exception e) {
                        // A response was read, so the exception came from the callback: the
                        // request is neither sent again nor reported as failed.
                        if (response != null) {
                            throw (RuntimeException) e;
                        }
                        i++;
                        if (i > request.retry) {
                            callback.onFailure(request, e);
                            break;
                        }
                    }
                }
            }
        };
        executorService.execute(runnable);
    }

    /**
     * Uses the same retry loop as above, but both outcomes are posted to the activity's UI thread,
     * so the callback may touch views; the network call itself stays on the pool thread.
     */
    public static void post(final Activity activity, final Request request, final String content, final Callback callback) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                int i = 1;
                while (true) {
                    try {
                        // Declared final so that the UI-thread Runnable can read it.
                        final Response response = post(request, content);

                        // Results reach the callback only through activity.runOnUiThread, so with
                        // a null activity no callback runs.
                        if (activity != null)
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    if (response.responseCode == Response.SUCCESS) {
                                        callback.onResponse(response);
                                    } else {
                                        callback.onFailure(request, new IOException("Server Side is Error!"));
                                    }
                                }
                            });
                        break;
                    } catch (Exception e) {
                        // The callback runs later on the UI thread, so its exceptions never reach
                        // this catch; only failures of post itself are retried.
                        i++;
                        if (i > request.retry) {
                            if (activity != null)
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // After the last attempt a new generic IOException is
                                        // reported, not the exception caught in e.
                                        callback.onFailure(request, new IOException("Server Side is Error!"));
                                    }
                                });
                            break;
                        }
                    }
                }
            }
        };
        executorService.execute(runnable);
    }

    /**
     * 同步post
     *
     * @param request
     * @param content
     * @return
     * @throws Exception
     */
    public static Response post(Request request, String content) throws Exception {
        final URL url;
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream os = null;
        Response response;
        try {
            url = new URL(request.url);
        } catch (MalformedURLException ex) {
            throw new IOException("Create Url object error! url=" + request.url);
        }
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);// 允许输入流
            conn.setDoOutput(true);// 允许输出流
            conn.setRequestMethod("POST"); // post方式提交
            conn.setConnectTimeout(request.connTimeout);
            conn.setReadTimeout(request.readTimeout);
            conn.setUseCaches(false); // 禁止缓存
            // JSON is the default Content-Type. It is set before the caller headers, so an entry
            // with the same key, such as the form type from HttpUtils.postForm, replaces it.
            conn.setRequestProperty("Content-Type", "application/json");
            if (request.requestHeader != null) {
                // header
                for (Map.Entry<String, String> entry : request.requestHeader
                        .entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // Opening the output stream connects and fixes the request headers, so all of them
            // must be set above; the body is written as UTF-8 bytes.
            os = conn.getOutputStream();
            os.write(content.getBytes("UTF-8"));
            int responseCode = conn.getResponseCode();
            response = new Response();
            response.responseCode = responseCode;
            response.responseHeader = conn.getHeaderFields();
            // Only a 200 answer has its body read. For any other status the Response comes back
            // with responseContent null, and no exception is thrown.
            if (responseCode == Response.SUCCESS) {
                in = conn.getInputStream();
                response.responseContent = toString(in);
                in.close();
            }
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;
    }

    /**
     * 输入流转字符串
     *
     * @param input
     * @return
     * @throws IOException
     */
    private static String toString(InputStream input) throws IOException {
        // Reads the stream as UTF-8 line by line and joins the lines without their terminators,
        // e.g. "a\r\nb\n" becomes "ab".
        BufferedReader reader = new BufferedReader(new InputStreamReader(input,
                "UTF-8"));
        String line = reader.readLine();
        StringBuffer sb = new StringBuffer();
        while (line != null) {
            sb.append(line);
            line = reader.readLine();
        }
        reader.close();
        return sb.toString();
    }

    /**
     * Builds key=value pairs joined by '&', with values URL-encoded in paramsEncoding and keys
     * left as they are, e.g. {a: "x y"} with "UTF-8" gives "a=x+y".
     */
    private static StringBuffer getRequestData(Map<String, String> vars,
                                               String paramsEncoding) {
        StringBuffer buf = new StringBuffer();
        try {
            for (Map.Entry<String, String> entry : vars.entrySet()) {
                buf.append(entry.getKey()).append("=")
                        .append(URLEncoder.encode(entry.getValue(), paramsEncoding))
                        .append("&");
            }
            // Drops the trailing '&'. For an empty map, deleteCharAt(-1) throws
            // StringIndexOutOfBoundsException; the catch prints it, and an empty buffer is
            // returned.
            buf.deleteCharAt(buf.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buf;
    }
}
