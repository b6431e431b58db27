/*
 * Holds one process-wide Volley RequestQueue behind a synchronized singleton; ApiClient adds every
 * request to it.
 */
package com.lorlezo.monk.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestManager {
    private static RequestManager instance = null;

    private static Context appContext;

    private RequestQueue queue;

    private RequestManager(Context cntx){
        // Kept in a static field and used only to create the queue; the context from the first
        // getInstance call is the one used, and contexts passed later are ignored.
        appContext = cntx;
        queue = getQueue();
    }

    public static synchronized RequestManager getInstance(Context cntx){
        if(instance == null){
            instance = new RequestManager(cntx);
        }

        return instance;
    }

    public RequestQueue getQueue(){
        if(queue == null) {
            queue = Volley.newRequestQueue(appContext);
        }

        return queue;
    }

    public <T> void addToRequestQueue(Request<T> req){
        getQueue().add(req);
    }


}
