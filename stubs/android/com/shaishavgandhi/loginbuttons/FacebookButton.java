// Stand-in for shaishavgandhi's login-buttons FacebookButton: the library is not served on Maven Central;
// a plain button reading "Continue with Facebook" in white on Facebook's colour (#3B5998).
package com.shaishavgandhi.loginbuttons;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

public class FacebookButton extends Button {

    public FacebookButton(Context context) {
        this(context, null);
    }

    public FacebookButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) {
            setText("Continue with Facebook");
        }
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.parseColor("#3B5998"));
    }
}
