/*
 * Keeps the login session in one private SharedPreferences file: login flag, email, auth token,
 * device id and the password, which is encrypted with an AES key held in the Android keystore. A
 * single instance is created from the first context passed to getInstance(Context), and the
 * no-argument getInstance returns null until that has happened. Every setter writes through one
 * shared editor, most with apply, while saveEmail and savePassword use commit and write
 * synchronously.
 */
package com.lorlezo.monk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class SessionPrefs {
    public static final String PREFS_NAME = "prefs_sh1";
    private static final String PASSWORD_KEY = "password_key";

    private static SessionPrefs instance;

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private SessionPrefs(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Returns null if getInstance(Context) has not run yet in this process.
     */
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

    /**
     * Writes the id only once: the first call sets device_id_set and stores the id, and every
     * later call is ignored, even with a different id.
     */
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
        // Stored as Base64 IV, a colon, then Base64 ciphertext; a null password or a keystore
        // failure surfaces as IllegalStateException from encrypt.
        editor.putString("psd", encrypt(password));
        editor.commit();
    }

    public boolean isDeviceIdSet() { return prefs.getBoolean("device_id_set", false);}

    public String getDeviceId() { return prefs.getString("device_id", ""); }

    /**
     * Only clears the login flag; email, token and password stay stored.
     */
    public void logout(){
        saveLoginState(false);
    }

    public String getEmail(){
        return prefs.getString("email", "");
    }

    // The password is stored encrypted (AES/GCM), with a key that stays in the Android keystore
    private static SecretKey passwordKey() throws Exception {
        // load(null) is required before the Android keystore can be queried.
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        // Reuses the key under this alias, so passwords saved earlier stay decryptable; a new key
        // is made only on first use.
        if (keyStore.containsAlias(PASSWORD_KEY)) {
            return (SecretKey) keyStore.getKey(PASSWORD_KEY, null);
        }
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        generator.init(new KeyGenParameterSpec.Builder(PASSWORD_KEY,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build());
        return generator.generateKey();
    }

    private static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, passwordKey());
            // GCM init in encrypt mode picks a fresh random IV, which is saved in front of the
            // ciphertext because decrypt needs it; standard Base64 has no colon, so the colon
            // cleanly separates the two parts.
            return Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP) + ":"
                    + Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decrypt(String stored) {
        if (stored.isEmpty()) {
            return stored;
        }
        try {
            String[] parts = stored.split(":");
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // 128 bits is the tag length encrypt's default GCM setup appends to the ciphertext, so
            // the same length is needed to check it here.
            cipher.init(Cipher.DECRYPT_MODE, passwordKey(),
                    new GCMParameterSpec(128, Base64.decode(parts[0], Base64.NO_WRAP)));
            return new String(cipher.doFinal(Base64.decode(parts[1], Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            // not this app's encryption, such as a password an earlier version kept in plain text
            return "";
        }
    }

    public String getPassword(){
        // An unset psd reads as empty and comes back empty without touching the keystore.
        return decrypt(prefs.getString("psd", ""));
    }

}
