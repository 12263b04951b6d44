/*
 * Extends Volley's StringRequest with fixed custom headers, optional form parameters or a raw
 * string body, HIGH priority and a single-retry policy. The constructors that take a method set
 * these directly. The GET shortcuts append an encoded query string to the URL and chain into them
 * with null form parameters. When the request is sent, Volley reads getHeaders, getParams and
 * getBody. parseNetworkResponse then decodes the reply bytes into a String for the listener, or
 * into a ParseError for the error listener.
 */
package com.seldenix.android.game.network;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class VolleyStringRequest extends StringRequest  {

    /**
     * Holds URL-encoded header values, or an empty map when none were given; it is never null,
     * since Volley reads it directly through getHeaders.
     */
    private final Map<String, String> headers;

    /**
     * Form parameters for the default body encoding; may be null, in which case the base request
     * sends no form body.
     */
    private final Map<String, String> params;

    /**
     * Raw body text set only by the string-body constructor; when non-null it replaces the form
     * encoding in getBody.
     */
    private String requestBody;

    /**
     * Fixed at HIGH with no setter, so every request of this type is ordered ahead of
     * normal-priority requests in the queue.
     */
    private Priority priority = Priority.HIGH;

    public VolleyStringRequest(int method, String url, Map<String, String> formParams,
                               Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);

        headers = Collections.emptyMap();

        params = formParams;

        // Initial timeout is 30000 ms with one retry; the backoff multiplier 1.0 raises the
        // retry's timeout by 30000 × 1.0 to 60000 ms.
        setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
    }

    public VolleyStringRequest(int method, String url, Map<String, String> headers, String bodyParams,
                               Map<String, String> formParams,
                               Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);

        if (headers != null) {
            // Header values are URL-encoded, and keys are left as given.
            this.headers = encodeParams(headers, "UTF-8");
        } else {
            this.headers = Collections.emptyMap();
        }

        this.params = formParams;

        this.requestBody = bodyParams;

        setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
    }

    public VolleyStringRequest(int method, String url, Map<String, String> headers,
                               Map<String, String> formParams,
                               Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);

        if (headers != null) {
            this.headers = encodeParams(headers, "UTF-8");
        } else {
            this.headers = Collections.emptyMap();
        }

        this.params = formParams;

        setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
    }

    public VolleyStringRequest(String url, Response.Listener<String> listener,
                               Response.ErrorListener errorListener) {
        // Plain GET with neither headers nor form parameters.
        this(Method.GET, url, null, listener, errorListener);
    }

    public VolleyStringRequest(String url, List<NameValuePair> queryParams,
                               Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this(Method.GET, buildUrlWithQuery(url, queryParams), null, listener, errorListener);
    }

    public VolleyStringRequest(String url, Map<String, String> headers,
                               Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, headers, null, listener, errorListener);
    }

    public VolleyStringRequest(String url, Map<String, String> headers,
                               List<NameValuePair> queryParams, Response.Listener<String> listener,
                               Response.ErrorListener errorListener) {
        this(Method.GET, buildUrlWithQuery(url, queryParams), headers, null, listener,
                errorListener);
    }

    /**
     * Always appends '?' followed by UTF-8 form-encoded pairs joined with '&'. For example,
     * "/path" with a=1 and b="x y" becomes /path?a=1&b=x+y.
     */
    private static String buildUrlWithQuery(String url, List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        sb.append(url).append('?').append(URLEncodedUtils.format(params, "UTF-8"));
        return sb.toString();
    }

    /**
     * Copies the map into a new HashMap with URL-encoded values, so "a b" becomes "a+b". If the
     * charset is unsupported, the partial copy is discarded and an empty map is returned.
     */
    private Map<String, String> encodeParams(Map<String, String> params, String paramsEncoding) {
        Map<String, String> encodedParams = Collections.emptyMap();
        try {
            Map<String, String> encodingParams = new HashMap<String, String>();
            Set<Entry<String, String>> entrySet = params.entrySet();
            for (Entry<String, String> entry : entrySet) {
                encodingParams.put(entry.getKey(), URLEncoder.encode(entry.getValue(), paramsEncoding));
            }
            encodedParams = encodingParams;
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
        }
        return encodedParams;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // A raw body is encoded with String.getBytes in the platform default charset. Otherwise
        // the base class encodes getParams, which gives no body when params are null or empty.
        if (requestBody == null) {
            return super.getBody();
        } else {
            return requestBody.getBytes();
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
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
        Response<String> result;
        try {
            // The charset comes from the response's Content-Type header through HttpHeaderParser,
            // and cache headers are parsed so Volley can cache the reply. Any failure becomes a
            // ParseError delivered to the error listener.
            String parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            result = Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }
}
