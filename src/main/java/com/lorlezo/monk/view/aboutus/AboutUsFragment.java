/*
 * Shows a static About Us page in a WebView, under an app bar that keeps only the title and a
 * logout button visible. Logout is handed to the hosting activity through MainCallbacks, which is
 * set when the fragment attaches.
 */
package com.lorlezo.monk.view.aboutus;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlezo.monk.R;
import com.lorlezo.monk.view.MainCallbacks;

public class AboutUsFragment extends Fragment {

    private MainCallbacks callbacks;
    private static final String TAG = AboutUsFragment.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate( R.layout.fragment_about_us, container, false);
        setupViews(view);
        return view;
    }

    private void setupViews(View view) {
        setupAppBar(view);
        WebView aboutUsWebView = (WebView) view.findViewById(R.id.abt_us_wv);
        aboutUsWebView.loadUrl("file:///android_asset/about_us.html");
    }

    private void setupAppBar(View view) {
        View appBarContainerView = view.findViewById(R.id.app_bar);
        appBarContainerView.setVisibility(View.VISIBLE);
        ImageView close = (ImageView) view.findViewById(R.id.app_bar_close);
        ImageView back = (ImageView) view.findViewById(R.id.app_bar_back);
        ImageView logout = (ImageView) view.findViewById(R.id.app_bar_logout);
        TextView title = (TextView) view.findViewById(R.id.app_bar_text);

        appBarContainerView.setBackgroundResource(R.drawable.gradient_app_bar);
        // Close and back are INVISIBLE, so they still take up their space in the layout, while
        // logout and the title are shown.
        close.setVisibility(View.INVISIBLE);
        back.setVisibility(View.INVISIBLE);
        logout.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.logout();
            }
        });
        title.setText("About Us");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement MainCallbacks fails here with ClassCastException.
        // Attaching comes before onCreateView, so callbacks is set before setupAppBar wires the
        // logout listener.
        callbacks = (MainCallbacks) context;
    }
}
