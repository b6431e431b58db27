package com.lorlezo.monk.splash;

import com.lorlezo.monk.Callback;

public interface SplashContract {
    interface View2 extends Callback<Presenter> {

    }

    interface Presenter {

    }
}
