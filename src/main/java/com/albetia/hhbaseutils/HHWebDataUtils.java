/*
 * Sends form POSTs and returns the reply body as UTF-8 text. Every public method goes through
 * post. post rewrites the URL through serverUrl, chooses url-encoded or multipart encoding
 * depending on whether any files are given, writes the body and reads the reply only on HTTP 200.
 * A non-200 status or any exception yields null; exceptions are also logged.
 */
package com.albetia.hhbaseutils;

import com.albetia.hhbaseutils.model.HHAbsNameValueModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Blocking HTTP POSTs that return the reply body, or null on any failure. Call them off the main thread.
 * The system property publicmove.server (or else the environment variable PUBLICMOVE_SERVER), e.g.
 * "http://127.0.0.1:8765/", replaces the scheme://host[:port]/ of every URL.
 */
public class HHWebDataUtils {
    /**
     * Separates the multipart parts; it must match the boundary announced in the Content-Type
     * header and must not occur inside any part.
     */
    private static final String BOUNDARY = "----HHFormBoundary7MA4YWxkTrZu0gW";

    /** Posts the fields as an ordinary form. */
    public static String sendPostRequest_B(String url, Map<String, String> params) {
        return post(url, params, null);
    }

    /** Posts the fields and the files (field name -> local path) as multipart/form-data. */
    public static String sendPostRequest_B_D(String url, Map<String, String> params, Map<String, String> fileMap) {
        return post(url, params, fileMap);
    }

    /** As the three-argument form; fileArray and extra are not sent. */
    public static String sendPostRequest_B_D(String url, Map<String, String> params,
            Map<String, List<? extends HHAbsNameValueModel>> fileArray, Map<String, String> fileMap,
            HashMap<String, Object> extra) {
        return post(url, params, fileMap);
    }

    /** Posts the fields as an ordinary form; fileArray and extra are not sent. */
    public static String sendPostRequestWithArray_B(String url, Map<String, String> params,
            Map<String, List<? extends HHAbsNameValueModel>> fileArray, HashMap<String, Object> extra) {
        return post(url, params, null);
    }

    /** The URL with its scheme://host[:port]/ replaced by the server setting, when one is set. */
    private static String serverUrl(String url) {
        String server = System.getProperty("publicmove.server");
        if (server == null || server.isEmpty()) {
            server = System.getenv("PUBLICMOVE_SERVER");
        }
        if (server == null || server.isEmpty()) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        String rest = path < 0 ? "" : url.substring(path + 1);
        return (server.endsWith("/") ? server : server + "/") + rest;
    }

    private static String post(String url, Map<String, String> params, Map<String, String> fileMap) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // An empty file map counts as no files, so the request falls back to a url-encoded
            // form.
            boolean multipart = fileMap != null && !fileMap.isEmpty();
            conn.setRequestProperty("Content-Type", multipart ? "multipart/form-data; boundary=" + BOUNDARY
                    : "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            if (multipart) {
                writeMultipart(out, params, fileMap);
            } else {
                out.write(formBody(params).getBytes(StandardCharsets.UTF_8));
            }
            // The body must be complete and closed before getResponseCode, which sends the request
            // and waits for the reply.
            out.close();
            // Any status other than 200, including other 2xx codes, gives null, and the reply body
            // is not read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return new String(readAll(conn.getInputStream()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            HHLog.e("HHWebDataUtils", url + " failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                // disconnect releases the connection on both the success and the failure paths.
                conn.disconnect();
            }
        }
    }

    private static String formBody(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Keys and values are percent-encoded as UTF-8, and a null value is sent empty:
                // {q: "a b", n: null} gives "q=a+b&n=", in the map's iteration order.
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static void writeMultipart(OutputStream out, Map<String, String> params, Map<String, String> fileMap)
            throws IOException {
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Each text field becomes its own part: boundary line, disposition header with the
                // field name, content type, blank line, value, CRLF.
                write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n"
                        + (e.getValue() == null ? "" : e.getValue()) + "\r\n");
            }
        }
        for (Map.Entry<String, String> e : fileMap.entrySet()) {
            File file = new File(e.getValue());
            // The filename sent is only the last segment of the local path, and the bytes follow
            // as application/octet-stream.
            write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
            try (InputStream in = new FileInputStream(file)) {
                // The whole file is read into memory before it is written.
                out.write(readAll(in));
            }
            write(out, "\r\n");
        }
        // The boundary followed by two dashes marks the end of the multipart body.
        write(out, "--" + BOUNDARY + "--\r\n");
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }
}
