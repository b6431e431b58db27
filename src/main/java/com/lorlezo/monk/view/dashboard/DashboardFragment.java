/*
 * Dashboard screen that lists the dashboard cards and turns a card tap into a prayer request.
 * onCreateView inflates the layout and calls setupRecyclerView, which creates a PrayerPresenter
 * with this fragment as its view, configures the app bar and wires the adapter. Taps go to the
 * presenter field, which is assigned only through setPresenter. The presenter's replies come back
 * through the two openPrayer methods, which hand off to the hosting activity through
 * MainCallbacks. host is set in onAttach, which runs before onCreateView.
 */
package com.lorlezo.monk.view.dashboard;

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
import com.lorlezo.monk.prayer.PrayerContract;
import com.lorlezo.monk.prayer.PrayerPresenter;
import com.lorlezo.monk.prayer.PrayerType;
import com.lorlezo.monk.view.MainCallbacks;

public class DashboardFragment extends Fragment implements PrayerContract.View {

    private MainCallbacks host;
    private PrayerContract.Presenter presenter;
    private RecyclerView recyclerView;

    private void setupRecyclerView(View view){

        // The new presenter is not stored here. The presenter field is filled only when
        // setPresenter is called, and the click handler below needs it to be non-null by the time
        // a card is tapped.
        new PrayerPresenter(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.db_recycler_view);
        setupAppBar(view);
        DashboardAdapter adapter = new DashboardAdapter(new DashboardAdapter.CardClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Position 0 is the first card ("Pray for me"). Every other position, including 1,
                // goes to onPrayForWish.
                if(position == 0){
                    presenter.onPrayForMe();
                }
                else {
                    presenter.onPrayForWish();
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    private void setupAppBar(View view){

        view.findViewById(R.id.app_bar).setVisibility(View.VISIBLE);
        ImageView close = (ImageView) view.findViewById(R.id.app_bar_close);
        ImageView back = (ImageView) view.findViewById(R.id.app_bar_back);
        ImageView logout = (ImageView) view.findViewById(R.id.app_bar_logout);
        TextView text = (TextView) view.findViewById(R.id.app_bar_text);
        // close is GONE and takes up no space, while back is INVISIBLE and keeps its space in the
        // layout.
        close.setVisibility(View.GONE);
        back.setVisibility(View.INVISIBLE);
        logout.setVisibility(View.VISIBLE);
        text.setVisibility(View.GONE);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // host is non-null here because onAttach assigns it before the view and this
                // listener are created.
                host.logout();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_dashboard, container, false);
        setupRecyclerView(view);
        return view;
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        // The cast throws ClassCastException if the hosting activity does not implement
        // MainCallbacks.
        host = (MainCallbacks) context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setPresenter(PrayerContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void openPrayer(PrayerType type){
        host.showOffer(type);
    }

    @Override
    public void openPrayer(PrayerType type, String title){
        host.showOfferWithTitle(type, title);
    }

}
