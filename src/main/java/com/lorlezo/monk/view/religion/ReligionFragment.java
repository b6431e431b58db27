/*
 * Keeps the prayer type and the wish passed through newInstance and carries them across the
 * religion choice. onAttach takes the activity as MainCallbacks. onCreateView reads the arguments,
 * then setupViews creates the LoginPresenter and the adapter. A tapped religion goes to
 * presenter.onLogin together with the wish. When the presenter calls showCredentials, openReligion
 * asks the host for showOfferDetails with the type, religion and wish. The app bar offers logout
 * and a back action through host.goBack.
 */
package com.lorlezo.monk.view.religion;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlezo.monk.R;
import com.lorlezo.monk.login.LoginContract;
import com.lorlezo.monk.login.LoginPresenter;
import com.lorlezo.monk.prayer.PrayerType;
import com.lorlezo.monk.view.MainCallbacks;

/**
 * Lists religions; a tap sends the chosen name and the stored wish to the login presenter,
 * which answers through showCredentials.
 */
public class ReligionFragment extends Fragment implements LoginContract.View {

    private RecyclerView recyclerView;
    private MainCallbacks host;

    private LoginContract.Presenter presenter;

    /**
     * Each instance keeps its own, read from the arguments, which are restored with the fragment.
     */
    private PrayerType prayerType;
    private String wish;


    /**
     * Stores prayerType and wish in the caller's Bundle, which becomes the arguments; onCreateView
     * reads the same two keys back.
     */
    public static ReligionFragment newInstance(Bundle instate, PrayerType ptype, String wish ) {
        ReligionFragment religionFragment = new ReligionFragment();
        instate.putSerializable("prayerType", ptype);
        instate.putString("wish", wish);
        religionFragment.setArguments(instate);
        return religionFragment;
    }

    /**
     * Last step of a choice: the host opens the offer details for the given type, religion and
     * wish.
     */
    public void openReligion(PrayerType type, String religion, String wish) {
        host.showOfferDetails(type, religion, wish);
    }

    private void setupViews(View view) {
        // the presenter registers itself through setPresenter
        new LoginPresenter(this);

        recyclerView = (RecyclerView)view.findViewById(R.id.db_recycler_view);
        setupAppBar(view);

        // The adapter's own fixed list supplies the names, so no data is passed in here.
        ReligionAdapter adapter = new ReligionAdapter(new ReligionAdapter.ReligionClickListener() {
            @Override
            public void onClick(View view, int position, String name) {
                // Uses this screen's wish, not a per-row value, so every row sends the same wish.
                presenter.onLogin(name, wish);
            }
        });

        RecyclerView.LayoutManager layout = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layout);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    private void setupAppBar(View view) {
        view.findViewById(R.id.app_bar).setVisibility(View.VISIBLE);

        ImageView closeAppBarBtn = (ImageView)view.findViewById(R.id.app_bar_close);
        ImageView backAppBarBtn = (ImageView)view.findViewById(R.id.app_bar_back);
        ImageView logoutAppBarBtn = (ImageView)view.findViewById(R.id.app_bar_logout);
        TextView appBarTextView = (TextView)view.findViewById(R.id.app_bar_text);

        closeAppBarBtn.setVisibility(View.GONE);
        // INVISIBLE keeps the back button's space in the bar while hiding it; the close button is
        // GONE and takes no space.
        backAppBarBtn.setVisibility(View.INVISIBLE);
        logoutAppBarBtn.setVisibility(View.VISIBLE);
        appBarTextView.setVisibility(View.VISIBLE);

        logoutAppBarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                host.logout();
            }
        });

        backAppBarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                host.goBack();
            }
        });

        // A fixed title, the same for every prayer type.
        appBarTextView.setText("CHOOSE A RELIGION");
    }

    @Override
    public void showCredentials(String religion, String wish) {
        // Uses this screen's prayerType, not a value from the presenter.
        openReligion(prayerType, religion, wish);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_dashboard, container, false);
        // These reads throw NullPointerException when the fragment has no arguments.
        prayerType = (PrayerType) getArguments().getSerializable("prayerType");
        wish = getArguments().getString("wish");

        setupViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the activity does not implement MainCallbacks; host is
        // set before onCreateView, so the app bar and tap handlers can call it.
        host = (MainCallbacks)context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
