/*
 * Posts URL-encoded forms to a server whose base address is read from the qn.server.url system
 * property on every call, and returns the response body as text. requestConfig is the one request
 * built here; it sends the appId to /sdk/config through post.
 */
package qn.sdk.internal.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * 与服务器通信；服务器地址取自系统属性 qn.server.url
 */
public class RemoteConfigClient {
    public static final String SERVER_URL_PROPERTY = "qn.server.url";

    /**
     * 请求加密的配置文件
     *
     * @throws IOException 地址未设置、网络错误或服务器返回非 200
     */
    public static String requestConfig(String appId) throws IOException {
        // appId is encoded so characters such as & or = cannot break the form; a null appId is
        // sent as an empty value.
        return post("/sdk/config", "appId=" + encode(appId));
    }

    /**
     * 以表单提交到服务器
     *
     * @param path 相对 qn.server.url 的路径
     * @param form 已编码的表单
     * @return 响应正文
     * @throws IOException 地址未设置、网络错误或服务器返回非 200
     */
    public static String post(String path, String form) throws IOException {
        // Read on each call, so a changed property applies to the next request. The path is
        // appended verbatim, so a base ending in / gives a double slash.
        String base = System.getProperty(SERVER_URL_PROPERTY);
        if (base == null || base.isEmpty()) {
            throw new IOException(SERVER_URL_PROPERTY + " is not set");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        try {
            // Both limits are 5000 ms, so a stalled connect or read fails with an IOException
            // after about five seconds each.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The body is written and its stream closed before getResponseCode, which sends the
            // request and waits for the answer.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200, including other 2xx codes, throws, and the body of such a
            // response is not read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("server answered " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                // The loop runs until read returns -1; a read of 0 would also end it.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                // Decoding only after all bytes are collected keeps a multi-byte UTF-8 character
                // whole even when it is split across two 1024-byte chunks.
                return body.toString("UTF-8");
            }
        } finally {
            // Runs on success and on every exception after the connection is opened.
            connection.disconnect();
        }
    }

    public static String encode(String value) throws IOException {
        // Null becomes an empty string. UTF-8 is always available, so the checked exception is not
        // raised for this encoding.
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }
}
