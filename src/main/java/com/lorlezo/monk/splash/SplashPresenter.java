/*
 * Links itself to the splash view on construction and does nothing more.
 */
package com.lorlezo.monk.splash;

public class SplashPresenter implements SplashContract.Presenter {

    private SplashContract.View view;

    public SplashPresenter(SplashContract.View aView) {
        view = aView;
        view.setPresenter(this);
    }
}
