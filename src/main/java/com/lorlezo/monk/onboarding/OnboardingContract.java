/*
 * Onboarding view and presenter pair, with no methods beyond the presenter hand-off.
 */
package com.lorlezo.monk.onboarding;

import com.lorlezo.monk.Callback;

public interface OnboardingContract {

    interface View extends Callback<Presenter> {

    }

    interface Presenter {

    }

}
