/*
 * Holds a fixed list of eleven religion names and shows each one in an item_religion_card row;
 * tapping a row gives the ReligionClickListener the row position and that row's name. The list is
 * filled in the constructor and nothing here changes it afterwards, so a position maps to the same
 * name for the adapter's whole life.
 */
package com.lorlezo.monk.view.religion;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlezo.monk.R;

import java.util.ArrayList;
import java.util.List;

public class ReligionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ReligionClickListener listener;
    private String tag = "ChooseReligionRecyclerAdapter";

    private List<String> religions;

    public interface ReligionClickListener {
        void onClick(View view, final int position, String name);
    }

    /**
     * The insertion order below is the on-screen order, and each string is both the row label and
     * the name sent on a tap.
     */
    public ReligionAdapter(ReligionClickListener listener) {
        religions = new ArrayList<String>();
        this.listener = listener;
        religions.add("Christian Orthodox");
        religions.add("Catholic");
        religions.add("Baptist");
        religions.add("Judaism");
        religions.add("Buddhist");
        religions.add("Hindu");
        religions.add("Muslim");
        religions.add("Jainism");
        religions.add("I don't know");
        religions.add("Random");
        religions.add("All");
    }

    @Override
    public int getItemCount() {
        return religions.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createReligionViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns a ReligionViewHolder.
        bindReligion((ReligionViewHolder) holder, position);
    }

    public void bindReligion(ReligionViewHolder holder, int position) {

        holder.nameText.setText(religions.get(position).toString());
    }

    public ReligionViewHolder createReligionViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_religion_card, parent, false);
        return new ReligionViewHolder(view, listener);
    }

    /**
     * Inner class so that onClick can read the outer adapter's religions list.
     */
    class ReligionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameText;
        private ReligionClickListener listener;

        public ReligionViewHolder(View itemView, ReligionClickListener listener) {
            super(itemView);
            nameText = (TextView)itemView.findViewById(R.id.rlg_card);
            this.listener = listener;

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Looks up the name by the current adapter position; NO_POSITION (-1) would make
            // religions.get throw IndexOutOfBoundsException.
            listener.onClick(view, getAdapterPosition(), religions.get(getAdapterPosition()));
        }
    }
}
