/*
 * Links itself to the home view on construction and does nothing more.
 */
package com.lorlezo.monk.home;

public class HomePresenter implements HomeContract.Presenter {

    private HomeContract.View view;

    public HomePresenter(HomeContract.View aView) {
        view = aView;
        view.setPresenter(this);

    }

}
