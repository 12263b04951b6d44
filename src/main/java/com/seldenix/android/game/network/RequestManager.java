/*
 * Holds the process-wide Volley queue and a validity flag for each sequence number, shared by
 * every request helper. A number becomes valid when resetRequestState stores false for it. It
 * becomes invalid once clearRequestState removes it, because a missing key reads as true in
 * isRequestValid. The queue is built lazily from the application context.
 */
package com.seldenix.android.game.network;

import android.content.Context;
import android.util.SparseBooleanArray;

import com.android.volley.RequestQueue;

public class RequestManager {
    private RequestManager() {
    }

    /**
     * The holder class defers creating the instance until getInstance first runs, and class
     * initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final RequestManager INSTANCE = new RequestManager();
    }

    public static RequestManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private RequestQueue requestQueue;

    public synchronized RequestQueue getRequestQueue(Context context) {
        if(requestQueue == null) {
            requestQueue = VolleyQueueProvider.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    private SparseBooleanArray requestStates = new SparseBooleanArray();

    public void resetRequestState(int sequenceNumber) {
        synchronized (this) {
            requestStates.put(sequenceNumber, false);
        }
    }

    public boolean isRequestValid(int sequenceNumber) {
        boolean isValid = true;
        synchronized (this) {
            if (requestStates.get(sequenceNumber, true)) {
                isValid = false;
            } else {
                isValid = true;
            }
        }
        return isValid;
    }

    public void clearRequestState(int sequenceNumber) {
        synchronized (this) {
            requestStates.delete(sequenceNumber);
        }
    }
}
