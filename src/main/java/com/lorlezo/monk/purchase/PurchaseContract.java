/*
 * Purchase view and presenter: a purchase request carries the prayer type, religion, wish text and
 * a list position, and the same four values reach the view.
 */
package com.lorlezo.monk.purchase;

import com.lorlezo.monk.Callback;
import com.lorlezo.monk.prayer.PrayerType;

public interface PurchaseContract {

    interface View extends Callback<Presenter> {
        void purchase(PrayerType prayerType, String religion, String wish, int position);

    }

    interface Presenter {
        void onPurchase(PrayerType prayerType, String religion, String wish, int position);
    }

}
