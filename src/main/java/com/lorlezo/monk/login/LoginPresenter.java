/*
 * Passes the religion and wish from onLogin unchanged to the view's showCredentials.
 */
package com.lorlezo.monk.login;

public class LoginPresenter implements LoginContract.Presenter {

    private LoginContract.View view;

    public LoginPresenter(LoginContract.View aView) {
        view = aView;
        view.setPresenter(this);
    }

    @Override
    public void onLogin(String religion, String wish) {
        view.showCredentials(religion, wish);
    }
}
