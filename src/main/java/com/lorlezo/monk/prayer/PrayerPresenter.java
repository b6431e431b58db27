/*
 * Maps the two prayer actions to the view: PRAY_FOR_ME goes through the titled overload with an
 * empty title, PRAY_FOR_MY_WISH through the untitled one.
 */
package com.lorlezo.monk.prayer;

public class PrayerPresenter implements PrayerContract.Presenter {

    private PrayerContract.View view;

    public PrayerPresenter(PrayerContract.View aView) {
        view = aView;
        view.setPresenter(this);
    }

    @Override
    public void onPrayForMe() {
        view.openPrayer(PrayerType.PRAY_FOR_ME, "");
    }

    @Override
    public void onPrayForWish() {
        view.openPrayer(PrayerType.PRAY_FOR_MY_WISH);
    }
}
