package com.lorlezo.monk.splash;

public class SplashPresenter implements SplashContract.Presenter {

    private SplashContract.View2 view;

    public SplashPresenter(SplashContract.View2 aView) {
        view = aView;
        view.setPresenter(this);
    }
}
