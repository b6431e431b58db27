/*
 * Collects the free-text wish behind a prayer. The prayer type comes from the arguments set by
 * newInstance and chooses the app bar title. The submit button trims the typed text. If nothing
 * remains, it marks the field with an error; otherwise it passes the type and the text to
 * host.showOfferWithTitle. Logout in the app bar calls host.logout.
 */
package com.lorlezo.monk.view.wish;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlezo.monk.R;
import com.lorlezo.monk.prayer.PrayerType;
import com.lorlezo.monk.view.MainCallbacks;

public class WishFragment extends Fragment {

    private MainCallbacks host;

    /**
     * Each instance keeps its own, read from the arguments, which are restored with the fragment.
     */
    private PrayerType prayerType;

    /**
     * Puts prayerType into the caller's Bundle and uses that Bundle as the arguments read back in
     * onCreateView.
     */
    public static WishFragment newInstance(Bundle instate, PrayerType ptype) {
        WishFragment wishFragment = new WishFragment();
        instate.putSerializable("prayerType", ptype);
        wishFragment.setArguments(instate);
        return wishFragment;
    }

    private void setupWishForm(View view) {
        setupAppBar(view);

        Button submitWishBtn = (Button)view.findViewById(R.id.submit_wist_text);
        final EditText wishText = (EditText)view.findViewById(R.id.wish_text);
        wishText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // reset the error message on an editor action
                wishText.setError(null);
                // Returning false leaves the action unhandled, so the editor's default behaviour
                // still runs.
                return false;
            }
        });

        submitWishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Trimming makes blank input count as empty: "   " becomes "" and is rejected,
                // while "  rain  " is sent as "rain".
                String req = wishText.getText().toString().trim();
                if (req.isEmpty()) {
                    wishText.setError("Please write the reason you want to pray for");
                } else {
                    // host was set in onAttach, which runs before this view and its listener
                    // exist.
                    host.showOfferWithTitle(prayerType, req);
                }
            }
        });
    }

    private void setupAppBar(View view) {
        final View appBar =  view.findViewById(R.id.app_bar);
        appBar.setVisibility(View.VISIBLE);

        ImageView closeAppBarBtn = (ImageView)view.findViewById(R.id.app_bar_close);
        ImageView backAppBarBtn = (ImageView)view.findViewById(R.id.app_bar_back);
        ImageView logoutAppBarBtn = (ImageView)view.findViewById(R.id.app_bar_logout);
        TextView appBarTextView = (TextView)view.findViewById(R.id.app_bar_text);

        appBar.setBackgroundResource(R.drawable.gradient_app_bar);
        closeAppBarBtn.setVisibility(View.GONE);
        // INVISIBLE hides the back button but keeps its space; GONE removes the close button from
        // the layout.
        backAppBarBtn.setVisibility(View.INVISIBLE);
        logoutAppBarBtn.setVisibility(View.VISIBLE);
        appBarTextView.setVisibility(View.VISIBLE);

        logoutAppBarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                host.logout();
            }
        });

        logoutAppBarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                host.logout();
            }
        });

        switch(prayerType) {
            case PRAY_FOR_ME:
                appBarTextView.setText(getString(R.string.prar_for_me));
                break;
            case PRAY_FOR_MY_WISH:
                appBarTextView.setText(getString(R.string.prar_for_my_wish));
                break;
            // Other types keep the title that the layout provides.
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_wish, container, false);
        // Read before setupWishForm, because the app bar switch on prayerType throws
        // NullPointerException if the value is null.
        prayerType = (PrayerType) getArguments().getSerializable("prayerType");

        setupWishForm(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the activity does not implement MainCallbacks.
        host = (MainCallbacks)context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
