/*
 * Shows the FAQ questions as an accordion list in which at most one answer is open. The open row's
 * position lives in selectedItem, shared by all view holders. bind resets each row to collapsed; a
 * click collapses the open row if it is on screen, then opens the clicked row unless it was the
 * open one. Questions and answers come from DataProvider's static arrays, matched by position.
 */
package com.renterel.maa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renterel.maa.database.DataProvider;

import net.cachapa.expandablelayout.ExpandableLayout;

public class FAQAdapter extends RecyclerView.Adapter<FAQAdapter.FAQViewHolder> {

    /**
     * Marks that no row is open.
     */
    private static final int UNSELECTED = -1;

    private RecyclerView recyclerView;
    private int selectedItem = UNSELECTED;

    public Context context;

    public FAQAdapter(RecyclerView recyclerView,Context context) {
        this.recyclerView = recyclerView;
        this.context = context;
    }

    @Override
    public FAQViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_faq_row, parent, false);
        return new FAQViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FAQViewHolder holder, int position) {
        holder.bind(position);
    }

    /**
     * The row count follows the question array, so answers needs an entry at each of these
     * positions.
     */
    @Override
    public int getItemCount() {
        return DataProvider.questions.length;
    }



    public class FAQViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ExpandableLayout expandableLayout;
        private TextView expandButton, answer;
        /**
         * Adapter position saved at bind time; onClick uses it instead of asking the RecyclerView.
         */
        private int position;

        public FAQViewHolder(View itemView) {
            super(itemView);
            expandableLayout = itemView.findViewById(R.id.expandable_layout);
            expandButton = itemView.findViewById(R.id.expand_button);
            answer = itemView.findViewById(R.id.answer);
            expandButton.setOnClickListener(this);
            answer.setOnClickListener(this);
        }

        public void bind(int position) {
            this.position = position;
            // A re-bound row shows collapsed, so it no longer counts as the open one.
            if (position == selectedItem) selectedItem = UNSELECTED;

            String question = DataProvider.questions[position];
            expandButton.setText(question);

            expandButton.setSelected(false);
            // collapse(false) closes without animation, since a recycled view may still show
            // another row's open state.
            expandableLayout.collapse(false);
        }

        @Override
        public void onClick(View view) {

            // With nothing open, or the open row off screen, there is no holder and nothing is
            // collapsed here; bind collapses that row when it scrolls back.
            FAQViewHolder holder = (FAQViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedItem);
            if (holder != null) {
                holder.expandButton.setSelected(false);
                holder.expandableLayout.collapse();
            }

            if (position == selectedItem) {
                selectedItem = UNSELECTED;
            } else {
                expandButton.setSelected(true);
                selectedItem = position;

                // The answer text is set only when opening, since a collapsed row doesn't show it.
                String answerText = DataProvider.answers[position];

                answer.setText(answerText);
                expandableLayout.expand();
                // Scrolls after 200 ms, giving the expansion time to start before the row is
                // brought into view.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.smoothScrollToPosition(FAQViewHolder.this.position);
                    }
                }, 200);
            }
        }
    }
}
