/*
 * Runs once when the app process starts, before any activity, to set up the third-party SDKs.
 */
package com.lorlezo.monk;

import android.app.Application;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;

import io.fabric.sdk.android.DefaultLogger;
import io.fabric.sdk.android.Fabric;

public class PrayerApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialises the Facebook SDK and turns on its app-event logging.
        FacebookSdk.sdkInitialize(this);
        AppEventsLogger.activateApp(this);

        // The Twitter key and secret come from string resources and go into the TwitterCore kit,
        // which Fabric starts with a debug-level logger in debuggable mode.
        TwitterAuthConfig authConfig = new TwitterAuthConfig(getString(R.string.fabric_api_key),
                             getString(R.string.fabric_api_secret));
        Fabric.with(new Fabric.Builder(this)
                            .kits(new TwitterCore(authConfig))
                            .logger(new DefaultLogger(Log.DEBUG))
                            .debuggable(true)
                            .build());
    }

}
