package com.lorlezo.monk.purchase;

import com.lorlezo.monk.Callback;
import com.lorlezo.monk.prayer.PrayerType;

public interface PurchaseContract {

    interface View extends Callback<Presenter> {
        void purchase(PrayerType prayerType, String offerId, String familyName, int numberOfRepetitions);

    }

    interface Presenter {
        void onPurchase(PrayerType prayerType, String offerId, String familyName, int nrOfRep);
    }

}
