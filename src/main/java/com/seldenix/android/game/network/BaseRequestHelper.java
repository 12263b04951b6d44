/*
 * Wraps Volley string requests for one logical call and routes their outcome to a UiDataListener.
 * A caller allocates a sequence number, builds a helper with it, sets the listener and an optional
 * extra Bundle, then calls one send method. That method tags the request with the number, marks it
 * valid in the shared RequestManager and enqueues it. Volley then calls onResponse or
 * onErrorResponse. Subclasses implement disposeResponse to turn the raw text into T and report
 * through notifyDataChanged or notifyErrorHappened, which reach the listener only while
 * RequestManager still holds the number as valid, and then clear it.
 */
package com.seldenix.android.game.network;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.seldenix.android.game.sdk.config.ConfigWrapper;
import com.seldenix.android.game.util.DynamicResource;
import com.seldenix.android.game.util.JsonChecker;
import com.seldenix.android.game.util.PlatformUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.NameValuePair;

public abstract class BaseRequestHelper<T> implements Response.Listener<String>, Response.ErrorListener {
    private static final String TAG = BaseRequestHelper.class.getSimpleName();

    private Context mContext;
    private Bundle mExtra;

    /**
     * Identifies this helper's request both in RequestManager's state table and as the Volley
     * request tag; it is set once at construction.
     */
    private int mSequenceNumber;
    /**
     * Receives the final result or error; while it is null, notifications only clear the request
     * state.
     */
    private UiDataListener<T> mListener;

    /**
     * Fallback message used whenever a localized string lookup returns empty.
     */
    private static final String UNKNOWN_ERROR = "未知错误，请稍后重试。";

    public BaseRequestHelper(Context context, int sequenceNumber) {
        mContext = context;
        mSequenceNumber = sequenceNumber;
    }

    /**
     * 每次都调用这个方法来简单获取<strong>一个</strong>序列号，
     * 而不是直接使用{@code BaseRequestHelper.getSequenceNumber}获取的值。
     *
     * @see RequestManager#resetRequestState(int)
     */
    public static int allocateSequenceNumber() {
        // The counter is shared across all helpers, so numbers stay distinct within the process
        // until the int wraps. Zero is skipped: when the counter sits at -1, the first increment
        // yields 0 and the second yields 1.
        int sequenceNumber = mSequenceGenerator.incrementAndGet();
        if (sequenceNumber == 0) {
            sequenceNumber = mSequenceGenerator.incrementAndGet();
        }
        return sequenceNumber;
    }

    /**
     * Starts at 0, so the first allocated number is 1.
     */
    private static AtomicInteger mSequenceGenerator = new AtomicInteger(0);

    /**
     * Looks up a localized message by resource name and falls back to UNKNOWN_ERROR when it is
     * missing or empty; the two methods below follow the same pattern for format and parse errors.
     */
    protected String responseContentEmpty() {
        String message = DynamicResource.getString(getContext(), "xsdk_service_response_content_empty");
        if (TextUtils.isEmpty(message)) {
            message = UNKNOWN_ERROR;
        }
        return message;
    }

    protected String responseContentFormatError() {
        String message = DynamicResource.getString(getContext(),
                "xsdk_service_response_content_format_error");
        if (TextUtils.isEmpty(message)) {
            message = UNKNOWN_ERROR;
        }
        return message;
    }

    protected String responseContentParseError() {
        String message = DynamicResource.getString(getContext(),
                "xsdk_service_response_content_parse_error");
        if (TextUtils.isEmpty(message)) {
            message = UNKNOWN_ERROR;
        }
        return message;
    }

