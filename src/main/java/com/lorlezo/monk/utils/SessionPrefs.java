package com.lorlezo.monk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionPrefs {
    public static final String PREFS_NAME = "prefs_sh1";

    private static SessionPrefs instance;

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private SessionPrefs(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static SessionPrefs getInstance() {
        return instance;
    }

    public static SessionPrefs getInstance(Context context){
        if(instance == null) {
            instance = new SessionPrefs(context);
        }
        return instance;
    }

    public void saveLoginState(boolean state){
        editor.putBoolean("is_user_login", state);
        editor.apply();
    }

    public void saveDeviceId(String id) {
        if(!isDeviceIdSet()) {
            saveDeviceIdSet(true);
            editor.putString("device_id", id);
            editor.apply();
        }
    }

    public void saveDeviceIdSet(boolean value) {
        editor.putBoolean("device_id_set", value);
        editor.apply();
    }

    public void saveAuthToken(String token){
        editor.putString("authToken", token);
        editor.apply();
    }
    public boolean isLoggedIn(){
        return prefs.getBoolean("is_user_login", false);
    }

    public String getAuthToken(){
        return prefs.getString("authToken", "");
    }

    public void saveEmail(String email){
        editor.putString("email", email);
        editor.commit();
    }

    public void savePassword(String password){
        editor.putString("psd", password);
        editor.commit();
    }

    public boolean isDeviceIdSet() { return prefs.getBoolean("device_id_set", false);}

    public String getDeviceId() { return prefs.getString("device_id", ""); }

    public void logout(){
        saveLoginState(false);
    }

    public String getEmail(){
        return prefs.getString("email", "");
    }

    public String getPassword(){
        return prefs.getString("psd", "");
    }

}
