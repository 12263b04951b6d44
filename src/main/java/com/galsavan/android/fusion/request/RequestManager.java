/*
 * A process-wide singleton, built lazily through a holder class, that owns one Volley queue and a
 * set of integer tags for requests in flight. track, untrack and isTracked synchronize on the
 * instance, while getRequestQueue does not.
 */
package com.galsavan.android.fusion.request;

import android.content.Context;
import android.util.SparseBooleanArray;

import com.android.volley.RequestQueue;

public class RequestManager {

    private RequestQueue queue;
    private SparseBooleanArray activeRequests = new SparseBooleanArray();

    private RequestManager() {

    }

    private static class Holder {
        private static final RequestManager instance = new RequestManager();
    }

    public static RequestManager getInstance() {
        return Holder.instance;
    }

    public RequestQueue getRequestQueue(Context context) {
       if (queue == null) {
           // The application context keeps the queue from holding on to a shorter-lived context.
           queue = RequestQueueFactory.newRequestQueue(context.getApplicationContext());
       }
       return queue;
    }

    public void track(int aTag) {
        synchronized (this) {
            activeRequests.put(aTag, false);
        }
    }

    public void untrack(int aTag) {
        synchronized (this) {
            activeRequests.delete(aTag);
        }
    }

    public boolean isTracked(int aTag) {
        synchronized (this) {
            // Absent tags default to true and tracked tags are stored as false, so the negation is
            // true only for tracked tags.
            return !activeRequests.get(aTag, true);
        }
    }

}
