/*
 * A Volley string request that carries optional form parameters, runs at HIGH priority and decodes
 * the body using the charset given in the response headers. The full constructor stores a
 * parameter map that getParams hands back to Volley. The two URL-only constructors issue GET
 * requests, and the list variant first encodes its pairs into the query string. Every instance
 * gets a single attempt with a 30 second timeout.
 */
package com.galsavan.android.fusion.request;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class ParamsStringRequest extends StringRequest {

    private final Map<String, String> params;
    private Request.Priority priority = Request.Priority.HIGH;

    public ParamsStringRequest(int method,
                               String url,
                               Map<String, String> params,
                               Response.Listener<String> listener,
                               Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);

        this.params = params;
        // 30 * 1000 ms timeout, 0 retries and a 1.0 backoff multiplier, so a slow server fails
        // after one 30 second try.
        setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 1.0F));

    }

    public ParamsStringRequest(String url,
                               Response.Listener<String> listener,
                               Response.ErrorListener errorListener) {
        this(Method.GET, url, null, listener, errorListener);
    }

    public ParamsStringRequest(String url,
                               List<NameValuePair> params,
                               Response.Listener<String> listener,
                               Response.ErrorListener errorListener) {
        // The pairs travel in the URL, so the stored parameter map is null.
        this(Method.GET, buildUrl(url, params), null, listener, errorListener);
    }

    private static String buildUrl(String url, List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        // Example: url "/p" with pairs (a,"1") and (b,"x y") gives "/p?a=1&b=x+y"; an empty list
        // still appends the "?".
        sb.append(url).append("?").append(URLEncodedUtils.format(params, "UTF-8"));
        return sb.toString();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {

            // parseCharset falls back to Volley's default charset when the headers name none; an
            // unsupported charset throws and becomes a ParseError below.
            String parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));

        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

}
