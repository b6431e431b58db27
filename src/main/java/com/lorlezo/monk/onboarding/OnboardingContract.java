package com.lorlezo.monk.onboarding;

import com.lorlezo.monk.Callback;

public interface OnboardingContract {

    interface View2 extends Callback<Presenter> {

    }

    interface Presenter {

    }

}
