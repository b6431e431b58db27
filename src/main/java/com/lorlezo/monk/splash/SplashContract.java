/*
 * Splash screen's view and presenter pair, with no methods beyond the presenter hand-off.
 */
package com.lorlezo.monk.splash;

import com.lorlezo.monk.Callback;

public interface SplashContract {
    interface View extends Callback<Presenter> {

    }

    interface Presenter {

    }
}
