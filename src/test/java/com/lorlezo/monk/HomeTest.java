package com.lorlezo.monk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.lorlezo.monk.model.Offer;
import com.lorlezo.monk.utils.ApiClient;
import com.lorlezo.monk.utils.ResponseListener;
import com.lorlezo.monk.utils.SessionPrefs;
import com.lorlezo.monk.view.aboutus.AboutUsFragment;
import com.lorlezo.monk.view.amount.AmountFragment;
import com.lorlezo.monk.view.dashboard.DashboardFragment;
import com.lorlezo.monk.view.home.HomeActivity;
import com.lorlezo.monk.view.payment.PaymentFragment;
import com.lorlezo.monk.view.prayer.PrayerFragment;
import com.lorlezo.monk.view.prayers.PrayersFragment;
import com.lorlezo.monk.view.religion.ReligionFragment;
import com.lorlezo.monk.view.welcome.WelcomeActivity;
import com.lorlezo.monk.view.wish.WishFragment;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.paypal.android.sdk.payments.ProofOfPayment;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppTest {

    private static Fragment shown(HomeActivity home) {
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void select(HomeActivity home, int item) {
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(item);
    }

    /** From the dashboard's "Pray for my wish" card through a religion to an offer's amount. */
    private static void chooseWishOffer(HomeActivity home, String wish, int religion, int offer) {
        clickRow(home, R.id.db_recycler_view, 1);
        ((EditText) home.findViewById(R.id.wish_text)).setText(wish);
        home.findViewById(R.id.submit_wist_text).performClick();
        clickRow(home, R.id.db_recycler_view, religion);
        clickRow(home, R.id.p_recycler_view, offer);
    }

    @Test
    public void prayForMeOpensReligionsThenOffersThenTheAmount() throws Exception {
        HomeActivity home = openHome();
        View content = home.findViewById(R.id.frame_container);
        clickRow(home, R.id.db_recycler_view, 0);
        assertTrue(shown(home) instanceof ReligionFragment);
        assertEquals("CHOOSE A RELIGION", text(content, R.id.app_bar_text));
        clickRow(home, R.id.db_recycler_view, 1);
        assertTrue(shown(home) instanceof PrayerFragment);
        assertEquals("Pray for me", text(content, R.id.app_bar_text));
        assertEquals("$15", text(row(home, R.id.p_recycler_view, 1), R.id.prayer_price));
        clickRow(home, R.id.p_recycler_view, 1);
        assertTrue(shown(home) instanceof AmountFragment);
        Offer offer = Offer.getPrayForMe().get(1);
        assertEquals(offer.getTitle(), text(content, R.id.reason));
        assertEquals("$15", text(content, R.id.price));
        assertEquals(offer.getRepetition(), text(content, R.id.repeat));
        assertEquals(offer.getDuration(), text(content, R.id.duration));
    }

    @Test
    public void prayForMyWishAsksForTheWishThenReligionsOffersAndAmount() throws Exception {
        HomeActivity home = openHome();
        clickRow(home, R.id.db_recycler_view, 1);
        assertTrue(shown(home) instanceof WishFragment);
        home.findViewById(R.id.submit_wist_text).performClick();
        assertEquals("Please write the reason you want to pray for",
                ((EditText) home.findViewById(R.id.wish_text)).getError());
        assertTrue(shown(home) instanceof WishFragment);

        ((EditText) home.findViewById(R.id.wish_text)).setText("A new job");
        home.findViewById(R.id.submit_wist_text).performClick();
        assertTrue(shown(home) instanceof ReligionFragment);
        clickRow(home, R.id.db_recycler_view, 0);
        assertEquals("Pray for my wish", text(home.findViewById(R.id.frame_container), R.id.app_bar_text));
        clickRow(home, R.id.p_recycler_view, 2);
        assertTrue(shown(home) instanceof AmountFragment);
        assertEquals(Offer.getPrayForMyWish().get(2).getTitle(), text(home.findViewById(R.id.frame_container), R.id.reason));
    }

    @Test
    public void payingCreatesTheWishThenReturnsToTheDashboard() throws Exception {
        HomeActivity home = openHome();
        chooseWishOffer(home, "A new job", 5, 2);
        shown(home);
        home.findViewById(R.id.make_payment).performClick();
        ShadowActivity.IntentForResult paypal = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(PaymentActivity.class.getName(), paypal.intent.getComponent().getClassName());
        PayPalPayment payment = paypal.intent.getParcelableExtra("com.paypal.android.sdk.payment");
        assertEquals("5.00", payment.toJSONObject().getString("amount"));

        // PayPal's answer: its confirmation carries the payment's id
        Constructor<ProofOfPayment> proof = ProofOfPayment.class.getDeclaredConstructor(
                String.class, String.class, String.class, String.class, String.class);
        proof.setAccessible(true);
        Constructor<PaymentConfirmation> confirmation = PaymentConfirmation.class.getDeclaredConstructor(
                String.class, PayPalPayment.class, ProofOfPayment.class);
        confirmation.setAccessible(true);
        Intent answer = new Intent().putExtra("com.paypal.android.sdk.paymentConfirmation", confirmation.newInstance(
                "live", payment, proof.newInstance("approved", "PAY-7", "2026-12-13T08:00:00Z", "sale", "TX-7")));
        shadowOf(home).receiveResult(paypal.intent, Activity.RESULT_OK, answer);

        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("Hindu", lastWish("religion"));
        assertEquals("A new job", lastWish("message"));
        assertEquals("PAY-7", lastWish("transactionId"));
        assertEquals("203", field(lastWish("offer"), "id"));

        ShadowDialog.getLatestDialog().findViewById(R.id.continue_to_scan).performClick();
        assertTrue(shown(home) instanceof PaymentFragment);
        home.findViewById(R.id.payment_done).performClick();
        assertTrue(shown(home) instanceof DashboardFragment);
    }

    @Test
    public void myPrayersListsTheUsersPrayers() throws Exception {
        HomeActivity home = openHome();
        final String[] created = new String[1];
        ApiClient.createWish(home, "Hindu", "102", "PAY-9", "", new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                created[0] = response;
            }

            @Override
            public void onError(String message) {
            }
        });
        waitFor(() -> created[0] != null);

        select(home, R.id.my_prayers);
        assertTrue(shown(home) instanceof PrayersFragment);
        waitFor(() -> ((android.support.v7.widget.RecyclerView) home.findViewById(R.id.p_recycler_view)).getAdapter() != null);
        View prayer = row(home, R.id.p_recycler_view, 0);
        assertEquals(Offer.getPrayForMe().get(1).getTitle(), text(prayer, R.id.prayer_type));
        assertEquals("Each week a month", text(prayer, R.id.prayer_offer_type));
        assertEquals("0/4", text(prayer, R.id.prayer_count));
        assertEquals("", text(prayer, R.id.prayer_last_date));
        assertEquals("New", text(prayer, R.id.prayer_status));
    }

    @Test
    public void aboutUsShowsTheAppsPageAndHomeReturnsToTheDashboard() throws Exception {
        HomeActivity home = openHome();
        select(home, R.id.about_us);
        assertTrue(shown(home) instanceof AboutUsFragment);
        WebView page = home.findViewById(R.id.abt_us_wv);
        assertEquals("file:///android_asset/about_us.html", shadowOf(page).getLastLoadedUrl());
        home.getAssets().open("about_us.html").close();

        select(home, R.id.home);
        assertTrue(shown(home) instanceof DashboardFragment);
    }

    @Test
    public void logoutEndsTheSessionAndOpensWelcome() throws Exception {
        HomeActivity home = openHome();
        AccessToken.setCurrentAccessToken(new AccessToken("token", "000000000000000", "7",
                Collections.singleton("email"), null, null, null, null, null));
        home.findViewById(R.id.app_bar_logout).performClick();
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNull(AccessToken.getCurrentAccessToken());
        assertFalse(SessionPrefs.getInstance().isLoggedIn());
    }
}
