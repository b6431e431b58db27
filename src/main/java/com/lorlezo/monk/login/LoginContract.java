package com.lorlezo.monk.login;

import com.lorlezo.monk.Callback;

public interface LoginContract {

    interface View extends Callback<Presenter> {
        void showCredentials(String email, String password);
    }

    interface Presenter {
        void onLogin(String email, String password);
    }
}
