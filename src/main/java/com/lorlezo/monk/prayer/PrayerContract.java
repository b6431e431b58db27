/*
 * Prayer view and presenter: each of the two presenter actions opens a prayer of one PrayerType,
 * and the view offers the open call with or without a title.
 */
package com.lorlezo.monk.prayer;

import com.lorlezo.monk.Callback;

public interface PrayerContract {
    interface View extends Callback<Presenter> {
        void openPrayer(PrayerType type);

        void openPrayer(PrayerType type, String title);
    }

    interface Presenter {

        void onPrayForMe();

        void onPrayForWish();
    }
}
