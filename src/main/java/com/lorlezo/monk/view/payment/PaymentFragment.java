/*
 * Payment-success screen whose only action is a done view that clears the activity's entire
 * fragment back stack. It implements HomeContract.View and creates a HomePresenter with itself
 * during setup. host is cast from the attaching context in onAttach.
 */
package com.lorlezo.monk.view.payment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlezo.monk.R;
import com.lorlezo.monk.home.HomeContract;
import com.lorlezo.monk.home.HomePresenter;
import com.lorlezo.monk.view.MainCallbacks;

public class PaymentFragment extends Fragment implements HomeContract.View {

    private MainCallbacks host;
    private HomeContract.Presenter presenter;

    private void setupViews(View view){

        new HomePresenter(this);
        // The loop reads getActivity() on each pass, so it needs the fragment to still be attached
        // when the view is tapped.
        TextView returnHome = (TextView) view.findViewById(R.id.payment_done);
        returnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pop every entry off the back stack
                while ((getActivity().getSupportFragmentManager().getBackStackEntryCount()) > 0) {
                    // Each pop runs at once and lowers the count, so the loop ends at zero
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_payment_successful, container, false);
        setupViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        // Attaching to an activity that does not implement MainCallbacks throws ClassCastException
        // here.
        host = (MainCallbacks) context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setPresenter(HomeContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
