/*
 * Drives HomeActivity end to end against the local server, from the dashboard cards through
 * religions, offers, the amount screen, a simulated PayPal approval and the server's stored wish.
 * It also covers My Prayers, About Us, logout, and the bottom bar of another BaseActivity screen.
 * Each test signs in through openHome and then clicks rows, sets text or selects bar items. Before
 * it asserts, it idles the main looper so that fragment transactions and server answers have been
 * applied. Failure cases use a stale auth token or an unreachable path, and check that progress
 * dialogs close and toasts appear.
 */
package com.lorlezo.monk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.lorlezo.monk.prayer.PrayerType;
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
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {

    private static Fragment shown(HomeActivity home) {
        // Fragment transactions are committed on the looper, so idling first makes the lookup see
        // the screen the last click asked for.
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void select(Activity screen, int item) {
        ((BottomNavigationView) screen.findViewById(R.id.navigation)).setSelectedItemId(item);
    }

    private static void place(HomeActivity home, Fragment screen) {
        // commitNow attaches the fragment at once, so its views exist when the test reads them on
        // the next line.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, screen).commitNow();
    }

    /** PayPal's answer to the payment request: its confirmation carries the payment's id. */
    private static void approve(HomeActivity home, ShadowActivity.IntentForResult paypal) throws Exception {
        // Reuses the payment from the request, so the confirmation matches what the app asked
        // PayPal to charge.
        PayPalPayment payment = paypal.intent.getParcelableExtra("com.paypal.android.sdk.payment");
        // The confirmation and proof constructors are not accessible, so reflection opens them to
        // build the result PayPal would return.
        Constructor<ProofOfPayment> proof = ProofOfPayment.class.getDeclaredConstructor(
                String.class, String.class, String.class, String.class, String.class);
        proof.setAccessible(true);
        Constructor<PaymentConfirmation> confirmation = PaymentConfirmation.class.getDeclaredConstructor(
                String.class, PayPalPayment.class, ProofOfPayment.class);
        confirmation.setAccessible(true);
        Intent answer = new Intent().putExtra("com.paypal.android.sdk.paymentConfirmation", confirmation.newInstance(
                "live", payment, proof.newInstance("approved", "PAY-7", "2026-12-13T08:00:00Z", "sale", "TX-7")));
        // Delivers the result to the activity's onActivityResult as an approved payment with
        // RESULT_OK.
        shadowOf(home).receiveResult(paypal.intent, Activity.RESULT_OK, answer);
    }

    /** A screen that keeps BaseActivity's own bottom bar. */
    public static class BarScreen extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_home);
            // Sets up the bottom bar from BaseActivity itself, so the test checks the shared bar
            // rather than HomeActivity's own handling.
            setupNavigation();
        }
    }

    /** From the dashboard's "Pray for my wish" card through a religion to an offer's amount. */
    private static void chooseWishOffer(HomeActivity home, String wish, int religion, int offer) {
        // Dashboard row 1 is the "Pray for my wish" card. Religions then appear in the same list
        // id, so the religion row is clicked through db_recycler_view too.
        clickRow(home, R.id.db_recycler_view, 1);
        ((EditText) home.findViewById(R.id.wish_text)).setText(wish);
        // The wish is written before submitting, since an empty wish keeps the user on the wish
        // screen.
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
        // The offer list must already be loaded from the server for row 1 to be bound. That row is
        // priced at $15.
        assertEquals("$15", text(row(home, R.id.p_recycler_view, 1), R.id.prayer_price));
        clickRow(home, R.id.p_recycler_view, 1);
        assertTrue(shown(home) instanceof AmountFragment);
        // The amount screen is expected to show the fields of the same static offer that the list
        // showed at that position.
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
        // Submitting an empty wish sets an error on the field and keeps the wish screen. The later
        // assertion checks that no navigation happened.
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
        // Idles so the amount screen is attached before its pay button is looked up.
        shown(home);
        home.findViewById(R.id.make_payment).performClick();
        ShadowActivity.IntentForResult paypal = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(PaymentActivity.class.getName(), paypal.intent.getComponent().getClassName());
        PayPalPayment payment = paypal.intent.getParcelableExtra("com.paypal.android.sdk.payment");
        // For religion row 5 and wish offer row 2, the PayPal request must carry "5.00" as the
        // amount.
        assertEquals("5.00", payment.toJSONObject().getString("amount"));
        approve(home, paypal);

        // The server's answer arrives off the main thread, so the test waits for the app to show
        // its AlertDialog before reading what the server stored.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("Hindu", lastWish("religion"));
        assertEquals("A new job", lastWish("message"));
        assertEquals("PAY-7", lastWish("transactionId"));
        // The stored wish references the chosen offer, whose id must be "203".
        assertEquals("203", field(lastWish("offer"), "id"));

        // Continuing from the dialog leads to the payment screen, and its done button returns to
        // the dashboard.
        ShadowDialog.getLatestDialog().findViewById(R.id.continue_to_scan).performClick();
        assertTrue(shown(home) instanceof PaymentFragment);
        home.findViewById(R.id.payment_done).performClick();
        assertTrue(shown(home) instanceof DashboardFragment);
    }

    @Test
    public void aWishTheServerRefusesOrDoesNotAnswerClosesTheProgressAndSaysSo() throws Exception {
        HomeActivity home = openHome();
        chooseWishOffer(home, "A new job", 5, 2);
        shown(home);
        // A stale token makes the server refuse the wish, which covers the path where the server
        // answers but rejects the request.
        SessionPrefs.getInstance().saveAuthToken("stale");
        home.findViewById(R.id.make_payment).performClick();
        approve(home, shadowOf(home).getNextStartedActivityForResult());
        waitForProgressClosed();
        assertEquals("Something went wrong, please try again", ShadowToast.getTextOfLatestToast());

        // Every later request now goes to a path the server does not serve, which covers the path
        // with no usable answer.
        serverFails();
        home.findViewById(R.id.make_payment).performClick();
        approve(home, shadowOf(home).getNextStartedActivityForResult());
        waitForProgressClosed();
        // The refused request and the unreachable one each show one toast, giving two toasts
        // across the whole test.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void eachOfferScreenKeepsWhatItWasOpenedWith() throws Exception {
        HomeActivity home = openHome();
        View content = home.findViewById(R.id.frame_container);
        Fragment wish = WishFragment.newInstance(new Bundle(), PrayerType.PRAY_FOR_ME);
        Fragment religion = ReligionFragment.newInstance(new Bundle(), PrayerType.PRAY_FOR_ME, "A new job");
        Fragment offers = PrayerFragment.newInstance(new Bundle(), PrayerType.PRAY_FOR_ME, "Hindu", "A new job");
        Fragment amount = AmountFragment.newInstance(new Bundle(), PrayerType.PRAY_FOR_ME, "Hindu", "A new job", 1);
        // Other screens are made before these are shown
        WishFragment.newInstance(new Bundle(), PrayerType.PRAY_FOR_MY_WISH);
        ReligionFragment.newInstance(new Bundle(), PrayerType.PRAY_FOR_MY_WISH, "Health");
        PrayerFragment.newInstance(new Bundle(), PrayerType.PRAY_FOR_MY_WISH, "Sikh", "Health");
        AmountFragment.newInstance(new Bundle(), PrayerType.PRAY_FOR_MY_WISH, "Sikh", "Health", 0);

        place(home, wish);
        assertEquals("Pray for me", text(content, R.id.app_bar_text));
        place(home, offers);
        assertEquals("Pray for me", text(content, R.id.app_bar_text));
        place(home, amount);
        // The amount screen was made for offer position 1 of Pray for me, which is priced $15 as
        // in the first test.
        assertEquals("$15", text(content, R.id.price));
        place(home, religion);
        clickRow(home, R.id.db_recycler_view, 1);
        assertTrue(shown(home) instanceof PrayerFragment);
        assertEquals("Pray for me", text(content, R.id.app_bar_text));
    }

    @Test
    public void myPrayersRefusedOrUnreachableCloseTheProgress() throws Exception {
        HomeActivity home = openHome();
        // A refused load of My Prayers must still close its progress dialog.
        SessionPrefs.getInstance().saveAuthToken("stale");
        select(home, R.id.my_prayers);
        shown(home);
        waitForProgressClosed();

        // Going back to Home first means selecting My Prayers again starts a new load, this time
        // against the unreachable path.
        select(home, R.id.home);
        serverFails();
        select(home, R.id.my_prayers);
        shown(home);
        waitForProgressClosed();
    }

    @Test
    public void anotherScreensBottomBarOpensHomeOnTheChosenItem() {
        BarScreen screen = open(BarScreen.class, null);
        select(screen, R.id.my_prayers);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // The intent from the other screen must carry the chosen item, so that Home opens straight
        // onto My Prayers.
        assertTrue(shown(open(HomeActivity.class, next)) instanceof PrayersFragment);
    }

    @Test
    public void myPrayersListsTheUsersPrayers() throws Exception {
        HomeActivity home = openHome();
        final String[] created = new String[1];
        // Creates the wish directly through ApiClient, with an empty message and offer "102", so
        // My Prayers has exactly one prayer to list.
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
        // The list's adapter is set only once the server answers, so the test waits for it before
        // laying out a row.
        waitFor(() -> ((android.support.v7.widget.RecyclerView) home.findViewById(R.id.p_recycler_view)).getAdapter() != null);
        View prayer = row(home, R.id.p_recycler_view, 0);
        // Offer "102" is expected to be the Pray for me offer at position 1, and the row is
        // expected to show its title.
        assertEquals(Offer.getPrayForMe().get(1).getTitle(), text(prayer, R.id.prayer_type));
        assertEquals("Each week a month", text(prayer, R.id.prayer_offer_type));
        assertEquals("0/4", text(prayer, R.id.prayer_count));
        // The new prayer has no last date, so the formatted date is empty, and the row shows 0 of
        // 4 done with status New.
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
        // Opening the asset throws if about_us.html is not packaged, so the page that was loaded
        // is known to exist.
        home.getAssets().open("about_us.html").close();

        select(home, R.id.home);
        assertTrue(shown(home) instanceof DashboardFragment);
    }

    @Test
    public void logoutEndsTheSessionAndOpensWelcome() throws Exception {
        HomeActivity home = openHome();
        // A Facebook session is set first, so the test can check that logout ends it as well as
        // the app's own login state.
        AccessToken.setCurrentAccessToken(new AccessToken("token", "000000000000000", "7",
                Collections.singleton("email"), null, null, null, null, null));
        home.findViewById(R.id.app_bar_logout).performClick();
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNull(AccessToken.getCurrentAccessToken());
        // Logout must clear the saved login state as well as opening Welcome.
        assertFalse(SessionPrefs.getInstance().isLoggedIn());
    }
}
