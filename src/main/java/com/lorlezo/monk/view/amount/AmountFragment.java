/*
 * Shows the price, title, repetition and duration of one chosen offer and turns it into a PayPal
 * payment. newInstance picks the offer from the shared Offer lists by prayer type and index, then
 * puts it into the arguments along with religion and wish; onCreate reads them back. The pay
 * button goes to the navigation presenter, and showMyPrayers builds a one-item USD payment and
 * hands it to the host's showPaymentConfirmation. sendPayment takes a payment result string and
 * sends it, with the religion, offer and wish, to ApiClient.createWish. It then reports success to
 * the host or shows an error.
 */
package com.lorlezo.monk.view.amount;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.paypal.android.sdk.payments.PayPalItem;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalPaymentDetails;
import com.lorlezo.monk.BaseActivity;
import com.lorlezo.monk.R;
import com.lorlezo.monk.model.Offer;
import com.lorlezo.monk.navigation.NavigationContract;
import com.lorlezo.monk.navigation.NavigationPresenter;
import com.lorlezo.monk.prayer.PrayerType;
import com.lorlezo.monk.utils.ApiClient;
import com.lorlezo.monk.utils.ResponseListener;
import com.lorlezo.monk.view.MainCallbacks;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class AmountFragment extends Fragment implements NavigationContract.View {

    private MainCallbacks callbacks;
    private NavigationContract.Presenter paymentListener;
    // Each instance keeps its own offer, religion and wish, from the arguments
    private Offer selectedOffer;
    /**
     * These are static, so every instance shares them and each newInstance call overwrites the
     * prayer type and index. The offer itself is kept per instance in the arguments.
     */
    private static PrayerType paymentType;
    private static int offerIndex;
    private String religion;
    private String wish;

    public AmountFragment() {

    }

    public static AmountFragment newInstance(Bundle bundle, PrayerType prayerType, String religion,
                                             String wish, int offerIndex) {
        AmountFragment.offerIndex = offerIndex;
        AmountFragment.paymentType = prayerType;
        bundle.putString("religion", religion);
        bundle.putString("wish", wish);
        Log.e("AmountActivity", "newInstance: " +
                wish);

        Offer selectedOffer = null;
        // A null prayer type makes this switch throw NullPointerException. An index outside the
        // chosen list throws IndexOutOfBoundsException, for example index 2 when only two offers
        // are loaded.
        switch (paymentType) {
            case PRAY_FOR_ME:
                List<Offer> prayForMeOffers = Offer.getPrayForMe();
                selectedOffer = prayForMeOffers.get(offerIndex);
                break;
            case PRAY_FOR_MY_WISH:
                List<Offer> prayForMyWishOffers = Offer.getPrayForMyWish();
                selectedOffer = prayForMyWishOffers.get(offerIndex);
                break;
        }
        // The offer is stored in the arguments, which stay with the fragment, so onCreate reads it
        // from there rather than from the shared lists.
        bundle.putSerializable("offer", selectedOffer);
        AmountFragment payFragment = new AmountFragment();
        payFragment.setArguments(bundle);
        return payFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creating the fragment with only the empty constructor leaves it without arguments, and
        // getArguments() then returns null.
        selectedOffer = (Offer) getArguments().getSerializable("offer");
        religion = getArguments().getString("religion");
        wish = getArguments().getString("wish");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate( R.layout.activity_amount, container, false);
        setupViews(view);
        // This runs on every view creation, so the host hears of it again each time the view is
        // rebuilt.
        callbacks.onAmountShown();
        return view;
    }

    private void setupViews(View view) {
        Button makePaymentButton = (Button) view.findViewById(R.id.make_payment);
        makePaymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // paymentListener is assigned only in setPresenter; if it is still unset when the
                // button is tapped, this line throws NullPointerException.
                paymentListener.onMenuClicked();
            }
        });
        setupAppBar(view);
        new NavigationPresenter(this);

        TextView reason = (TextView) view.findViewById(R.id.reason);
        TextView price = (TextView) view.findViewById(R.id.price);
        TextView repetition = (TextView) view.findViewById(R.id.repeat);
        TextView duration = (TextView) view.findViewById(R.id.duration);

        // The price shows getCost() unchanged, while toPayPalItems strips "$" from the same value.
        price.setText(selectedOffer.getCost());
        reason.setText(selectedOffer.getTitle());
        repetition.setText(selectedOffer.getRepetition());
        duration.setText(selectedOffer.getDuration());
    }

    private void setupAppBar(View view) {
        View appBarContainerView = view.findViewById(R.id.app_bar);
        appBarContainerView.setVisibility(View.VISIBLE);
        ImageView close = (ImageView) view.findViewById(R.id.app_bar_close);
        ImageView back = (ImageView) view.findViewById(R.id.app_bar_back);
        ImageView logout = (ImageView) view.findViewById(R.id.app_bar_logout);
        TextView title = (TextView) view.findViewById(R.id.app_bar_text);

        close.setVisibility(View.GONE);
        back.setVisibility(View.INVISIBLE);
        logout.setVisibility(View.GONE);
        title.setVisibility(View.GONE);

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.logout();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callbacks = (MainCallbacks) context;
    }

    @Override
    public void setPresenter(NavigationContract.Presenter presenter) {
        this.paymentListener = presenter;
    }

    @Override
    public void showMyPrayers() {
        // Pays for the offer read from this instance's arguments, not the one at the static index.
        requestPayment(selectedOffer);
    }

    public void requestPayment(Offer offer) {
        PayPalPayment payment = buildPayment(offer);
        callbacks.showPaymentConfirmation(payment);
    }

    public List<PayPalItem> toPayPalItems(Offer offer) {
        // Only "$" and the surrounding spaces are removed: "$ 25.50 " becomes "25.50", then
        // BigDecimal 25.50. Any other text, such as a comma or a currency word, makes the
        // BigDecimal constructor throw NumberFormatException.
        String costValue = offer.getCost().replace("$", "").trim();
        List<PayPalItem> payPalItems = new ArrayList<>();
        // Builds a single item with quantity 1, the offer title as its name and offerId as its
        // SKU.
        payPalItems.add(new PayPalItem(offer.getTitle(), 1, new BigDecimal(costValue),
                "USD", offer.getOfferId()));

        return payPalItems;
    }

    private PayPalPayment buildPayment(Offer offer) {
        List<PayPalItem> payPalItems = toPayPalItems(offer);
        PayPalItem[] items = payPalItems.toArray(new PayPalItem[payPalItems.size()]);

        // With one item of quantity 1, the subtotal equals the cost. Zero shipping and tax leave
        // the total unchanged: 25.50 + 0.0 + 0.0 = 25.50, since BigDecimal addition keeps the
        // larger scale.
        BigDecimal subtotal = PayPalItem.getItemTotal(items);
        BigDecimal shipping = new BigDecimal("0.0");
        BigDecimal tax = new BigDecimal("0.0");
        PayPalPaymentDetails paymentDetails = new PayPalPaymentDetails(shipping, subtotal, tax);
        BigDecimal total = subtotal.add(shipping).add(tax);
        PayPalPayment payment = new PayPalPayment(total, "USD", offer.getTitle(),
                PayPalPayment.PAYMENT_INTENT_SALE);

        payment.items(items).paymentDetails(paymentDetails);
        payment.custom("");
        return payment;
    }

    /**
     * resultData is passed unchanged to createWish, together with this instance's religion, wish
     * and offer id.
     */
    public void sendPayment(String resultData) {
        ApiClient.createWish(getActivity(), religion,
                selectedOffer.getOfferId(), resultData, wish,
                new ResponseListener() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // Success needs "message" to equal "OK" in any letter case. Any other
                            // message, or a reply that is not such JSON, goes to this listener's
                            // own onError with the whole response as its text.
                            if (new org.json.JSONObject(response)
                                    .getString("message")
                                    .equalsIgnoreCase("OK")) {

                                callbacks.onPaymentSuccess();
                            } else {
                                onError(response);
                            }
                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                            onError(response);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        Log.e("AmountActivity", "onFailure: " + error);
                        // The progress indicator is dismissed here only on failure; the success
                        // path does not touch it.
                        BaseActivity.dismissProgress();
                        Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_LONG).show();
                    }
                });
    }
}
