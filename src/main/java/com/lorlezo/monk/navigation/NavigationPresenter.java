package com.lorlezo.monk.navigation;

public class NavigationPresenter implements NavigationContract.Presenter {
    private NavigationContract.View2 view;

    public NavigationPresenter(NavigationContract.View2 aView) {
        view = aView;
        view.setPresenter(this);
    }

    @Override
    public void onMenuClicked() {
        view.showMyPrayers();
    }

}
