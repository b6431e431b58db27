// Stand-in for Twitter Kit's TwitterAuthClient: Twitter Kit is not served on Maven Central;
// requestEmail() answers with the email that came with the sign-in.
package com.twitter.sdk.android.core.identity;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

    public void requestEmail(TwitterSession session, Callback<String> callback) {
        String email = session.getEmail();
        if (email != null && !email.isEmpty()) {
            callback.success(new Result<>(email));
        } else {
            callback.failure(new TwitterException("No email came with the Twitter sign-in"));
        }
    }
}
