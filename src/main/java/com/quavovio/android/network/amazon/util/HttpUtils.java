/*
 * Performs one blocking HttpURLConnection exchange and returns the status code and the body joined
 * into one string. Headers and a body are optional, and an IOException is rethrown as a
 * RuntimeException. The finally block disconnects the connection once it has been opened.
 */
package com.quavovio.android.network.amazon.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Plain HTTP calls for the storage host.
 */
public class HttpUtils {

    /**
     * Sends one request with the given headers and body and returns the status code followed by
     * the response body (the error body for an error status).
     */
    public static String invokeHttpRequest(URL endpointUrl, String httpMethod, Map<String, String> headers,
                                           byte[] requestBody) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) endpointUrl.openConnection();
            connection.setRequestMethod(httpMethod);
            connection.setUseCaches(false);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (requestBody != null) {
                connection.setDoOutput(true);
                // Fixed-length streaming sends the body without buffering it in the connection and
                // sets Content-Length from the array length.
                connection.setFixedLengthStreamingMode(requestBody.length);
                OutputStream out = connection.getOutputStream();
                out.write(requestBody);
                out.close();
            }
            int code = connection.getResponseCode();
            // From status 400 upward the body comes from the error stream, because getInputStream
            // throws for those codes; getErrorStream can return null, hence the null check below.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    response.write(buffer, 0, n);
                }
                in.close();
            }
            // The bytes are decoded as UTF-8 whatever charset the response declares. Example: a
            // 403 with body "denied" gives "403 denied", and a 204 with no body gives "204 " with
            // a trailing space.
            return code + " " + response.toString("UTF-8");
        } catch (IOException e) {
            throw new RuntimeException("Request failed. " + e.getMessage(), e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
