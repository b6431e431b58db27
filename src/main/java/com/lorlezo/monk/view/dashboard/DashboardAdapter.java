/*
 * Shows a fixed list of dashboard cards in a RecyclerView and reports taps back to a
 * caller-supplied listener. The constructor fills in the two card titles, onCreateViewHolder
 * inflates one card layout per holder, onBindViewHolder writes the title for that position, and
 * each holder forwards its clicks along with its adapter position.
 */
package com.lorlezo.monk.view.dashboard;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlezo.monk.R;

import java.util.ArrayList;
import java.util.List;

public class DashboardAdapter extends RecyclerView.Adapter {

    String tag = "DashBoardRecyclerAdapter";
    private CardClickListener listener;
    /**
     * Card order sets the positions: index 0 is the first title added in the constructor and index
     * 1 is the second. Any listener that branches on position depends on this order.
     */
    private List<String> items = new ArrayList<>();

    public static interface CardClickListener {
        public void onClick(View view, int position);
    }

    public DashboardAdapter(CardClickListener listener){
        this.listener = listener;
        items.add("Pray for me");
        items.add("Pray for my wish");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                            int i) {
        return createCardViewHolder(parent, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder itemHolder, int i) {
        // The cast holds because createCardViewHolder is the only source of holders, whatever the
        // view type.
        bindCard((CardViewHolder) itemHolder, i);
    }

    public void bindCard(CardViewHolder holder, int position){
        holder.title.setText(items.get(position).toString());
    }

    /**
     * viewType is ignored, so every row uses the same card layout. attachToRoot is false because
     * RecyclerView adds the row view to the parent itself.
     */
    public CardViewHolder createCardViewHolder(ViewGroup parent, int viewType){
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_dashboard_card, parent, false);
        return new CardViewHolder(itemView, listener);
    }

    public class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView title;
        private CardClickListener listener;

        public CardViewHolder(View view, CardClickListener listener){
            super(view);
            title = (TextView) view.findViewById(R.id.db_card);
            this.listener = listener;

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition yields RecyclerView.NO_POSITION (-1) when the holder is not bound
            // to a position, and that value is passed on unchanged.
            listener.onClick(v, getAdapterPosition());
        }

    }
}
