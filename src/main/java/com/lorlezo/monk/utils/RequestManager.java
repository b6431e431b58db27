package com.lorlezo.monk.utils;

import android.content.Context;

import com.a.a.n;
import com.a.a.o;

public class RequestManager {
    private static RequestManager instance = null;

    private static Context appContext;

    private o queue;

    private RequestManager(Context cntx){
        appContext = cntx;
        queue = getQueue();
    }

    public static synchronized RequestManager getInstance(Context cntx){
        if(instance == null){
            instance = new RequestManager(cntx);
        }

        return instance;
    }

    public o getQueue(){
        if(queue == null) {
            queue = com.a.a.a.o.a(appContext);
        }

        return queue;
    }

    public <T> void addToRequestQueue(n<T> req){
        getQueue().a(req);
    }


}
