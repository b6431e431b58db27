/*
 * Home screen's view and presenter pair, with no methods beyond the presenter hand-off.
 */
package com.lorlezo.monk.home;

import com.lorlezo.monk.Callback;

public interface HomeContract {

    interface View extends Callback<Presenter> {

    }

    interface Presenter {

    }

}
