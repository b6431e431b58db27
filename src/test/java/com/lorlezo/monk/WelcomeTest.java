package com.lorlezo.monk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookActivity;
import com.lorlezo.monk.utils.SessionPrefs;
import com.lorlezo.monk.view.home.HomeActivity;
import com.lorlezo.monk.view.signin.SignInActivity;
import com.lorlezo.monk.view.signup.SignUpActivity;
import com.lorlezo.monk.view.welcome.WelcomeActivity;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import java.lang.reflect.Method;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class WelcomeTest extends AppTest {

    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void signInSignUpAndSkipOpenTheirScreens() {
        WelcomeActivity welcome = open(WelcomeActivity.class, null);
        welcome.findViewById(R.id.sign_in).performClick();
        assertEquals(SignInActivity.class.getName(), next(welcome));
        welcome.findViewById(R.id.sign_up).performClick();
        assertEquals(SignUpActivity.class.getName(), next(welcome));
        welcome.findViewById(R.id.skip).performClick();
        assertEquals(HomeActivity.class.getName(), next(welcome));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void facebookButtonStartsTheSdkLogin() throws Exception {
        WelcomeActivity welcome = open(WelcomeActivity.class, null);
        welcome.findViewById(R.id.fb_login).performClick();
        Intent login = shadowOf(welcome).getNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), login.getComponent().getClassName());
        Object request = login.getBundleExtra("com.facebook.LoginFragment:Request").get("request");
        Method permissions = request.getClass().getDeclaredMethod("getPermissions");
        permissions.setAccessible(true);
        assertEquals(Collections.singleton("email"), permissions.invoke(request));
    }

    @Test
    public void twitterSignInSignsUpAndOpensHome() throws Exception {
        WelcomeActivity welcome = open(WelcomeActivity.class, null);
        welcome.findViewById(R.id.tw_login).performClick();
        ShadowActivity.IntentForResult request = shadowOf(welcome).getNextStartedActivityForResult();
        shadowOf(welcome).getNextStartedActivity();
        assertEquals(140, request.requestCode);

        shadowOf(welcome).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(TwitterLoginButton.EXTRA_USER_NAME, "annlee")
                .putExtra(TwitterLoginButton.EXTRA_USER_ID, 4242L)
                .putExtra(TwitterLoginButton.EXTRA_EMAIL, "ann@twitter.example"));

        assertEquals(HomeActivity.class.getName(), waitForStart(welcome).getComponent().getClassName());
        assertEquals("ann@twitter.example", SessionPrefs.getInstance().getEmail());
        assertTrue(SessionPrefs.getInstance().isLoggedIn());
    }

    @Test
    public void twitterSignInGoesOnWhenTheScreenWasRecreated() throws Exception {
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        controller.get().findViewById(R.id.tw_login).performClick();
        ShadowActivity.IntentForResult request = shadowOf(controller.get()).getNextStartedActivityForResult();
        shadowOf(controller.get()).getNextStartedActivity();
        WelcomeActivity welcome = controller.recreate().get();

        shadowOf(welcome).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(TwitterLoginButton.EXTRA_USER_NAME, "bolee")
                .putExtra(TwitterLoginButton.EXTRA_USER_ID, 4343L)
                .putExtra(TwitterLoginButton.EXTRA_EMAIL, "bo@twitter.example"));

        assertEquals(HomeActivity.class.getName(), waitForStart(welcome).getComponent().getClassName());
    }

    @Test
    public void cancelledTwitterSignInStaysOnWelcome() {
        WelcomeActivity welcome = open(WelcomeActivity.class, null);
        welcome.findViewById(R.id.tw_login).performClick();
        ShadowActivity.IntentForResult request = shadowOf(welcome).getNextStartedActivityForResult();
        shadowOf(welcome).getNextStartedActivity();
        shadowOf(welcome).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertFalse(welcome.isFinishing());
    }
}
