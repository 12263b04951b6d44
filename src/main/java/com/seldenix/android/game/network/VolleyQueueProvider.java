/*
 * Creates a Volley request queue for the given context by calling Volley.newRequestQueue, with
 * nothing added around it.
 */
package com.seldenix.android.game.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyQueueProvider {

    public static RequestQueue newRequestQueue(Context context) {
        return Volley.newRequestQueue(context);
    }
}
