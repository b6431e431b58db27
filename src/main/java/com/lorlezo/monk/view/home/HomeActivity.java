/*
 * Runs the signed-in part of the app: a bottom navigation bar plus one container whose fragment is
 * swapped by showFragment. Fragments drive the offer flow through the MainCallbacks methods,
 * moving from a WishFragment or ReligionFragment to a PrayerFragment and then an AmountFragment.
 * The PayPal PaymentActivity confirms a payment, and its result comes back through
 * onActivityResult to the AmountFragment that must still fill the container. requestPrayers
 * fetches three wish lists one after another into static Prayer lists, then has the
 * PrayersFragment read them.
 */
package com.lorlezo.monk.view.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.facebook.login.LoginManager;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.lorlezo.monk.BaseActivity;
import com.lorlezo.monk.R;
import com.lorlezo.monk.model.Prayer;
import com.lorlezo.monk.prayer.PrayerType;
import com.lorlezo.monk.utils.ApiClient;
import com.lorlezo.monk.utils.ResponseListener;
import com.lorlezo.monk.utils.SessionPrefs;
import com.lorlezo.monk.view.MainCallbacks;
import com.lorlezo.monk.view.aboutus.AboutUsFragment;
import com.lorlezo.monk.view.amount.AmountFragment;
import com.lorlezo.monk.view.dashboard.DashboardFragment;
import com.lorlezo.monk.view.payment.PaymentFragment;
import com.lorlezo.monk.view.prayer.PrayerFragment;
import com.lorlezo.monk.view.prayers.PrayersFragment;
import com.lorlezo.monk.view.religion.ReligionFragment;
import com.lorlezo.monk.view.welcome.WelcomeActivity;
import com.lorlezo.monk.view.wish.WishFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements MainCallbacks {

    /**
     * Log tag for the payment results reported in onActivityResult.
     */
    private String tag = HomeActivity.class.getSimpleName();

    /**
     * Set by each navigation callback just before the fragment is handed to showFragment.
     */
    private Fragment currentFragment;

    /**
     * Lets onActivityResult pick out the result of the PaymentActivity started in
     * showPaymentConfirmation.
     */
    int paymentRequestCode = 1090;

    /**
     * One configuration shared by the PayPalService start and every payment intent, set to the
     * production environment so payments are real.
     */
    private static PayPalConfiguration paymentConfig = new PayPalConfiguration()
            .environment(PayPalConfiguration.ENVIRONMENT_PRODUCTION)
            .clientId("YOUR_PAYPAL_CLIENT_ID");

    private void showFragment(Fragment fragment, boolean addToBackStack){
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();

        // replace drops whatever fragment is in frame_container; the tag is the fragment's class
        // simple name.
        beginTransaction.replace(R.id.frame_container, fragment, fragment.getClass().getSimpleName());

        // With the back stack, Back restores the previous fragment; without it the swap is final.
        // Only showOffer and the PRAY_FOR_ME branch pass true.
        if(addToBackStack)
            beginTransaction.addToBackStack(null);

        beginTransaction.commit();
    }

    /**
     * The stage is captured so one listener type can store its list in the right place and chain
     * to the next request.
     */
    private ResponseListener createPrayerCallback(final int stage){
        return new ResponseListener() {

            @Override
            public void onSuccess(String response) {

                try {
                    // A missing key makes getString throw JSONException, which is caught below,
                    // ends the chain and hides the progress dialog.
                    JSONObject objResponse = new JSONObject(response);

                    String message = objResponse.getString("message");
                    String status = objResponse.getString("status");

                    // Any other status stops the chain at this stage; lists stored by earlier
                    // stages stay as they were.
                    if(status.equalsIgnoreCase("success")){
                        JSONArray objPrayerArray = objResponse.getJSONArray("prayer");

                        List<Prayer> prayers = new ArrayList<>();

                        for (int i = 0; i < objPrayerArray.length(); i++) {
                            JSONObject jsonObject = objPrayerArray.getJSONObject(i);

                            // Each wish nests its plan under prayerTypeId, and the plan's six
                            // fields go to Prayer.createPlan.
                            JSONObject objPrayerType = jsonObject.getJSONObject("prayerTypeId");

                            Prayer prayer = new Prayer(
                                    jsonObject.getString("wishId"),
                                    Prayer.createPlan(
                                            objPrayerType.getString("duration"),
                                            objPrayerType.getString("offerCost"),
                                            objPrayerType.getString("offerId"),
                                            objPrayerType.getString("offerTitle"),
                                            objPrayerType.getString("repetition"),
                                            objPrayerType.getString("time")
                                    ),
                                    jsonObject.getString("transactionId"),
                                    jsonObject.getString("wishDate"),
                                    jsonObject.getString("userId"),
                                    jsonObject.getString("completePrayer"),
                                    jsonObject.getString("totalPrayer"),
                                    jsonObject.getString("status"),
                                    jsonObject.getString("crd"),
                                    jsonObject.getString("upd"),
                                    jsonObject.getString("lastPray")
                            );

                            prayers.add(prayer);
                        }

                        // Stage 1 fills the new list and requests stage 2, stage 2 fills the
                        // incomplete list and requests 3, and stage 3 fills the completed list and
                        // ends. Any other stage stores nothing and leaves the progress dialog
                        // open.
                        switch (stage){
                            case 1:
                                Prayer.setNewPrayers(prayers);

                                loadPrayers(2);
                                break;

                            case 2:
                                Prayer.setIncompletePrayers(prayers);

                                loadPrayers(3);
                                break;

                            case 3:
                                Prayer.setCompletedPrayers(prayers);

                                // Progress is dismissed only after all three lists have arrived.
                                // The container must then hold a PrayersFragment, since it is cast
                                // to one and told to read the lists.
                                dismissProgress();

                                ((PrayersFragment) getSupportFragmentManager().findFragmentById(R.id.frame_container)).loadPrayers();
                                break;
                        }
                    } else {
                        dismissProgress();
                    }
                }catch (JSONException ex) {
                    ex.printStackTrace();

                    dismissProgress();
                }
            }

            @Override
            public void onError(String error) {
                // A network error at any stage ends the chain without touching the lists.
                dismissProgress();
            }
        };
    }

    // Stages 1 to 3 are requested in turn; each successful response requests the next one.
    private void loadPrayers(int stage){
        ApiClient.getWishes(this, String.valueOf(stage), createPrayerCallback(stage));
    }

    /**
     * setupNavigation needs the layout's navigation view, so it must follow setContentView.
     */
    private void initViews(){
        setContentView(R.layout.activity_home);

        setupNavigation();

        // The dashboard is shown first without a back stack entry, so Back cannot return to an
        // empty container.
        showFragment(new DashboardFragment(), false);

        // Another screen's bottom bar may ask for an item other than Home
        ((BottomNavigationView) findViewById(R.id.navigation)).setSelectedItemId(
                getIntent().getIntExtra("navigation", R.id.home));
    }

    @Override
    public void goBack() {

    }

    /**
     * Added to the back stack so Back returns to the screen that chose the offer.
     */
    @Override
    public void showOffer(PrayerType offerType) {
        currentFragment = WishFragment.newInstance(new Bundle(), offerType);
        showFragment(currentFragment, true);
    }

    @Override
    public void showOfferWithTitle(PrayerType offerType, String title) {

        currentFragment = ReligionFragment.newInstance(new Bundle(), offerType, title);

        // PRAY_FOR_MY_WISH replaces the screen for good, while PRAY_FOR_ME can be left with Back.
        // Any other type builds and stores the fragment but never shows it.
        switch (offerType){
            case PRAY_FOR_MY_WISH:
                showFragment(currentFragment, false);
                break;

            case PRAY_FOR_ME:
                showFragment(currentFragment, true);
                break;

            default:
                break;
        }
    }

    @Override
    public void showOfferDetails(PrayerType offerType, String religion, String wish) {
        // Replaces the screen without a back stack entry, as do the amount and payment screens.
        currentFragment = PrayerFragment.newInstance(new Bundle(), offerType, religion, wish);

        showFragment(currentFragment, false);
    }

    @Override
    public void showOfferAt(PrayerType offerType, String religion, String wish, int index) {
        currentFragment = AmountFragment.newInstance(new Bundle(), offerType, religion, wish, index);

        showFragment(currentFragment, false);
    }

    @Override
    public void showPaymentConfirmation(PayPalPayment payment) {
        // The payment result returns to onActivityResult under paymentRequestCode.
        Intent intent = new Intent(this, PaymentActivity.class);

        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, paymentConfig);

        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);

        startActivityForResult(intent, paymentRequestCode);
    }

    @Override
    public void onAmountShown() {
        // Starts the PayPal service with the shared configuration once the amount screen appears,
        // before any payment is confirmed.
        Intent intent = new Intent(this, PayPalService.class);

        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, paymentConfig);

        startService(intent);
    }

    @Override
    public void requestPrayers() {
        // The progress dialog stays up across all three requests and is closed by the prayer
        // callback.
        showProgress(this, "");

        loadPrayers(1);
    }

    @Override
    public void onPaymentSuccess() {
        // The scan dialog also dismisses the progress dialog shown while the payment was being
        // sent.
        showScanDialog();
    }

    @Override
    public void logout() {
        // Ends the Facebook session and the app session before leaving.
        LoginManager.getInstance().logOut();

        SessionPrefs.getInstance(this).logout();

        Intent intent = new Intent(this, WelcomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);// remove activity stack then call WelcomeActivity
        startActivity(intent);
    }

    @Override
    public void setupNavigation(){
        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);

        // Each known item replaces the content without a back stack entry; for an unknown id,
        // returning false leaves the selection unchanged.
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.home:
                        currentFragment = new DashboardFragment();

                        break;

                    case R.id.my_prayers:
                        currentFragment = new PrayersFragment();

                        break;

                    case R.id.about_us:
                        currentFragment = new AboutUsFragment();

                        break;

                    default:
                        return false;
                }

                showFragment(currentFragment, false);

                return true;
            }
        });

        // Reselecting the current tab does nothing, so its fragment is not rebuilt.
        navigation.setOnNavigationItemReselectedListener(new BottomNavigationView.OnNavigationItemReselectedListener() {
            @Override
            public void onNavigationItemReselected(MenuItem item) {

            }
        });
    }

    /**
     * The dialog cannot be cancelled, so its continue button, which opens the PaymentFragment, is
     * the only way out. The return value is always false.
     */
    public boolean showScanDialog(){
        View dialogView = getLayoutInflater().inflate(R.layout.layout_scan_dialog, null);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        Button button = (Button) dialogView.findViewById(R.id.continue_to_scan);

        dialogBuilder.setView(dialogView);

        dialogBuilder.setCancelable(false);

        final AlertDialog alertDialog = dialogBuilder.create();

        // Closes the progress dialog shown in onActivityResult before the dialog appears.
        dismissProgress();

        alertDialog.show();

        // The button belongs to the inflated dialog view, so its listener can be set after show.
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

                currentFragment = new PaymentFragment();

                showFragment(currentFragment, false);
            }
        });

        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Other request codes are ignored. A cancelled or invalid payment is only logged, and
        // nothing else changes.
        if (requestCode == paymentRequestCode) {

            if (resultCode == Activity.RESULT_OK) {

                // The confirmation can be absent even on RESULT_OK; then nothing is sent.
                PaymentConfirmation confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);

                if (confirm != null) {

                    try {

                        // The payment id is read from the confirmation's JSON at response.id.
                        String id = confirm.toJSONObject().getJSONObject("response").getString("id");

                        // The container must still hold the AmountFragment, because the id is
                        // passed to it by cast.
                        showProgress(this, "");

                        ((AmountFragment) getSupportFragmentManager().findFragmentById(R.id.frame_container)).sendPayment(id);
                    }
                    catch (JSONException e) {
                        Log.e(tag, "an extremely unlikely failure occurred: ", e);
                    }
                }
            }
            else if (resultCode == Activity.RESULT_CANCELED) {
                Log.e(tag, "The user canceled.");
            }
            else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
                Log.e(tag, "An invalid Payment or PayPalConfiguration was submitted.");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

}
