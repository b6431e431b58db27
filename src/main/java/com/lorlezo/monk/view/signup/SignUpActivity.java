/*
 * Registers a new account from four form fields and, once the server accepts it, loads the plan
 * offers before opening the home screen. A tap on sign_up checks the network and runs
 * validateForm. That copies each trimmed value that passes into the shared formData map, under the
 * key the request uses, and the whole map is then sent through ApiClient.register. A "success"
 * status stores login state, email, the typed password and the auth token in SessionPrefs, then
 * calls loadPlansAndOpenHome. That method passes every parsed plan to Offer's static adders and
 * clears the back stack into HomeActivity.
 */
package com.lorlezo.monk.view.signup;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lorlezo.monk.BaseActivity;
import com.lorlezo.monk.R;
import com.lorlezo.monk.model.Offer;
import com.lorlezo.monk.onboarding.OnboardingContract;
import com.lorlezo.monk.onboarding.OnboardingPresenter;
import com.lorlezo.monk.utils.ApiClient;
import com.lorlezo.monk.utils.DateFormatter;
import com.lorlezo.monk.utils.ResponseListener;
import com.lorlezo.monk.utils.SessionPrefs;
import com.lorlezo.monk.view.home.HomeActivity;
import com.lorlezo.monk.view.signin.SignInActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends BaseActivity implements View.OnClickListener,OnboardingContract.View{

    private OnboardingContract.Presenter presenter;
    private EditText nameField;
    private EditText emailField;
    private EditText mobileField;
    private EditText passwordField;
    private SessionPrefs session;

    /**
     * Written by the three validators and read by the register call and the password save. Keys
     * are fullName, email, mobile and password, and each is overwritten whenever its field
     * validates again.
     */
    Map<String,String> formData = new HashMap<>();

    private void showError(EditText view,String msg) {
        view.setError(msg);
    }

    /**
     * Returns true only when the trimmed text is non-empty and isValidEmail accepts it, then
     * stores it under type and clears the error. Otherwise it focuses the field, sets error as its
     * message and leaves formData as it was.
     */
    private boolean validateEmailField(EditText view,String error,String type){
        if (!(view.getText().toString().trim().isEmpty())&&((isValidEmail(view.getText().toString().trim())))) {
            String data = view.getText().toString().trim();
            formData.put(type, data);
            view.setError(null);
            return true;
        }
        view.requestFocus();
        view.findFocus();
        showError(view,error);
        return false;
    }

    /**
     * Same flow as validateEmailField, but the check is isValidPassword. A failing password shows
     * the same "Please enter password" text whether the field is empty or just rejected.
     */
    private boolean validatePasswordField(EditText view,String error,String type){
        if (!(view.getText().toString().trim().isEmpty())&&(isValidPassword(view.getText().toString().trim()))) {
            String data = view.getText().toString().trim();
            formData.put(type, data);
            view.setError(null);
            return true;
        }
        view.requestFocus();
        view.findFocus();
        showError(view,error);
        return false;
    }

    /**
     * Checks only that the field is non-empty after trimming: "   " fails, while " ab " is stored
     * as "ab".
     */
    private boolean requireField(EditText view,String msg,String type) {
        if (view.getText().toString().trim().isEmpty()) {
            view.requestFocus();
            view.findFocus();
            showError(view, msg);
            return false;
        }
        String data = view.getText().toString().trim();
        formData.put(type, data);
        view.setError(null);
        return true;
    }

    /**
     * setContentView must run before any findViewById call. The OnboardingPresenter created here
     * is not kept in this method; the presenter field is set only through setPresenter.
     */
    private void initViews() {
        setContentView(R.layout.activity_sign_up);
        new OnboardingPresenter(this);
        session = SessionPrefs.getInstance(SignUpActivity.this);
        nameField = (EditText) findViewById(R.id.sign_up_fn);
        emailField = (EditText) findViewById(R.id.sign_up_mail);
        mobileField = (EditText) findViewById(R.id.sign_up_mob);
        passwordField = (EditText) findViewById(R.id.sign_up_password);
    }

    // Every field is validated so that all errors are shown at once
    private boolean validateForm() {
        // The order also decides focus, because each failing check calls requestFocus and the last
        // failure wins. With an empty name and a bad email, name is checked last, so focus ends on
        // the name field.
        boolean passwordValid = validatePasswordField(passwordField, "Please enter password", "password");
        boolean mobileValid = requireField(mobileField, "Please enter mobile no", "mobile");
        boolean emailValid = validateEmailField(emailField, "Enter valid email", "email");
        boolean nameValid = requireField(nameField, "Please enter your name", "fullName");
        return passwordValid && mobileValid && emailValid && nameValid;
    }

    /**
     * Runs while the progress dialog from the register step is still showing, and each callback
     * path below dismisses it. A missing key or field throws JSONException, and the user stays on
     * this screen. Any offers already passed to Offer before the failure are not taken back.
     */
    private void loadPlansAndOpenHome(){

        ApiClient.getPlans(SignUpActivity.this, new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                Log.e("SignUpActivity", "onSuccess: "+response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Both arrays sit under the "plan" object, and their keys differ in case
                    // ("PrayForMe" and "PrayForMYWish"), so they must match the server exactly.
                    JSONObject plansArray = jsonObject.getJSONObject("plan");
                    JSONArray prayForMeArray = plansArray.getJSONArray("PrayForMe");
                    for (int i = 0; i < prayForMeArray.length(); i++) {

                        JSONObject object = prayForMeArray.getJSONObject(i);
                        String offerId = object.getString("offerId");
                        String offerTitle = object.getString("offerTitle");
                        String offerCost = object.getString("offerCost");
                        String duration = object.getString("duration");
                        String repetition = object.getString("repetition");

                        Offer.addPrayForMe(new Offer(offerId,offerTitle,offerCost,duration,repetition));
                    }

                    JSONArray prayForMyWishArray = plansArray.getJSONArray("PrayForMYWish");
                    for (int i = 0; i < prayForMyWishArray.length(); i++) {
                        JSONObject object = prayForMyWishArray.getJSONObject(i);

                        String offerId = object.getString("offerId");
                        String offerTitle = object.getString("offerTitle");
                        String offerCost = object.getString("offerCost");
                        String duration = object.getString("duration");
                        String repetition = object.getString("repetition");

                        Offer.addPrayForMyWish(new Offer(offerId,offerTitle,offerCost,duration,repetition));
                    }

                    // Dismissed only after both arrays have parsed, so one dialog covers the whole
                    // chain from register to home.
                    dismissProgress();

                    // Open home as a new task, clearing the back stack
                    Intent intent = new Intent(SignUpActivity.this,HomeActivity.class);
                    // Without CLEAR_TASK, back from home would return to this form or the screens
                    // before it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();

                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissProgress();
                }
            }

            @Override
            public void onError(String error) {
                dismissProgress();
            }
        });

    }

    @Override
    public void setPresenter(OnboardingContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        // With no network, a sign_up tap does nothing and shows no message.
        switch (v.getId()) {
            case R.id.sign_up:
                if(DateFormatter.isNetworkAvailable(SignUpActivity.this)){
                    if (validateForm()) {
                        hideKeyboard();
                        showProgress(SignUpActivity.this,"");
                        // formData goes over whole, holding only the four keys put by
                        // validateForm.
                        ApiClient.register(SignUpActivity.this, formData, new ResponseListener() {
                            @Override
                            public void onSuccess(String response) {
                                Log.e("SignUpActivity", "onSuccess");
                                try {
                                    JSONObject object = new JSONObject(response);
                                    String status = object.getString("status");

                                    // Matched case-insensitively, so "FAIL" and "Fail" also take
                                    // this branch and show the server's message.
                                    if (status.equalsIgnoreCase("fail")) {
                                        dismissProgress();
                                        Toast.makeText(SignUpActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                                    } else if (status.equalsIgnoreCase("success")) {
                                        Toast.makeText(SignUpActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                                        // Only email and authToken are kept, but every field is
                                        // read with getString. A reply missing any of them throws
                                        // and lands in the catch before the session is touched.
                                        JSONObject dataObject = object.getJSONObject("data");
                                        String userId = dataObject.getString("userId");
                                        String fullName = dataObject.getString("fullName");
                                        String email = dataObject.getString("email");
                                        String deviceToken = dataObject.getString("deviceToken");
                                        String mobile = dataObject.getString("mobile");
                                        String isActive = dataObject.getString("isActive");
                                        String authToken = dataObject.getString("authToken");

                                        // The session is written before plans load, so login state
                                        // is already true even if the plans request then fails.
                                        session.saveLoginState(true);
                                        session.saveEmail(email);
                                        // The password comes from the form map, not the response.
                                        session.savePassword(formData.get("password"));
                                        session.saveAuthToken(authToken);

                                        loadPlansAndOpenHome();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    dismissProgress();
                                }
                            }

                            @Override
                            public void onError(String error) {
                                Log.e("SignUpActivity", "onFailure: "+error);
                                dismissProgress();

                            }
                        });
                    }
                }
                break;

            case R.id.sign_up_login:
                // finish keeps this screen from staying under sign-in on the back stack.
                startActivity(new Intent(SignUpActivity.this, SignInActivity.class));
                finish();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }
}