    /**
     * Returns plain response text: input that already looks like JSON is kept as is, and anything
     * else goes through 3DES decryption. Null or empty input, or an empty decryption result,
     * yields an empty string rather than null, so callers can test the result with isEmpty alone.
     */
    protected String transformResponse(String response) {
        String originResponse;
        if (TextUtils.isEmpty(response)) {
            Log.e(TAG, "# EE: response is null!");
            originResponse = "";
        } else {
            if (JsonChecker.isJsonString(response)) {
                originResponse = response;
            } else {
                originResponse = PlatformUtil.decrypt3Des(response);
            }
            if (!TextUtils.isEmpty(originResponse)) {
            } else {
                Log.e(TAG, "# II: json is null!!!");
                originResponse = "";
            }
        }
        return originResponse;
    }

    /**
     * 处理网络请求结果
     */
    protected abstract void disposeResponse(String result);

    /**
     * Default handling for transport failures reports error code -1 with the already resolved
     * message and the helper's extra Bundle; subclasses can override it.
     */
    protected void disposeVolleyError(VolleyError error, final String errorMessage) {
        notifyErrorHappened(-1, errorMessage, getExtra());
    }

    protected Context getContext() {
        return mContext;
    }

    protected Bundle getExtra() {
        return mExtra;
    }

    /**
     * Builds a POST whose body is the given string verbatim; form parameters are null, so
     * VolleyStringRequest sends requestBody instead of encoding a map.
     */
    protected VolleyStringRequest getRequestBodyForPost(String url, Map<String, String> headers,
                                                        String data) {
        return new VolleyStringRequest(Request.Method.POST, url, headers, data, null, this, this);
    }

    protected VolleyStringRequest getRequestForGet(String url, List<NameValuePair> queryParams) {
        VolleyStringRequest request;
        // A null or empty list builds the URL with no trailing '?'; otherwise VolleyStringRequest
        // appends the encoded query string.
        if (queryParams == null || (queryParams != null && queryParams.size()<= 0)) {
            request = new VolleyStringRequest(url, this, this);
        } else {
            request = new VolleyStringRequest(url, queryParams, this, this);
        }
        return request;
    }

    protected VolleyStringRequest getRequestForGet(String url, Map<String, String> headers,
                                                   List<NameValuePair> queryParams) {
        VolleyStringRequest request;
        if (queryParams == null || (queryParams != null && queryParams.size()<= 0)) {
            request = new VolleyStringRequest(url, headers, this, this);
        } else {
            request = new VolleyStringRequest(url, headers, queryParams, this, this);
        }
        return request;
    }

    /**
     * Map entries become the form-encoded POST body through VolleyStringRequest.getParams, and no
     * custom headers are sent.
     */
    protected VolleyStringRequest getRequestForPost(String url, Map<String, String> bodyParams) {
        return new VolleyStringRequest(Request.Method.POST, url, bodyParams, this, this);
    }

    protected VolleyStringRequest getRequestForPost(String url, Map<String, String> headers,
                                                    Map<String, String> bodyParams) {
        return new VolleyStringRequest(Request.Method.POST, url, headers, bodyParams, this, this);
    }

    protected VolleyStringRequest getRequestForPut(String url, Map<String, String> headers,
                                                   Map<String, String> bodyParams) {
        return new VolleyStringRequest(Request.Method.PUT, url, headers, bodyParams, this, this);
    }

    /**
     * 获取这一次请求当中用来唯一标识此次请求的sequence number.
     */
    public int getSequenceNumber() {
        return mSequenceNumber;
    }

    /**
     * 通知监听者请求已完成
     */
    protected void notifyDataChanged(final T response, final Bundle extra) {
        // Delivers only if the sequence number is still marked valid. The state is cleared
        // afterwards whether or not delivery happened, so a second notification for the same
        // number, success or error, is dropped.
        if (mListener != null && RequestManager.getInstance().isRequestValid(mSequenceNumber)) {
            mListener.onFinish(mSequenceNumber, response, extra);
        }

        RequestManager.getInstance().clearRequestState(mSequenceNumber);
    }

