/*
 * Signs a user in by email and password: onClick validates both fields and calls
 * ApiClient.userLogin, and a status other than fail stores the token, login state, email and
 * password in SessionPrefs. It then fetches plans with ApiClient.getPlans, fills the static Offer
 * lists for the two offer groups, and opens HomeActivity in a new task. One progress dialog covers
 * both requests and is dismissed on every failure path. The activity also serves as a
 * SplashContract.View, whose presenter arrives through setPresenter.
 */
package com.lorlezo.monk.view.signin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlezo.monk.BaseActivity;
import com.lorlezo.monk.R;
import com.lorlezo.monk.model.Offer;
import com.lorlezo.monk.splash.SplashContract;
import com.lorlezo.monk.splash.SplashPresenter;
import com.lorlezo.monk.utils.ApiClient;
import com.lorlezo.monk.utils.ResponseListener;
import com.lorlezo.monk.utils.SessionPrefs;
import com.lorlezo.monk.view.home.HomeActivity;
import com.lorlezo.monk.view.signup.SignUpActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends BaseActivity implements View.OnClickListener, SplashContract.View {

    private TextView emailField, passwordField;

    private SessionPrefs session;

    /**
     * The result of new SplashPresenter(this) is not kept in initViews; this field is filled only
     * through setPresenter.
     */
    private SplashContract.Presenter presenter;

    private void initViews(){
        setContentView(R.layout.activity_sign_in);

        // The session is fetched with this activity's context. The login callback later uses the
        // argument-less getInstance.
        session = SessionPrefs.getInstance(this);

        emailField = (TextView) findViewById(R.id.login_id);

        passwordField = (TextView) findViewById(R.id.login_password);

        new SplashPresenter(this);
    }

    /**
     * An empty email shows "Please, enter your email", because the second check overwrites the
     * format message. A non-empty address that fails Patterns.EMAIL_ADDRESS, such as "abc", shows
     * "Please, enter valid email".
     */
    private boolean validateEmail() {
        boolean isValid = true;

        String email = emailField.getText().toString().trim();

        // The condition holds only for a non-empty, trimmed address that matches the pattern,
        // which clears any earlier error.
        if (!(email.isEmpty() || TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches())) {
            emailField.setError(null);
        } else {
            isValid = false;

            emailField.setError("Please, enter valid email");
        }

        if (email.isEmpty()) {
            isValid = false;

            emailField.setError("Please, enter your email");
        }

        return isValid;
    }

    /**
     * Only emptiness after trimming is tested. For an empty password the second setError replaces
     * the first, so the user sees "Please, enter your password".
     */
    private boolean validatePassword() {
        boolean isValid = true;

        String password = passwordField.getText().toString().trim();

        if (password.isEmpty()) {
            isValid = false;

            passwordField.setError("Password should be at least 6 character long");
        } else {
            passwordField.setError(null);
        }

        if (password.isEmpty()) {
            isValid = false;

            passwordField.setError("Please, enter your password");
        }

        return isValid;
    }

    @Override
    public void setPresenter(SplashContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sign_in:
                // The && short-circuits, so the password is not checked, and shows no error, while
                // the email is invalid.
                if (validateEmail() && validatePassword()) {
                    hideKeyboard();

                    showProgress(this, "");

                    // Both values are trimmed before sending, the same way they were validated.
                    ApiClient.userLogin(this, emailField.getText().toString().trim(),
                            passwordField.getText().toString().trim(),
                            new ResponseListener() {

                        @Override
                        public void onSuccess(String response) {
                            Log.e("SignInActivity", "onSuccess");

                            try {
                                JSONObject objResponse = new JSONObject(response);

                                // The status is compared case-insensitively with "fail"; any other
                                // value is treated as success.
                                String message = objResponse.getString("status");

                                if(message.equalsIgnoreCase("fail")){
                                    dismissProgress();

                                    // Shows the server's message and leaves the user on this
                                    // screen to try again.
                                    Toast.makeText(SignInActivity.this, objResponse.getString("message"),
                                            Toast.LENGTH_SHORT).show();
                                }else{
                                    // The data object must hold authToken and email, or the
                                    // JSONException path runs.
                                    JSONObject objResponse2 = objResponse.getJSONObject("data");

                                    SessionPrefs.getInstance().saveAuthToken(
                                            objResponse2.getString("authToken"));

                                    SessionPrefs.getInstance().saveLoginState(true);

                                    SessionPrefs.getInstance().saveEmail(
                                            objResponse2.getString("email"));

                                    // The password saved is the trimmed field text, not a value
                                    // returned by the server.
                                    SessionPrefs.getInstance().savePassword(
                                            passwordField.getText().toString().trim());

                                    // Plans are fetched before leaving, so the Offer lists are
                                    // filled by the time HomeActivity starts; the progress dialog
                                    // is still showing.
                                    ApiClient.getPlans(SignInActivity.this, new ResponseListener() {

                                        @Override
                                        public void onSuccess(String response) {
                                            Log.e("SignInActivity", "onSuccess: " + response);

                                            try {
                                                // The plan object must contain both arrays under
                                                // these exact, case-sensitive keys, "PrayForMe" and
                                                // "PrayForMYWish".
                                                JSONObject objResponse = new JSONObject(response).getJSONObject("plan");
                                                JSONArray objPrayForMe = objResponse.getJSONArray("PrayForMe");

                                                for (int i = 0; i < objPrayForMe.length(); i++) {
                                                    JSONObject jsonObject = objPrayForMe.getJSONObject(i);

                                                    String offerId = jsonObject.getString("offerId");
                                                    String offerTitle = jsonObject.getString("offerTitle");
                                                    String offerCost = jsonObject.getString("offerCost");
                                                    String duration = jsonObject.getString("duration");
                                                    String repetition = jsonObject.getString("repetition");

                                                    // Each entry needs all five fields; a missing one
                                                    // throws, stops the loop and keeps the user on this
                                                    // screen.
                                                    Offer.addPrayForMe(new Offer(offerId, offerTitle, offerCost, duration, repetition));
                                                }

                                                JSONArray objPrayForMyWish = objResponse.getJSONArray("PrayForMYWish");

                                                for (int i = 0; i < objPrayForMyWish.length(); i++) {
                                                    JSONObject jsonObject = objPrayForMyWish.getJSONObject(i);

                                                    String offerId = jsonObject.getString("offerId");
                                                    String offerTitle = jsonObject.getString("offerTitle");
                                                    String offerCost = jsonObject.getString("offerCost");
                                                    String duration = jsonObject.getString("duration");
                                                    String repetition = jsonObject.getString("repetition");

                                                    Offer.addPrayForMyWish(new Offer(offerId, offerTitle, offerCost, duration, repetition));
                                                }

                                                // Progress is dismissed only after both offer lists
                                                // are built.
                                                dismissProgress();

                                                Intent intent = new Intent(SignInActivity.this, HomeActivity.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);// remove activity stack then call HomeActivity
                                                startActivity(intent);

                                                finish();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                dismissProgress();
                                            }
                                        }

                                        @Override
                                        public void onError(String error) {
                                            // A failed plans request leaves the saved session in
                                            // place and the user on this screen.
                                            dismissProgress();
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                dismissProgress();
                            }
                        }

                        @Override
                        public void onError(String error) {
                            // A failed login request only hides the progress dialog.
                            dismissProgress();
                        }
                    });
                }
                break;

            case R.id.login_create_account:
                // With no break, this falls through to finish, so the sign-in screen closes once
                // SignUpActivity starts.
                startActivity(new Intent(this, SignUpActivity.class));

            case R.id.close_login_screen:
                // The close button ends this activity.
                finish();

                break;
        }
    }

}
