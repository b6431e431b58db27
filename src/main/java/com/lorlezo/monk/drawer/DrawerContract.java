/*
 * Drawer screen's view and presenter: the presenter receives the three menu choices and the view
 * carries each one out.
 */
package com.lorlezo.monk.drawer;

import com.lorlezo.monk.Callback;

public interface DrawerContract {

    interface View extends Callback<Presenter> {
        void openHome();
        void openMyPrayers();
        void logout();
    }

    interface Presenter {
        void onHomeSelected();
        void onMyPrayersSelected();
        void onLogoutSelected();
    }

}
