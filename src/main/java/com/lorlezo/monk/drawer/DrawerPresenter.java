package com.lorlezo.monk.drawer;

public class DrawerPresenter implements DrawerContract.Presenter {

    private DrawerContract.View2 view;

    public DrawerPresenter(DrawerContract.View2 aView) {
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
