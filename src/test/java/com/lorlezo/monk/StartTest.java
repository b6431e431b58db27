package com.lorlezo.monk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.facebook.FacebookSdk;
import com.lorlezo.monk.model.Offer;
import com.lorlezo.monk.utils.SessionPrefs;
import com.lorlezo.monk.view.SplashActivity;
import com.lorlezo.monk.view.home.HomeActivity;
import com.lorlezo.monk.view.welcome.WelcomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTest {

    @Test
    public void nobodySignedInOpensWelcome() throws Exception {
        assertTrue(FacebookSdk.isInitialized());
        Intent next = waitForStart(open(SplashActivity.class, null));
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anUnreachableDeviceCheckSaysSoAndCloses() throws Exception {
        serverFails();
        SplashActivity splash = open(SplashActivity.class, null);
        waitFor(splash::isFinishing);
        assertEquals("Something went wrong, please try again", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void refusedOffersSignInAgainWithStoredEmailAndPassword() throws Exception {
        register("ann@example.com", "secret1");
        SessionPrefs prefs = SessionPrefs.getInstance(RuntimeEnvironment.getApplication());
        prefs.saveLoginState(true);
        prefs.saveEmail("ann@example.com");
        prefs.savePassword("secret1");
        prefs.saveAuthToken("stale");

        Intent next = waitForStart(open(SplashActivity.class, null));

        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, Offer.getPrayForMe().size());
        assertEquals("203", Offer.getPrayForMyWish().get(2).getOfferId());
        assertTrue(!SessionPrefs.getInstance().getAuthToken().equals("stale"));
    }
}
