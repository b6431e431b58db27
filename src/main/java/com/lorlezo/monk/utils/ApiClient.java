/*
 * Static helpers that build Volley requests for the app's backend, queue them on the single
 * RequestManager queue and report each result to a ResponseListener as a raw string, or as the
 * error's toString on failure. Credentials come from SessionPrefs when a request is sent: the
 * device id goes in form bodies and the auth token in an Authtoken header. signUp chains the
 * calls: register, then on success it saves the session and calls loadPlans, which runs getPlans,
 * fills Offer's two lists and opens HomeActivity as a new task. The BaseActivity spinner is shown
 * at the start of that chain and dismissed on each failure path and just before HomeActivity
 * opens.
 */
package com.lorlezo.monk.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.lorlezo.monk.BaseActivity;
import com.lorlezo.monk.model.Offer;
import com.lorlezo.monk.view.home.HomeActivity;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
    private static final String TAG = ApiClient.class.getSimpleName();

    // The servers' address: the system property monk.server, when set, stands for both hosts
    private static String server(String address) {
        return System.getProperty("monk.server", address);
    }

    /**
     * POSTs action GetAuthMonk with the stored device id to the auth host and hands the raw body
     * to the listener; unlike the other authenticated calls it sends no Authtoken header.
     */
    public static void getAuthMonk(final Context context, final ResponseListener listener) {

        StringRequest strReq = new StringRequest(Request.Method.POST, server("http://auth.example") + "/Web/Auth/api.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onSuccess(response);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("volley", "Error: " + error.getMessage());
                error.printStackTrace();
                listener.onError(error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("deviceToken", SessionPrefs.getInstance(context).getDeviceId());
                params.put("action", "GetAuthMonk");
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };

        // Volley runs the request off the main thread and delivers both callbacks on the main
        // thread.
        RequestManager.getInstance(context).addToRequestQueue(strReq);
    }

    /**
     * status is appended to the query string as given, not URL-encoded; for example status "open"
     * gives .../getWishes?status=open.
     */
    public static void getWishes(final Context context, String status, final ResponseListener listener) {
        String currentUrl = server("https://prayers.example") + "/prayForMe/index.php/service/user/getWishes?status=" + status;
        Log.e(TAG, "getWishes: " + currentUrl );
        // With a null body this sends a plain GET; Volley parses the reply into a JSONObject, so a
        // non-JSON reply reaches the error listener instead, and a parsed one is turned back into
        // a string for the listener.
        JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.GET, currentUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e(TAG, "onResponse: " + response.toString());
                listener.onSuccess(response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("PLANS", "onResponse FAILED : " + error);
                listener.onError(error.toString());
            }
        }) {
            @Override
            public Map getHeaders() {
                HashMap<String, String> params = new HashMap();
                params.put("Authtoken", SessionPrefs.getInstance(context).getAuthToken());
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        // Turning off Volley's cache makes every call go to the server for the current wish list.
        strReq.setShouldCache(false);
        RequestManager.getInstance(context).addToRequestQueue(strReq);
    }

    /**
     * POSTs the typed email and password with the device id and returns the raw reply; nothing is
     * saved to SessionPrefs here, so the caller handles the session.
     */
    public static void userLogin(final Context context, final String email, final String password,
                                 final ResponseListener listener) {

        StringRequest strReq = new StringRequest(Request.Method.POST, server("https://prayers.example") + "/prayForMe/index.php/service/userLogin", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onSuccess(response);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("volley", "Error: " + error.getMessage());
                error.printStackTrace();
                listener.onError(error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("deviceToken", SessionPrefs.getInstance(context).getDeviceId());
                params.put("email", email);
                params.put("password", password );

                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };

        RequestManager.getInstance(context).addToRequestQueue(strReq);
    }

    /**
     * POSTs a new wish with the Authtoken header and four form fields, all strings as passed, and
     * returns the raw reply.
     */
    public static void createWish(final Context context, final String religion, final String prayerTypeId, final String transactionId,
                                  final String message, final ResponseListener listener) {

        StringRequest strReq = new StringRequest(Request.Method.POST, server("https://prayers.example") + "/prayForMe/index.php/service/user/createWish",  new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onSuccess(response);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: " + error.getMessage());
                VolleyLog.d("volley", "Error: " + error.getMessage());
                error.printStackTrace();
                listener.onError(error.toString());
            }
        }) {

            @Override
            public Map getHeaders() {
                HashMap<String, String> params = new HashMap();
                params.put("Authtoken", SessionPrefs.getInstance(context).getAuthToken());
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("message",message);
                params.put("prayerTypeId", prayerTypeId);
                params.put("transactionId", transactionId);
                params.put("religion", religion);
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };

        RequestManager.getInstance(context).addToRequestQueue(strReq);
    }

    /**
     * POSTs the caller's field map to the registration endpoint; getParams puts deviceToken into
     * that same map object, so the caller sees that entry afterwards.
     */
    public static void register(final Context context, final Map<String, String> params,
                                final ResponseListener listener) {

        StringRequest strReq = new StringRequest(Request.Method.POST, server("https://prayers.example") + "/prayForMe/index.php/service/userRegistratin",  new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onSuccess(response);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("volley", "Error: " + error.getMessage());
                error.printStackTrace();
                listener.onError(error.toString());

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Written at send time; a deviceToken already in the map is replaced by the stored
                // one.
                params.put("deviceToken", SessionPrefs.getInstance(context).getDeviceId());
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        strReq.setShouldCache(false);
        RequestManager.getInstance(context).addToRequestQueue(strReq);
    }

    /**
     * Loads the plans and, once both offer lists are filled, dismisses the spinner and opens
     * HomeActivity in place of the given activity. Every getPlans outcome ends with the spinner
     * dismissed, but only a fully parsed reply leads to HomeActivity.
     */
    public static void loadPlans(final BaseActivity activity){
        getPlans(activity, new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                Log.e(TAG, "onSuccess: " + response );
                try {
                    // Expected shape: a "plan" object holding the arrays "PrayForMe" and
                    // "PrayForMYWish", each element with string fields offerId, offerTitle,
                    // offerCost, duration and repetition; a missing key throws JSONException and
                    // jumps to the catch.
                    JSONObject object = new JSONObject(response);
                    JSONObject planObj = object.getJSONObject("plan");

                    JSONArray prayerForMeArray = planObj.getJSONArray("PrayForMe");

                    for(int i = 0; i< prayerForMeArray.length(); i++){
                        JSONObject offerObj = prayerForMeArray.getJSONObject(i);
                        String offerId = offerObj.getString("offerId");
                        String offerTitle = offerObj.getString("offerTitle");
                        String offerCost = offerObj.getString("offerCost");
                        String duration = offerObj.getString("duration");
                        String repetition = offerObj.getString("repetition");

                        // Entries are added in array order, after getPlans has already called
                        // Offer.clearAll for this reply.
                        Offer.addPrayForMe(new Offer(offerObj.getString("offerId"), offerObj.getString("offerTitle"),
                                                offerObj.getString("offerCost"), offerObj.getString("duration"),
                                                offerObj.getString("repetition")));
                    }

                    JSONArray prayerForMyWishArray = planObj.getJSONArray("PrayForMYWish");
                    for(int i = 0; i< prayerForMyWishArray.length(); i++){
                        JSONObject offerObj = prayerForMyWishArray.getJSONObject(i);
                        String offerId = offerObj.getString("offerId");
                        String offerTitle = offerObj.getString("offerTitle");
                        String offerCost = offerObj.getString("offerCost");
                        String duration = offerObj.getString("duration");
                        String repetition = offerObj.getString("repetition");

                        Offer.addPrayForMyWish(new Offer(offerObj.getString("offerId"), offerObj.getString("offerTitle"),
                                                offerObj.getString("offerCost"), offerObj.getString("duration"),
                                                offerObj.getString("repetition")));
                    }

                    activity.dismissProgress();

                    Intent openMainActivity = new Intent(activity, HomeActivity.class);
                    // NEW_TASK with CLEAR_TASK starts HomeActivity as the root of a fresh task, so
                    // back from home does not return to any earlier screen.
                    openMainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(openMainActivity);
                    activity.finish();

                } catch (JSONException e) {
                    // A parse failure keeps the user on the current screen; offers added before
                    // the bad entry stay in Offer's lists.
                    e.printStackTrace();
                    activity.dismissProgress();
                }
            }

            @Override
            public void onError(String message) {
                activity.dismissProgress();
            }
        });
    }

    /**
     * Does nothing unless DateFormatter.isNetworkAvailable returns true; then it shows the spinner
     * and registers with the given fields, which must include "password" for the session save
     * below.
     */
    public static void signUp(final BaseActivity activity, final Map<String, String> params) {

        if (DateFormatter.isNetworkAvailable(activity)) {
            activity.showProgress(activity, "");
            register(activity, params, new ResponseListener() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // The reply's status is compared case-insensitively: "fail" shows the
                        // server message and ends the spinner, "success" saves the session and
                        // moves on to loadPlans, which leaves the spinner up until the plans
                        // arrive.
                        if (object.getString("status").equalsIgnoreCase("fail")) {
                            activity.dismissProgress();
                            Toast.makeText(activity, object.getString("message"), Toast.LENGTH_SHORT).show();

                        } else if (object.getString("status").equalsIgnoreCase("success")) {
                            Toast.makeText(activity, object.getString("message"), Toast.LENGTH_SHORT).show();

                            // All fields are read before anything is saved, so a reply missing any
                            // of them, such as mobile, throws JSONException and nothing reaches
                            // SessionPrefs.
                            JSONObject dataObject = object.getJSONObject("data");
                            String userId = dataObject.getString("userId");
                            String username = dataObject.getString("fullName");
                            String email = dataObject.getString("email");
                            String device =dataObject.getString("deviceToken");
                            String mobile = dataObject.getString("mobile");
                            String isActive = dataObject.getString("isActive");
                            String authtoken =  dataObject.getString("authToken");
                            SessionPrefs prefs = SessionPrefs.getInstance(activity);
                            prefs.saveLoginState(true);
                            prefs.saveEmail(email);
                            // The password comes from the submitted map, not the reply;
                            // SessionPrefs stores it encrypted.
                            prefs.savePassword(params.get("password"));
                            prefs.saveAuthToken(authtoken);

                            // Spinner stays up; loadPlans dismisses it when the plan request ends.
                            loadPlans(activity);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        activity.dismissProgress();
                    }
                }

                @Override
                public void onError(String message) {
                    activity.dismissProgress();
                }
            });
        }

    }

    /**
     * GETs the plan list with the Authtoken header and hands the raw reply to the listener; on
     * failure the listener is told and a server error body is logged.
     */
    public static void getPlans(final Context context, final ResponseListener listener) {
        Log.e(TAG, "getPlans: " + server("https://prayers.example") + "/prayForMe/index.php/service/Plan/getPlans");
        StringRequest strReq = new StringRequest(Request.Method.GET, server("https://prayers.example") + "/prayForMe/index.php/service/Plan/getPlans", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Called before the listener, and so even when the reply later fails to parse.
                Offer.clearAll();
                listener.onSuccess(response);
                Log.e(TAG, "onResponse: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("PLANS", "onResponse FAILED : " + error);
                // The listener is told first; the steps below only log.
                listener.onError(error.toString());
                error.printStackTrace();
                NetworkResponse response = error.networkResponse;
                // Only a ServerError that carries a response is decoded: the body is read with the
                // charset from its Content-Type header, UTF-8 if none, and parsed as JSON purely
                // for the log.
                if(error instanceof ServerError && response != null) {
                    try {
                        String res = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers, "utf-8"));

                        JSONObject obj = new JSONObject(res);
                        Log.e(TAG, "onErrorResponse: " + obj);
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }) {

            /**
             * Passing some request headers*/
            @Override
            public Map getHeaders() {
                HashMap<String, String> params = new HashMap();
                params.put("Authtoken", SessionPrefs.getInstance(context).getAuthToken());
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

        };
        // No cache, so each call returns the server's current plans.
        strReq.setShouldCache(false);
        RequestManager.getInstance(context).addToRequestQueue(strReq);
    }
}
