/*
 * Performs one blocking HTTP call for a Request subclass. performRequest turns the params into a
 * UTF-8 form string and resolves the URL through AHttp.resolve. A GET appends the form to the
 * query and a POST writes it as the body. A status outside 2xx, or a reply that parses to null,
 * becomes a VolleyError; otherwise the parsed value is returned, and deliverResponse passes a
 * value to the success listener.
 */
package com.zm.ahedy.http.my;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.http.Request;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends params as UTF-8 form fields (POST body, or the query of a GET) and parses the JSON reply
 * into T, reading only @Expose fields.
 */
public class GsonRequest<T> extends Request<T> {
    private static final int TIMEOUT_MS = 15000;
    /**
     * Shared by every instance; a Gson instance can be reused across threads.
     */
    private static final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    private final TypeToken<T> mTypeToken;
    private final Response.Listener<T> mListener;
    private final Map<String, String> mParams;

    public GsonRequest(int method, String url, TypeToken<T> typeToken, Response.Listener<T> listener,
                       Response.ErrorListener errorListener, Map<String, String> params) {
        super(method, url, errorListener);
        mTypeToken = typeToken;
        mListener = listener;
        mParams = params;
    }

    @Override
    protected T performRequest() throws Exception {
        boolean post = getMethod() == Method.POST;
        String form = encodeParams();
        String url = AHttp.resolve(getUrl());
        if (!post && form.length() > 0) {
            // Keeps any existing query: with url a?x=1 and form b=2 the result is a?x=1&b=2, and
            // without a question mark it becomes a?b=2.
            url += (url.indexOf('?') < 0 ? "?" : "&") + form;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod(post ? "POST" : "GET");
            if (post) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            // Any status from 200 to 299 passes; the message carries the code and the full URL,
            // query included.
            if (code < 200 || code > 299) {
                throw new VolleyError("HTTP " + code + " " + url);
            }
            T result = gson.fromJson(readAll(conn.getInputStream()), mTypeToken.getType());
            // Gson yields null for an empty body, so an empty reply is reported as an error
            // instead of delivering null.
            if (result == null) {
                throw new VolleyError("empty reply " + url);
            }
            return result;
        } finally {
            // Runs after success and after every throw above, so the connection is released either
            // way.
            conn.disconnect();
        }
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }

    private String encodeParams() throws Exception {
        StringBuilder sb = new StringBuilder();
        // A null map yields an empty string, so a GET keeps its URL unchanged and a POST sends an
        // empty body; keys and values are form-escaped, so a value x y becomes x+y.
        if (mParams != null) {
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static String readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bytes.write(buf, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
