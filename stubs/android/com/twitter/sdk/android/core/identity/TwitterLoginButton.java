// Stand-in for Twitter Kit's TwitterLoginButton: Twitter Kit is not served on Maven Central;
// a click asks for the sign-in as an activity result (request code 140), handed back via onActivityResult().
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterLoginButton extends Button {

    public static final String ACTION_LOGIN = "com.twitter.sdk.android.core.identity.LOGIN";
    public static final String EXTRA_USER_NAME = "screen_name";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_EMAIL = "email";

    private static final int REQUEST_CODE = 140;

    private Callback<TwitterSession> callback;

    public TwitterLoginButton(Context context) {
        this(context, null);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestLogin();
            }
        });
    }

    public void setCallback(Callback<TwitterSession> callback) {
        this.callback = callback;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null
                && data.hasExtra(EXTRA_USER_NAME) && data.hasExtra(EXTRA_USER_ID)) {
            TwitterSession session = new TwitterSession(data.getStringExtra(EXTRA_USER_NAME),
                    data.getLongExtra(EXTRA_USER_ID, 0L), data.getStringExtra(EXTRA_EMAIL));
            callback.success(new Result<>(session));
        } else {
            callback.failure(new TwitterException("Twitter sign-in did not complete (result code " + resultCode + ")"));
        }
    }

    private void requestLogin() {
        if (!(getContext() instanceof Activity)) {
            return;
        }
        try {
            ((Activity) getContext()).startActivityForResult(new Intent(ACTION_LOGIN), REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            // Nothing on the device answers the sign-in request: report it instead of crashing.
            callback.failure(new TwitterException("No activity answers " + ACTION_LOGIN));
        }
    }
}
