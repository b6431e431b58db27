// Stand-in for Twitter Kit's Callback: Twitter Kit is not served on Maven Central;
// told the outcome of a sign-in or an email request.
package com.twitter.sdk.android.core;

public abstract class Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
