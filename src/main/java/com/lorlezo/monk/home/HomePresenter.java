package com.lorlezo.monk.home;

public class HomePresenter implements HomeContract.Presenter {

    private HomeContract.View2 view;

    public HomePresenter(HomeContract.View2 aView) {
        view = aView;
        view.setPresenter(this);

    }

}
