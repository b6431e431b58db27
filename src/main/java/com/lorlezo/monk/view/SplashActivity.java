/*
 * Decides where the app opens after launch. A device check through ApiClient.getAuthMonk runs
 * first. When it answers success, a 1.5 second delay follows, and the user goes either to the
 * welcome screen or, if logged in, to loading plans. loadPlans fills the shared Offer lists and
 * opens Home on a fresh task. A failure there leads to one login with the stored credentials,
 * which reloads plans, and a second failure ends on the welcome screen. The signedInAgain flag is
 * the only state the callbacks share, and it stops login and the plan load from calling each other
 * without end.
 */
package com.lorlezo.monk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.lorlezo.monk.R;
import com.lorlezo.monk.model.Offer;
import com.lorlezo.monk.utils.ApiClient;
import com.lorlezo.monk.utils.ResponseListener;
import com.lorlezo.monk.utils.SessionPrefs;
import com.lorlezo.monk.view.home.HomeActivity;
import com.lorlezo.monk.view.welcome.WelcomeActivity;

import java.util.UUID;

public class SplashActivity extends Activity {

    private String tag = SplashActivity.class.getSimpleName();

    // The stored email and password are tried once: offers refused after that open Welcome
    private boolean signedInAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // This call passes the context, and it comes before every later getInstance() call in this
        // class, none of which pass one.
        SessionPrefs.getInstance(SplashActivity.this);
        // A new random id is made and saved on every launch, with its hex letters in upper case.
        String deviceId = UUID.randomUUID().toString().toUpperCase();

        SessionPrefs.getInstance().saveDeviceId(deviceId);

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            accessToken.isExpired();
        }

        fetchAction();
    }

    private void fetchAction() {
        ApiClient.getAuthMonk(this, new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                Log.e(tag, "getAction onSuccess: " + response);
                try {
                    // Only a "success" value of "1", in any letter case, schedules the next step.
                    // A missing key throws JSONException and closes the screen.
                    if (new org.json.JSONObject(response).getString("success")
                            .equalsIgnoreCase("1")) {
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //If logged in, get plans
                                if (SessionPrefs.getInstance().isLoggedIn()) {
                                    loadPlans();
                                } else {
                                    openWelcome();
                                }
                            }
                        }, 1500);
                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                    closeWithError();
                }
            }

            @Override
            public void onError(String error) {
                Log.e(tag, "getAction onFailure: "+ error);
                closeWithError();
            }
        });
    }

    private void loadPlans() {
        ApiClient.getPlans(this, new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (new org.json.JSONObject(response).getString("message")
                            .equalsIgnoreCase("OK")) {

                        // Both shared lists are emptied first, so a retry after login refills them
                        // instead of adding the same offers twice, even when an earlier pass
                        // stopped partway through.
                        Offer.getPrayForMe().clear();
                        Offer.getPrayForMyWish().clear();

                        org.json.JSONObject planObj =
                                new org.json.JSONObject(response).getJSONObject("plan");

                        org.json.JSONArray prayForMeObj = planObj.getJSONArray("PrayForMe");

                        // Each entry must carry offerId, offerTitle, offerCost, duration and
                        // repetition. A missing key throws JSONException, and the catch below then
                        // calls login().
                        for (int index = 0; index < prayForMeObj.length(); index++) {
                            org.json.JSONObject offerObj = prayForMeObj.getJSONObject(index);

                            String offerId = offerObj.getString("offerId");
                            String offerTitle = offerObj.getString("offerTitle");
                            String offerCost = offerObj.getString("offerCost");
                            String offerDuration = offerObj.getString("duration");
                            String offerRepetition = offerObj.getString("repetition");

                            Offer.addPrayForMe(new Offer(offerObj.getString("offerId"),
                                    offerObj.getString("offerTitle"),
                                    offerObj.getString("offerCost"),
                                    offerObj.getString("duration"),
                                    offerObj.getString("repetition")));
                        }

                        // The key must match exactly as written here, with a capital "YW". The
                        // second list is filled the same way as the first.
                        org.json.JSONArray prayForMyWishObj = planObj.getJSONArray("PrayForMYWish");

                        for (int index = 0; index < prayForMyWishObj.length(); index++) {
                            org.json.JSONObject offerObj = prayForMyWishObj.getJSONObject(index);

                            String offerId = offerObj.getString("offerId");
                            String offerTitle = offerObj.getString("offerTitle");
                            String offerCost = offerObj.getString("offerCost");
                            String offerDuration = offerObj.getString("duration");
                            String offerRepetition = offerObj.getString("repetition");

                            Offer.addPrayForMyWish(new Offer(offerObj.getString("offerId"),
                                    offerObj.getString("offerTitle"),
                                    offerObj.getString("offerCost"),
                                    offerObj.getString("duration"),
                                    offerObj.getString("repetition")));
                        }
                        Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                        // NEW_TASK together with CLEAR_TASK removes every activity below Home, so
                        // pressing Back from Home does not return to the splash screen.
                        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        //Login and get Plans
                        login();
                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                    //Login and get Plans
                    login();
                }
            }

            @Override
            public void onError(String error) {
                //Login and get Plans
                login();
            }
        });
    }

    private void login() {
        // Trace: plans fail, so login() sets the flag and signs in. Plans fail again, so login()
        // now finds the flag set and opens the welcome screen instead of sending a third request.
        if (signedInAgain) {
            openWelcome();
            return;
        }
        signedInAgain = true;
        ApiClient.userLogin(this, SessionPrefs.getInstance().getEmail(),
                SessionPrefs.getInstance().getPassword(),
                new ResponseListener() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            org.json.JSONObject userObj =
                                    new org.json.JSONObject(response)
                                            .getJSONObject("data");

                            // The token, login state, email and password from the response are
                            // stored before loadPlans runs again.
                            SessionPrefs.getInstance().saveAuthToken(userObj.getString("authToken"));
                            SessionPrefs.getInstance().saveLoginState(true);
                            SessionPrefs.getInstance().saveEmail(userObj.getString("email"));
                            SessionPrefs.getInstance().savePassword(userObj.getString("password"));
                            loadPlans();
                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                            // A response without a data object, or without any of the four keys,
                            // ends on the welcome screen. Values saved before the failing key
                            // remain stored.
                            openWelcome();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        openWelcome();
                    }
                });
    }

    // The device check could not be made: say so and close, rather than stay on the splash screen
    void closeWithError() {
        Toast.makeText(this, R.string.server_error, Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * finish() removes the splash screen, so pressing Back from the welcome screen does not return
     * here.
     */
    void openWelcome() {
        Intent welcomeIntent = new Intent(SplashActivity.this,
                WelcomeActivity.class);
        startActivity(welcomeIntent);
        finish();
    }
}