    protected void notifyErrorHappened(final int errorCode, final String errorMessage,
                                       final Bundle extra) {
        if (mListener != null && RequestManager.getInstance().isRequestValid(mSequenceNumber)) {
            mListener.onError(mSequenceNumber, errorCode, errorMessage, extra);
        }

        RequestManager.getInstance().clearRequestState(mSequenceNumber);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (ConfigWrapper.getInstance().debugging()) {
            Log.e(TAG, "--onErrorResponse---" + error.getMessage());
        }
        // Logs the raw error body when the server returned one, decoded with the platform default
        // charset.
        if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
            Log.e(TAG, new String(error.networkResponse.data), error);
        }
        // Falls back to UNKNOWN_ERROR because the resource lookup may return empty, then hands off
        // to the overridable disposeVolleyError.
        String message = parseVolleyError(error);
        if (TextUtils.isEmpty(message)) {
            message = UNKNOWN_ERROR;
        }
        disposeVolleyError(error, message);
    }

    @Override
    public void onResponse(String response) {
        if (ConfigWrapper.getInstance().debugging()) {
            Log.e(TAG, "--onResponse---" + response);
        }
        // The raw body is passed on untouched; decryption and parsing belong to disposeResponse.
        disposeResponse(response);
    }

    /**
     * The checks run in order: a null error first, then an UnknownHostException message, then a
     * missing response, then the HTTP status. For example, a 404 response yields the status-code
     * message, and any status below 400 yields the unknown-code message.
     */
    private String parseVolleyError(VolleyError error) {
        String message;
        if (error == null) {
            message = DynamicResource.getString(mContext, "xsdk_network_error_empty");
        } else if (!TextUtils.isEmpty(error.getMessage()) && error.getMessage().startsWith
                ("java.net.UnknownHostException")) {
            message = DynamicResource.getString(mContext, "xsdk_network_error_resolve_host");
        } else {
            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse == null) {
                message = DynamicResource.getString(mContext,
                        "xsdk_network_error_response_empty");
            } else {
                if (networkResponse.statusCode >= 400) {
                    Log.e(TAG, "#* EE: NetworkHelper: " + error.networkResponse.statusCode);
                    message = DynamicResource.getString(mContext,
                            "xsdk_network_error_status_code");
                } else {
                    message = DynamicResource.getString(mContext,
                            "xsdk_network_error_code_unknown");
                }
            }
        }
        return message;
    }

    /**
     * Builds a query string used only for debug logging: keys are sorted so the output is stable,
     * and values are URL-encoded as UTF-8. For example, {b=2, a=x y} gives a=x+y&b=2, and a null
     * or empty map gives an empty string.
     */
    private static String postString(Map<String, String> params) {
        String paramString = "";
        if (params == null) {
            return paramString;
        }
        if (params.size() <= 0) {
            return paramString;
        }

        Object[] keys = params.keySet().toArray();
        Arrays.sort(keys);

        StringBuilder paramsBuilder = new StringBuilder();
        for (Object key : keys) {
            String value = params.get(key);
            try {
                paramsBuilder.append(key).append("=")
                        .append(URLEncoder.encode(value, "UTF-8"))
                        .append("&");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        paramString = paramsBuilder.toString();
        if (paramString.charAt(paramString.length() - 1) == '&') { // 删除末尾的"&"符号
            paramString = paramString.substring(0, paramString.length() - 1);
        }
        return paramString;
    }

    /**
     * 此方法只提供给HTTP协议为POST，且要求其请求体(body)放置过程中不解析，而是直接将字符串放进其请求体中。
     */
    public void sendBodyPostRequest(String url, Map<String, String> headers, String data) {
        VolleyStringRequest request = getRequestBodyForPost(url, headers, data);
        // The sequence number as tag identifies this request in the shared queue.
        request.setTag(mSequenceNumber);
        // The state is marked valid before the request is queued, so a response delivered as soon
        // as the request is added already passes isRequestValid.
        RequestManager.getInstance().resetRequestState(mSequenceNumber);
        RequestManager.getInstance().getRequestQueue(getContext()).add(request);
    }

    public void sendGetRequest(String url, List<NameValuePair> queryParams) {
        sendGetRequest(url, null, queryParams);
    }

    public void sendGetRequest(String url, Map<String, String> queryParams) {
        // Converts the map entries into NameValueEntry pairs in the map's iteration order, then
        // delegates to the list overload without headers.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        Iterator<Entry<String, String>> it = queryParams.entrySet().iterator();
        while (it.hasNext()) {
            Entry<String, String> entry = it.next();
            NameValueEntry pair = new NameValueEntry();
            pair.setName(entry.getKey());
            pair.setValue(entry.getValue());
            params.add(pair);
        }
        sendGetRequest(url, params);
    }

    public void sendGetRequest(String url, Map<String, String> headers, List<NameValuePair> queryParams) {
        if (ConfigWrapper.getInstance().debugging()) {
            Log.i(TAG, "#* II: " + url);
        }
        Request<?> request;
        // Null headers select the builders that send no custom headers; a non-null map, even an
        // empty one, goes through header encoding.
        if (headers != null) {
            request = getRequestForGet(url, headers, queryParams);
        } else {
            request = getRequestForGet(url, queryParams);
        }

        request.setTag(mSequenceNumber);
        RequestManager.getInstance().resetRequestState(mSequenceNumber);
        RequestManager.getInstance().getRequestQueue(getContext()).add(request);
    }

    /**
     * Same conversion as the map-only overload, but the headers are kept.
     */
    public void sendGetRequest(String url, Map<String, String> headers, Map<String, String> queryParams) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        Iterator<Entry<String, String>> it = queryParams.entrySet().iterator();
        while (it.hasNext()) {
            Entry<String, String> entry = it.next();
            NameValueEntry pair = new NameValueEntry();
            pair.setName(entry.getKey());
            pair.setValue(entry.getValue());
            params.add(pair);
        }
        sendGetRequest(url, headers, params);
    }

    public void sendPostRequest(String url, Map<String, String> params) {
        sendPostRequest(url, null, params);
    }

    public void sendPostRequest(String url, Map<String, String> headers, Map<String, String> params) {
        if (ConfigWrapper.getInstance().debugging()) {
            // The query string is computed only for the debug log; the request itself sends params
            // as a form body.
            String paramString = postString(params);
            Log.i(TAG, "#* II: " + url + "?" + paramString);
        }

        Request<?> request;
        if (headers != null) {
            request = getRequestForPost(url, headers, params);
        } else {
            request = getRequestForPost(url, params);
        }
        request.setTag(mSequenceNumber);
        RequestManager.getInstance().resetRequestState(mSequenceNumber);
        RequestManager.getInstance().getRequestQueue(getContext()).add(request);
    }

    public void sendPutRequest(String url, Map<String, String> headers, Map<String, String> params) {
        if (ConfigWrapper.getInstance().debugging()) {
            String paramString = postString(params);
            Log.i(TAG, "#* II: " + url + "&" + paramString);
        }
        // Unlike POST, headers are passed through even when null; VolleyStringRequest then
        // substitutes an empty map.
        Request<?> request = getRequestForPut(url, headers, params);
        request.setTag(mSequenceNumber);

        RequestManager.getInstance().resetRequestState(mSequenceNumber);
        RequestManager.getInstance().getRequestQueue(getContext()).add(request);
    }

    public void setExtra(Bundle extra) {
        mExtra = extra;
    }

    public void setUiDataListener(UiDataListener<T> listener) {
        this.mListener = listener;
    }

    /**
     * Mutable name/value pair that only the map-converting sendGetRequest overloads build, to feed
     * the list-based GET path.
     */
    private class NameValueEntry implements NameValuePair {
        private String name;
        private String value;

        public void setName(String name) {
            this.name = name;
        }

        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getValue() {
            return value;
        }

    }
}
