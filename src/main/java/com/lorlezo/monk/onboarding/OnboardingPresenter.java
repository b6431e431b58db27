/*
 * Links itself to the onboarding view on construction; it holds the view but calls nothing else on
 * it.
 */
package com.lorlezo.monk.onboarding;

public class OnboardingPresenter implements OnboardingContract.Presenter {

    private OnboardingContract.View view;

    public OnboardingPresenter(OnboardingContract.View aView) {
        view = aView;
        view.setPresenter(this);
    }

}
