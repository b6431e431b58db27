/*
 * Forwards each drawer choice straight to the matching view method, keeping no state of its own.
 */
package com.lorlezo.monk.drawer;

public class DrawerPresenter implements DrawerContract.Presenter {

    private DrawerContract.View view;

    public DrawerPresenter(DrawerContract.View aView) {
        // Stored before setPresenter runs, so a view calling back at once finds it wired.
        view = aView;
        view.setPresenter(this);
    }

    @Override
    public void onHomeSelected() {
        view.openHome();
    }

    @Override
    public void onMyPrayersSelected() {
        view.openMyPrayers();
    }

    @Override
    public void onLogoutSelected() {
        view.logout();
    }
}
