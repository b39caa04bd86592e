package com.rennoria.sdk.core;

import com.rennoria.sdk.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The HTTP client the SDK posts its config requests and uploads through.
 */
public final class HttpClient {
    private static final int TIMEOUT_MS = 10000;

    /**
     * Posts the body and returns the response body, or null when the request fails or the status
     * is not 2xx. A body that starts with "--" is sent as multipart form data with the boundary of
     * its first line, any other as JSON. The request id, stable across retries of one upload, goes
     * in the Request-Id header.
     */
    public byte[] post(byte[] body, String url, String requestId) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType(body));
            if (requestId != null) {
                connection.setRequestProperty("Request-Id", requestId);
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                Logger.getInstance().warn("post %s answered %d", url, code);
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream response = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    response.write(buffer, 0, n);
                }
                return response.toByteArray();
            }
        } catch (Exception e) {
            Logger.getInstance().warn("post %s failed: %s", url, e.toString());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String contentType(byte[] body) {
        String head = new String(body, 0, Math.min(body.length, 200), StandardCharsets.UTF_8);
        int end = head.indexOf("\r\n");
        if (head.startsWith("--") && end > 2) {
            return "multipart/form-data; boundary=" + head.substring(2, end);
        }
        return "application/json; charset=utf-8";
    }
}
