/*
 * Lists the actions that fragments ask of the activity hosting them. AboutUsFragment and
 * AmountFragment cast their attaching Context to this type, so a host that does not implement it
 * fails in onAttach.
 */
package com.lorlezo.monk.view;

import com.paypal.android.sdk.payments.PayPalPayment;
import com.lorlezo.monk.prayer.PrayerType;

public interface MainCallbacks {
    void showOffer(PrayerType prayerType);
    void showOfferWithTitle(PrayerType prayerType, String title);
    void showOfferDetails(PrayerType prayerType, String religion, String wish);
    void showOfferAt(PrayerType prayerType, String religion, String wish, int position);
    void goBack();
    void showPaymentConfirmation(PayPalPayment payment);
    void onPaymentSuccess();
    void requestPrayers();
    void onAmountShown();
    void logout();
}
