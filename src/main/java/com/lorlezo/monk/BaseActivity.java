/*
 * Base activity that the app's screens can extend for a shared spinner dialog, form checks,
 * bottom-navigation wiring and keyboard hiding. The dialog lives in one static field, so
 * showProgress and dismissProgress work across activities and from static callers such as
 * ApiClient, which pairs them around its network calls.
 */
package com.lorlezo.monk;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lorlezo.monk.view.home.HomeActivity;

public class BaseActivity extends AppCompatActivity {
    private String className = BaseActivity.class.getSimpleName();
    /**
     * Only the latest dialog from showProgress is held here, so dismissProgress closes that one;
     * an earlier dialog is no longer referenced.
     */
    private static ProgressDialog progressDialog;

    public static void showProgress(Context context, String msg) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(msg);
        // Not cancelable, so the back key does not close the spinner; it stays until
        // dismissProgress runs.
        dialog.setCancelable(false);
        dialog.show();
        progressDialog = dialog;
    }

    public static void dismissProgress() {
        if (progressDialog != null)
            progressDialog.dismiss();
        // Cleared so a second call finds null and does nothing.
        progressDialog = null;
    }

    public boolean isValidEmail(CharSequence target) {
        return (!TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }

    public boolean isValidPassword(String data) {
        // Requires a non-null string; "abcd" fails and "abcde" passes.
        if (data.length() < 5) {
            return false;
        }
        return true;
    }

    /**
     * Call after the layout holding R.id.navigation is set, since findViewById would otherwise
     * return null.
     */
    public void setupNavigation() {
        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);

        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.home:
                        startActivity(new Intent(BaseActivity.this, HomeActivity.class));
                        finish();
                        return true;
                    case R.id.my_prayers:
                        startActivity(new Intent(BaseActivity.this, HomeActivity.class)
                                .putExtra("navigation", R.id.my_prayers));
                        finish();
                        return true;
                }
                // Any other item returns false, so the view does not show it as selected.
                return false;
            }
        });

        // With this listener set, tapping the current item no longer reaches the selected
        // listener, so the screen is not restarted.
        navigation.setOnNavigationItemReselectedListener(new BottomNavigationView.OnNavigationItemReselectedListener() {
            @Override
            public void onNavigationItemReselected(MenuItem item) {
                // Reselecting the current item does nothing
            }
        });

    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = this.getCurrentFocus();
        // With nothing focused, a new View stands in so there is still a view to ask for a window
        // token.
        if (view == null) {
            view = new View(this);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
