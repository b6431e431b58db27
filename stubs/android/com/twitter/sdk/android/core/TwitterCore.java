// Stand-in for Twitter Kit's TwitterCore: Twitter Kit is not served on Maven Central;
// a Fabric kit that only holds its TwitterAuthConfig.
package com.twitter.sdk.android.core;

import io.fabric.sdk.android.Kit;

public class TwitterCore extends Kit {

    private final TwitterAuthConfig authConfig;

    public TwitterCore(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }
}
