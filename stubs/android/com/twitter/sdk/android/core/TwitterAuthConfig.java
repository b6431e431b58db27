// Stand-in for Twitter Kit's TwitterAuthConfig: Twitter Kit is not served on Maven Central;
// it only holds the app's consumer key and secret.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {

    private final String consumerKey;
    private final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }
}
