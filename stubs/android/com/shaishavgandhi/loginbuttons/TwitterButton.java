// Stand-in for shaishavgandhi's login-buttons TwitterButton: the library is not served on Maven Central;
// a plain button reading "Continue with Twitter" in white on Twitter's colour (#1DA1F2).
package com.shaishavgandhi.loginbuttons;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

public class TwitterButton extends Button {

    public TwitterButton(Context context) {
        this(context, null);
    }

    public TwitterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) {
            setText("Continue with Twitter");
        }
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.parseColor("#1DA1F2"));
    }
}
