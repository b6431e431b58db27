package com.lorlezo.monk;

import android.app.Application;

import com.facebook.a.g;
import com.twitter.sdk.android.core.o;
import com.twitter.sdk.android.core.r;

import io.a.a.a.c;
import io.a.a.a.i;

public class PrayerApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        g.a(this);

        o authConfig = new o(getString(R.string.fabric_api_key),
                             getString(R.string.fabric_api_secret));
        c.a(new c.a_2(this)
                            .a(new i[]{new r(authConfig)})
                            .a(new io.a.a.a.b_2(3))
                            .a(true)
                            .a());
    }

}
