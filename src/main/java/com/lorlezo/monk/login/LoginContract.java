/*
 * Login view and presenter: the presenter takes a religion and a wish, and the view shows them.
 */
package com.lorlezo.monk.login;

import com.lorlezo.monk.Callback;

public interface LoginContract {

    interface View extends Callback<Presenter> {
        void showCredentials(String religion, String wish);
    }

    interface Presenter {
        void onLogin(String religion, String wish);
    }
}
