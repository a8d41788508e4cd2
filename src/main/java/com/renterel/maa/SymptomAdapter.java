/*
 * Binds a list of symptoms to rows that show the name and three level cells, coloring the cells by
 * each symptom's level. Each row's low, medium and high cells forward taps, with the tapped view
 * and the row's adapter position, to the listener given at construction. The adapter itself never
 * changes a level, so any change is up to the listener.
 */
package com.renterel.maa;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class SymptomAdapter extends RecyclerView.Adapter<SymptomAdapter.MyViewHolder> {
    private List<Symptoms> symptomList;
    RecyclerViewItemClickListener itemClickListener;

    /**
     * An inner, non-static class, so its click handlers reach the enclosing adapter's
     * itemClickListener.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView symptomName;
        public View low, medium, high;
        View holder;

        public MyViewHolder(View view) {
            super(view);
            holder = view;
            symptomName = view.findViewById(R.id.symptom_name);
            low = view.findViewById(R.id.low_level);
            medium = view.findViewById(R.id.medium_level);
            high = view.findViewById(R.id.high_level);



            low.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The position is looked up at tap time rather than stored, so it follows
                    // moves; it is RecyclerView.NO_POSITION while the row has no layout position.
                    int pos = getAdapterPosition();
                    itemClickListener.recyclerViewListClicked(v, pos);
                }
            });

            medium.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    itemClickListener.recyclerViewListClicked(v, pos);
                }
            });

            high.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    itemClickListener.recyclerViewListClicked(v, pos);
                }
            });

        }
    }


    public SymptomAdapter(List<Symptoms> symptomList, RecyclerViewItemClickListener listener) {
        // The list is held by reference, so a caller that changes it and calls
        // notifyDataSetChanged sees the change without a new adapter.
        this.symptomList = symptomList;
        itemClickListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_view_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Symptoms symptom = symptomList.get(position);
        holder.symptomName.setText(symptom.getSymptomName());

        int levels = symptom.getSymptomLevel();
        // Level 1 colors only low, 2 colors low and medium, 3 colors all three cells, each level
        // in its own color; any other value, 0 included, grays all three.
        if (levels == 1) {
            holder.low.setBackgroundColor(Color.BLUE);
            holder.medium.setBackgroundColor(Color.LTGRAY);
            holder.high.setBackgroundColor(Color.LTGRAY);
        } else if (levels == 2) {
            holder.low.setBackgroundColor(Color.YELLOW);
            holder.medium.setBackgroundColor(Color.YELLOW);
            holder.high.setBackgroundColor(Color.LTGRAY);
        } else if (levels == 3) {
            holder.low.setBackgroundColor(Color.RED);
            holder.medium.setBackgroundColor(Color.RED);
            holder.high.setBackgroundColor(Color.RED);
        }else{
            holder.low.setBackgroundColor(Color.GRAY);
            holder.medium.setBackgroundColor(Color.GRAY);
            holder.high.setBackgroundColor(Color.GRAY);
        }

    }

    @Override
    public int getItemCount() {
        return symptomList.size();
    }
}
