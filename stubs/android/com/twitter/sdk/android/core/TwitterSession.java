// Stand-in for Twitter Kit's TwitterSession: Twitter Kit is not served on Maven Central;
// the signed-in user's name and id, plus the email that came with the sign-in (may be null).
package com.twitter.sdk.android.core;

public class TwitterSession {

    private final String userName;
    private final long userId;
    private final String email;

    public TwitterSession(String userName, long userId, String email) {
        this.userName = userName;
        this.userId = userId;
        this.email = email;
    }

    public String getUserName() {
        return userName;
    }

    public long getUserId() {
        return userId;
    }

    public String getEmail() {
        return email;
    }
}
