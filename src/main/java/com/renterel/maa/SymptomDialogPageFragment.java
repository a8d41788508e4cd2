/*
 * Shows the symptom list with a level picker per row and keeps the chosen levels in the static
 * NoteActivity.temp_level array rather than in the fragment. prepareItemData rebuilds symptomsList
 * from DBValues.Symptoms and those levels, then refreshes the adapter, which holds the same list.
 * A tap on a level cell comes back through recyclerViewListClicked, which writes the new level and
 * rebuilds.
 */
package com.renterel.maa;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renterel.maa.database.DBHandler;
import com.renterel.maa.database.DBValues;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SymptomDialogPageFragment extends Fragment implements RecyclerViewItemClickListener {
    private int randomNumber;
    private DBHandler dbHandler;
    SymptomAdapter adapter;

    RecyclerView recyclerView;

    /**
     * Shared with the adapter by reference, so it is cleared and refilled in place, never
     * replaced.
     */
    List<Symptoms> symptomsList = new ArrayList<Symptoms>();

    public static SymptomDialogPageFragment newInstance() {
        SymptomDialogPageFragment fragment = new SymptomDialogPageFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbHandler = new DBHandler(getContext(), "", null, DBValues.VERSION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.tab_layout_symptoms, container, false);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        // Passing this makes the fragment the receiver of every level tap.
        adapter = new SymptomAdapter(symptomsList, this);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // Filled only after the adapter exists, since prepareItemData calls notifyDataSetChanged
        // on it.
        prepareItemData();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateUI();
    }

    public void updateUI() {
    }

    public void prepareItemData() {
        symptomsList.clear();
        // Expects temp_level to have at least as many entries as DBValues.Symptoms; index i pairs
        // each name with its level.
        for (int i = 0; i < DBValues.Symptoms.length; i++) {
            Symptoms symptom = new Symptoms(DBValues.Symptoms[i], NoteActivity.temp_level[i]);
            symptomsList.add(symptom);
        }
        adapter.notifyDataSetChanged();
    }

    private void saveData() {
        Calendar c = Calendar.getInstance();
        String date = "" + (c.get(Calendar.DAY_OF_MONTH) < 10 ? "0" + c.get(Calendar.DAY_OF_MONTH) : c.get(Calendar.DAY_OF_MONTH))
                + "-" + (((c.get(Calendar.MONTH) + 1) < 10) ? "0" + (c.get(Calendar.MONTH) + 1) : (c.get(Calendar.MONTH) + 1)) + "-"
                + (c.get(Calendar.YEAR));

        for (int i = 0; i < DBValues.TOTAL_NUMBER_OF_SYMPTOMS; i++) {
            Values.todaySympLevel[i] = NoteActivity.temp_level[i];
        }


        String symptomData = "";
        for (int i = 0; i < DBValues.TOTAL_NUMBER_OF_SYMPTOMS; i++) {
            symptomData += Values.todaySympLevel[i];
            if (i < Values.todaySympLevel.length - 1)
                symptomData += ",";
        }
        dbHandler.addSymptoms(date, symptomData);

    }

    @Override
    public void recyclerViewListClicked(View v, int position) {
        // A tap between a rebuild and the next layout has no position yet.
        if (position == RecyclerView.NO_POSITION) return;
        // The tapped cell's id picks the level: low gives 1, medium 2, high 3, and any other view
        // 0.
        int level = (v.getId()==R.id.low_level)?1:0;
        level = (v.getId()==R.id.medium_level)?2:level;
        level = (v.getId()==R.id.high_level)?3:level;
        // position matches the index in DBValues.Symptoms because the list is built in that order.
        NoteActivity.temp_level[position] = level;
        // Rebuilding the whole list redraws every row so the new colors show.
        prepareItemData();
    }
}
