/*
 * Entry screen offering Facebook and Twitter sign-in, plus routes to sign-in, sign-up or straight
 * into home. Taps on the styled FacebookButton and TwitterButton rebuild the SDK button callbacks
 * and forward the click to the SDK LoginButton and TwitterLoginButton. Their results return
 * through onActivityResult, which hands each to the matching SDK. A successful login gathers name,
 * email and account id and passes them to ApiClient.signUp, with the id also used as password. The
 * sign_in, sign_up and skip ids go through the DrawerContract presenter, whose view callbacks here
 * start the screens.
 */
package com.lorlezo.monk.view.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.Profile;
import com.shaishavgandhi.loginbuttons.FacebookButton;
import com.shaishavgandhi.loginbuttons.TwitterButton;
import com.lorlezo.monk.BaseActivity;
import com.lorlezo.monk.R;
import com.lorlezo.monk.drawer.DrawerContract;
import com.lorlezo.monk.drawer.DrawerPresenter;
import com.lorlezo.monk.utils.ApiClient;
import com.lorlezo.monk.view.home.HomeActivity;
import com.lorlezo.monk.view.signin.SignInActivity;
import com.lorlezo.monk.view.signup.SignUpActivity;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener, DrawerContract.View {

    private FacebookButton facebookButton;
    private TwitterButton twitterButton;
    private DrawerContract.Presenter presenter;
    private LoginButton facebookLoginButton;
    /**
     * Replaced on every setupFacebookLogin call. onActivityResult uses the current instance, the
     * one the button was last registered with.
     */
    private CallbackManager callbackManager;
    private TwitterLoginButton twitterLoginButton;
    private void initViews() {
        setContentView(R.layout.activity_welcome);
        new DrawerPresenter(this);
        facebookButton = (FacebookButton) findViewById(R.id.fb_login);
        twitterButton = (TwitterButton) findViewById(R.id.tw_login);
        facebookButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        // Ready before any result arrives, also for a sign-in begun before the screen was recreated
        setupFacebookLogin();
        setupTwitterLogin();
    }

    private void setupFacebookLogin(){
        callbackManager = CallbackManager.Factory.create();
        facebookLoginButton = (LoginButton) findViewById(R.id.login_button);
        facebookLoginButton.setReadPermissions("user_friends");
        facebookLoginButton.setReadPermissions("public_profile");
        facebookLoginButton.setReadPermissions("user_birthday");
        // The email permission is what lets the Graph reply below contain the email field read in
        // onCompleted.
        facebookLoginButton.setReadPermissions(Arrays.asList("email"));
        facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                loginResult.getAccessToken();

                GraphRequest graphRequest;
                Profile.getCurrentProfile();
                Log.e("WelcomeActivity", "onSuccess: =========================>>>>>>>>>>>>> " + loginResult);

                // newMeRequest asks the Graph API for the logged-in user with this token.
                // onCompleted runs later, after executeAsync below.
                graphRequest = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                Log.e("LoginActivity Response ", "received");

                                try {
                                    String name = object.getString("name");
                                    // getString throws JSONException when the reply has no email,
                                    // so in that case no sign-up call is made.
                                    String email = object.getString("email");
                                    String id = object.getString("id");

                                    // Same keys as the sign-up form, plus socialId and socialType.
                                    // Mobile is empty, and the Facebook id fills both password and
                                    // socialId.
                                    Map<String,String> data = new HashMap<>();
                                    data.put("fullName",name);
                                    data.put("email",email);
                                    data.put("password",id);
                                    data.put("mobile","");
                                    data.put("socialId",id);
                                    data.put("socialType","facebook");

                                    ApiClient.signUp(WelcomeActivity.this,data);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                Bundle parameters = new Bundle();
                // These are request parameters; of the fields asked for, only id, name and email
                // are read above.
                parameters.putString("fields", "id,name,email,gender, birthday");
                graphRequest.setParameters(parameters);
                graphRequest.executeAsync();

            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
            }

        });
    }

    private void setupTwitterLogin() {
        twitterLoginButton = (TwitterLoginButton)findViewById(R.id.twitter_sign_in_button);
        twitterLoginButton.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                // requestEmail fetches the account email for this session, and sign-up happens
                // only in its success callback.
                TwitterAuthClient authClient = new TwitterAuthClient();
                authClient.requestEmail(result.data, new Callback<String>() {
                    @Override
                    public void success(Result<String> userData) {
                        final String email = userData.data;

                        Map<String,String> data = new HashMap<>();
                        // Adding to "" turns the values into strings, so a user id of 42 becomes
                        // "42" for both password and socialId.
                        data.put("fullName",""+result.data.getUserName());
                        data.put("email",email);
                        data.put("password",""+result.data.getUserId());
                        data.put("mobile","");
                        data.put("socialId",""+result.data.getUserId());
                        data.put("socialType","twitter");

                        ApiClient.signUp(WelcomeActivity.this,data);
                    }

                    @Override
                    public void failure(TwitterException e) {
                    }
                });
            }

            @Override
            public void failure(TwitterException exception) {

            }
        });

    }

    @Override
    public void setPresenter(DrawerContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Starts SignUpActivity without finishing, so back returns to this screen.
     */
    @Override
    public void openMyPrayers() {
        startActivity(new Intent(WelcomeActivity.this,SignUpActivity.class));
    }

    /**
     * Starts HomeActivity and finishes, so back does not come back here.
     */
    @Override
    public void logout() {
        startActivity(new Intent(WelcomeActivity.this, HomeActivity.class));
        finish();
    }

    /**
     * Starts SignInActivity and keeps this screen on the back stack.
     */
    @Override
    public void openHome() {
        startActivity(new Intent(WelcomeActivity.this, SignInActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 140 is the Twitter login request code; everything else goes to Facebook
        if(140 == requestCode){
            twitterLoginButton.onActivityResult(requestCode, resultCode, data);
        }else{
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        // super runs for every result, after the SDK that owns it has handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fb_login:
                // Rebuilding before the click gives a fresh callbackManager registered to the
                // button, and that manager receives the result.
                setupFacebookLogin();
                facebookLoginButton.performClick();
                break;
            case R.id.tw_login:

                setupTwitterLogin();
                twitterLoginButton.performClick();
                break;
            case R.id.sign_in:
                // These three rely on presenter having been set through setPresenter; while it is
                // still null, a tap here throws NullPointerException.
                presenter.onHomeSelected();
                break;
            case R.id.sign_up:
                presenter.onMyPrayersSelected();
                break;
            case R.id.skip:
                presenter.onLogoutSelected();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }
}
