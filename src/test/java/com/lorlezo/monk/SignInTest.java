package com.lorlezo.monk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.lorlezo.monk.model.Offer;
import com.lorlezo.monk.utils.SessionPrefs;
import com.lorlezo.monk.view.home.HomeActivity;
import com.lorlezo.monk.view.signin.SignInActivity;
import com.lorlezo.monk.view.signup.SignUpActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTest {

    private static SignInActivity signIn(String email, String password) {
        SignInActivity activity = open(SignInActivity.class, null);
        ((TextView) activity.findViewById(R.id.login_id)).setText(email);
        ((TextView) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.sign_in).performClick();
        return activity;
    }

    private static CharSequence error(SignInActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getError();
    }

    @Test
    public void emptyOrInvalidFieldsShowErrorsAndSendNothing() {
        SignInActivity empty = signIn("", "");
        assertEquals("Please, enter your email", error(empty, R.id.login_id));
        SignInActivity invalid = signIn("ann@", "secret1");
        assertEquals("Please, enter valid email", error(invalid, R.id.login_id));
        SignInActivity noPassword = signIn("ann@example.com", " ");
        assertEquals("Please, enter your password", error(noPassword, R.id.login_password));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        register("bob@example.com", "secret1");
        SignInActivity activity = signIn("bob@example.com", "wrong1");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void successStoresTheSessionLoadsOffersAndOpensHome() throws Exception {
        String token = register("ann@example.com", "secret1").getString("authToken");
        SignInActivity activity = signIn("ann@example.com", "secret1");
        assertEquals(HomeActivity.class.getName(), waitForStart(activity).getComponent().getClassName());
        SessionPrefs prefs = SessionPrefs.getInstance();
        assertTrue(prefs.isLoggedIn());
        assertEquals(token, prefs.getAuthToken());
        assertEquals("secret1", prefs.getPassword());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences(SessionPrefs.PREFS_NAME, 0)
                .getString("psd", "").contains("secret1"));
        assertEquals(3, Offer.getPrayForMe().size());
        assertEquals("201", Offer.getPrayForMyWish().get(0).getOfferId());
    }

    @Test
    public void anUnreachableServerClosesTheProgress() throws Exception {
        register("cy@example.com", "secret1");
        serverFails();
        SignInActivity activity = signIn("cy@example.com", "secret1");
        waitForProgressClosed();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void createAccountOpensSignUpAndCloseCloses() {
        SignInActivity activity = open(SignInActivity.class, null);
        activity.findViewById(R.id.login_create_account).performClick();
        assertEquals(SignUpActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        SignInActivity other = open(SignInActivity.class, null);
        other.findViewById(R.id.close_login_screen).performClick();
        assertTrue(other.isFinishing());
        assertNull(shadowOf(other).getNextStartedActivity());
    }
}
