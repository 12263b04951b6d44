/*
 * Base for one Volley string request that acts as both its success and its error listener. A
 * subclass parses the raw body in disposeResponse and handles failures in disposeVolleyError, then
 * reports through notifyDataChanged or notifyErrorHappened. Those reach the NetworkListener only
 * while RequestManager still tracks the sequence number, and they untrack it afterwards.
 * User-facing error texts come from string resources looked up by key, with a fixed generic
 * fallback.
 */
package com.galsavan.android.fusion.open.network;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.galsavan.android.common.annotation.KeepIt;
import com.galsavan.android.fusion.request.ParamsStringRequest;
import com.galsavan.android.fusion.request.RequestManager;
import com.seldenix.android.game.util.DynamicResource;
import com.seldenix.android.game.util.JsonChecker;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;

public abstract class NetworkHelper<T> implements Response.ErrorListener, Response.Listener<String> {

    private static final String TAG = "Fusion_" + NetworkHelper.class.getSimpleName();

    /**
     * Shared by all instances; only allocateSequenceNumber advances it.
     */
    private static AtomicInteger sequenceCounter = new AtomicInteger(0);

    private Bundle extra = null;

    private Context context = null;

    private NetworkListener<T> listener = null;
    /**
     * Identifies this request to RequestManager tracking, to the Volley tag and to listener
     * callbacks; only the constructor sets it.
     */
    private int sequenceNumber = 0;

    public NetworkHelper(Context context, int sequenceNumber) {
        this.context = context;
        this.sequenceNumber = sequenceNumber;
    }

    /**
     * 解析Volley异常，返回错误描述
     */
    private String getErrorMessage(VolleyError ex) {
        // The checks run in order: null, timeout, unresolved host, no response, then HTTP status.
        // For example, a 404 reply picks fusion_network_error_status_code and a 302 reply picks
        // fusion_network_error_code_unknown; onErrorResponse falls back when the lookup gives an
        // empty string.
        String key;
        if (ex == null) {
            key = "fusion_network_error_empty";
        } else if (ex instanceof TimeoutError) {
            key = "fusion_network_error_time_out";
        } else {
            String message = ex.getMessage();
            // The unresolved-host case is found by the message text's prefix, not by exception
            // type.
            if (!TextUtils.isEmpty(message) && message.startsWith("java.net.UnknownHostException")) {
                key = "fusion_network_error_resolve_host";
            } else {
                if (ex.networkResponse == null) {
                    key = "fusion_network_error_response_empty";
                } else {
                    if (ex.networkResponse.statusCode >= HttpStatus.SC_BAD_REQUEST) {
                        key = "fusion_network_error_status_code";
                    } else {
                        key = "fusion_network_error_code_unknown";
                    }
                }
            }
        }
        return DynamicResource.getString(context, key);
    }

    /**
     * 分配序列号
     */
    public static int allocateSequenceNumber() {
        // After overflow the counter runs through negative values back to zero; zero is skipped so
        // it is never returned, but negative numbers can be.
        int sequenceNumber = sequenceCounter.incrementAndGet();
        if (sequenceNumber == 0) {
            sequenceNumber = sequenceCounter.incrementAndGet();
        }
        return sequenceNumber;
    }

