package com.lorlezo.monk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.lorlezo.monk.model.Offer;
import com.lorlezo.monk.utils.SessionPrefs;
import com.lorlezo.monk.view.home.HomeActivity;
import com.lorlezo.monk.view.signin.SignInActivity;
import com.lorlezo.monk.view.signup.SignUpActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignUpTest extends AppTest {

    private static SignUpActivity fill(String name, String email, String mobile, String password) {
        SignUpActivity activity = open(SignUpActivity.class, null);
        ((EditText) activity.findViewById(R.id.sign_up_fn)).setText(name);
        ((EditText) activity.findViewById(R.id.sign_up_mail)).setText(email);
        ((EditText) activity.findViewById(R.id.sign_up_mob)).setText(mobile);
        ((EditText) activity.findViewById(R.id.sign_up_password)).setText(password);
        activity.findViewById(R.id.sign_up).performClick();
        return activity;
    }

    private static CharSequence error(SignUpActivity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    @Test
    public void emptyOrInvalidFieldsShowErrorsAndSendNothing() {
        SignUpActivity empty = fill("", "", " ", "");
        assertEquals("Please enter your name", error(empty, R.id.sign_up_fn));
        assertEquals("Enter valid email", error(empty, R.id.sign_up_mail));
        assertEquals("Please enter mobile no", error(empty, R.id.sign_up_mob));
        assertEquals("Please enter password", error(empty, R.id.sign_up_password));

        SignUpActivity invalid = fill("Ann", "ann@", "5550100", "abcd");
        assertNull(error(invalid, R.id.sign_up_fn));
        assertEquals("Enter valid email", error(invalid, R.id.sign_up_mail));
        assertEquals("Please enter password", error(invalid, R.id.sign_up_password));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void anEmailAlreadyRegisteredShowsTheServersMessage() throws Exception {
        register("taken@example.com", "secret1");
        SignUpActivity activity = fill("Ann", "taken@example.com", "5550100", "secret2");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Email already registered", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void successStoresTheSessionLoadsOffersAndOpensHome() throws Exception {
        SignUpActivity activity = fill("Ann", "new@example.com", "5550100", "secret1");
        assertEquals(HomeActivity.class.getName(), waitForStart(activity).getComponent().getClassName());
        SessionPrefs prefs = SessionPrefs.getInstance();
        assertTrue(prefs.isLoggedIn());
        assertEquals("new@example.com", prefs.getEmail());
        assertEquals("secret1", prefs.getPassword());
        assertEquals(3, Offer.getPrayForMe().size());
        assertEquals(3, Offer.getPrayForMyWish().size());
    }

    @Test
    public void signInLinkOpensSignIn() {
        SignUpActivity activity = open(SignUpActivity.class, null);
        activity.findViewById(R.id.sign_up_login).performClick();
        assertEquals(SignInActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
