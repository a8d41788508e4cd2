/*
 * Fills the whole screen with a vertical list whose rows, and their expanding, are handled by
 * FAQAdapter.
 */
package com.renterel.maa;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The questions; each one expands to its answer.
 */
public class FAQ extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = new RecyclerView(this);
        setContentView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the list itself as well as the activity.
        recyclerView.setAdapter(new FAQAdapter(recyclerView, this));
    }
}
