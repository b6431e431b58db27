/*
 * Any onMenuClicked call is answered by showMyPrayers on the view, whichever menu was used.
 */
package com.lorlezo.monk.navigation;

public class NavigationPresenter implements NavigationContract.Presenter {
    private NavigationContract.View view;

    public NavigationPresenter(NavigationContract.View aView) {
        view = aView;
        view.setPresenter(this);
    }

    @Override
    public void onMenuClicked() {
        view.showMyPrayers();
    }

}
