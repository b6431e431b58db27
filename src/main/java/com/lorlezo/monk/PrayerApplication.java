package com.lorlezo.monk;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;

import io.fabric.sdk.android.DefaultLogger;
import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class PrayerApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FacebookSdk.sdkInitialize(this);
        AppEventsLogger.activateApp(this);

        TwitterAuthConfig authConfig = new TwitterAuthConfig(getString(R.string.fabric_api_key),
                             getString(R.string.fabric_api_secret));
        Fabric.with(new Fabric.Builder(this)
                            .kits(new Kit[]{new TwitterCore(authConfig)})
                            .logger(new DefaultLogger(3))
                            .debuggable(true)
                            .build());
    }

}
