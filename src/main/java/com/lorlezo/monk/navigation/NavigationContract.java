/*
 * Navigation view and presenter: a menu click on the presenter leads to showMyPrayers on the view.
 */
package com.lorlezo.monk.navigation;

import com.lorlezo.monk.Callback;

public interface NavigationContract {

    interface View extends Callback<Presenter> {
        void showMyPrayers();
    }

    interface Presenter {
        void onMenuClicked();
    }

}
