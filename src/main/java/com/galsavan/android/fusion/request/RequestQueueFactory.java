/*
 * Creates a new Volley RequestQueue for the context on each call; Volley starts the queue.
 */
package com.galsavan.android.fusion.request;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestQueueFactory {

    public static RequestQueue newRequestQueue(Context context) {
        return Volley.newRequestQueue(context);
    }
}
