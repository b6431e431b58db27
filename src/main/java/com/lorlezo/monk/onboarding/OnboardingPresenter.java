package com.lorlezo.monk.onboarding;

public class OnboardingPresenter implements OnboardingContract.Presenter {

    private OnboardingContract.View2 view;

    public OnboardingPresenter(OnboardingContract.View2 aView) {
        view = aView;
        view.setPresenter(this);
    }

}