    @KeepIt
    protected static String transformResponse(String response) {
        // Returns "" for null, empty or non-JSON input and the input unchanged otherwise, so "{}"
        // passes and "<html>" becomes "".
        if (TextUtils.isEmpty(response)) {
            return "";
        }
        /*
         * 校验服务器的响应数据
         */
        if (!JsonChecker.isJsonString(response)) {
            response = "";
        }
        if (TextUtils.isEmpty(response)) {
            return "";
        }
        return response;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * With null params the request carries only the URL; this helper is given as both the response
     * and the error listener.
     */
    protected ParamsStringRequest buildGetRequest(String url, List<NameValuePair> params) {
        ParamsStringRequest request;
        if (params == null) {
            request = new ParamsStringRequest(url, this, this);
        } else {
            request = new ParamsStringRequest(url, params, this, this);
        }
        return request;
    }

    protected ParamsStringRequest buildPostRequest(String url, Map<String, String> params) {
        // The form parameters travel in the map, and this helper again listens for both outcomes.
        return new ParamsStringRequest(Request.Method.POST, url, params, this, this);
    }

    @KeepIt
    protected abstract void disposeResponse(String response);

    /**
     * 错误处理函数
     * 
     * @param ex VolleyError异常
     * @param errorMessage 错误描述
     */
    @KeepIt
    protected abstract void disposeVolleyError(final VolleyError ex, final String errorMessage);

    @KeepIt
    protected Bundle getExtra() {
        return extra;
    }

    /**
     * @return 序列号
     */
    public int getSequenceNumber() {
        return sequenceNumber;
    }

    @KeepIt
    protected void notifyDataChanged(T resultInfo, Bundle extra) {
        // The listener is called only while this sequence number is tracked; untrack runs whether
        // or not it was called.
        if (listener != null && RequestManager.getInstance().isTracked(sequenceNumber)) {
            listener.onFinish(sequenceNumber, resultInfo, extra);
        }
        // 移除标记
        RequestManager.getInstance().untrack(sequenceNumber);
    }

    @KeepIt
    protected void notifyErrorHappened(int errorCode, String errorMessage, Bundle extra) {
        // Uses the same tracking gate as notifyDataChanged, for failures.
        if (listener != null && RequestManager.getInstance().isTracked(sequenceNumber)) {
            listener.onError(sequenceNumber, errorCode, errorMessage, extra);
        }
        // 移除标记
        RequestManager.getInstance().untrack(sequenceNumber);
    }

    @Override
    public void onErrorResponse(final VolleyError ex) {

        if (ex != null) {
            // Logging sits in its own try, so an exception while building the log text cannot keep
            // the error from reaching disposeVolleyError.
            try {
                // Log the error message
                String error = ex.getMessage();

                if (TextUtils.isEmpty(error)) {
                    // Network error without any extra description
                    if (ex instanceof TimeoutError) {
                        // The status is logged as -1 when Volley got no network response.
                        Log.e(TAG, "# EE: StatusCode: " + (ex.networkResponse != null ? ex.networkResponse.statusCode : -1) + " TimeoutError", ex);
                    } else {
                        Log.e(TAG, "# EE: StatusCode: " + (ex.networkResponse != null ? ex.networkResponse.statusCode : -1) + " " + ex.toString(), ex);
                    }
                } else {
                    Log.e(TAG, "# EE: StatusCode: " + (ex.networkResponse != null ? ex.networkResponse.statusCode : -1) + " " + error, ex);
                }
            } catch (Exception e) {
                // Do nothing
            }

            // Error response
            if (ex.networkResponse != null && ex.networkResponse.data != null) {
                // The body is decoded with the platform default charset, only for the log.
                byte[] bytes = ex.networkResponse.data;
                Log.e(TAG, new String(bytes), ex);
            }
        }

        // ex may be null here; getErrorMessage gives that case its own key.
        String errorMessage = getErrorMessage(ex);

        if (TextUtils.isEmpty(errorMessage)) {
            // Fallback when the resource lookup yields nothing, so disposeVolleyError always gets
            // a non-empty message.
            errorMessage = "未知错误，请稍后重试。";
        }

        // Pass the error
        disposeVolleyError(ex, errorMessage);
    }

    @Override
    public void onResponse(String response) {
        // The raw body goes to the subclass without any checking.
        disposeResponse(response);
    }

    @KeepIt
    protected String responseContentEmpty() {
        // The three responseContent methods share this pattern: look up a resource string by key
        // and fall back to the generic message when it is empty.
        String message = DynamicResource.getString(getContext(), "fusion_service_response_content_empty");
        if (TextUtils.isEmpty(message)) {
            message = "未知错误，请稍后重试。";
        }
        return message;
    }

    @KeepIt
    protected String responseContentFormatError() {
        String message = DynamicResource.getString(getContext(), "fusion_service_response_content_format_error");
        if (TextUtils.isEmpty(message)) {
            message = "未知错误，请稍后重试。";
        }
        return message;
    }

    @KeepIt
    protected String responseContentParseError() {
        String message = DynamicResource.getString(getContext(), "fusion_service_response_content_parse_error");
        if (TextUtils.isEmpty(message)) {
            message = "未知错误，请稍后重试。";
        }
        return message;
    }

    public void sendGetRequest(String url, List<NameValuePair> params) {
        // Unlike sendPostRequest, this neither tags the request nor tracks its sequence number.
        RequestQueue queue = RequestManager.getInstance().getRequestQueue(getContext());
        ParamsStringRequest httpRequest = buildGetRequest(url, params);
        queue.add(httpRequest);
    }

    public void sendPostRequest(String url, Map<String, String> params) {
        ParamsStringRequest httpRequest = buildPostRequest(url, params);
        // 设置标记
        httpRequest.setTag(sequenceNumber);
        // Tracking comes before queueing because the response can arrive as soon as the request is
        // queued, and the notify methods deliver only for tracked numbers.
        RequestManager.getInstance().track(sequenceNumber);
        RequestQueue queue = RequestManager.getInstance().getRequestQueue(getContext());
        queue.add(httpRequest);
    }

    public void setExtra(Bundle extra) {
        this.extra = extra;
    }

    /**
     * Set this before sending; with no listener, the notify methods only untrack.
     */
    public void setUiDataListener(NetworkListener<T> listener) {
        this.listener = listener;
    }
}
