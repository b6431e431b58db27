/*
 * Forwards a purchase request to the view with all four arguments unchanged; no validation or
 * network call happens here.
 */
package com.lorlezo.monk.purchase;

import com.lorlezo.monk.prayer.PrayerType;

public class PurchasePresenter implements PurchaseContract.Presenter {

    private PurchaseContract.View view;

    public PurchasePresenter(PurchaseContract.View aView) {
        view = aView;
        view.setPresenter(this);
    }

    @Override
    public void onPurchase(PrayerType prayerType, String religion, String wish, int position) {
        view.purchase(prayerType, religion, wish, position);
    }
}
