/*
 * Note page of the tabbed dialog. On view creation it reads today's stored note through its own
 * DBHandler and prefills the edit box, treating a fixed placeholder reply as no note. After every
 * edit it passes the box's whole text to the INoteTextChange listener given to newInstance, which
 * then decides what is stored. saveData is a separate path that writes a non-empty note directly
 * to Values.todayNote and the database.
 */
package com.renterel.maa;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.renterel.maa.database.DBHandler;
import com.renterel.maa.database.DBValues;

import java.util.Calendar;

public class NoteDialogPageFragment extends Fragment {
    private int randomNumber;
    private EditText edit_note;
    private DBHandler dbHandler;
    private INoteTextChange iNoteTextChange;


    /**
     * The system recreates the page through this constructor, with no listener.
     */
    public NoteDialogPageFragment() {
    }

    /**
     * The listener is held only in this field. A page recreated through the no-argument
     * constructor has a null listener, so its edits are not reported; afterTextChanged checks for
     * that.
     */
    public NoteDialogPageFragment(INoteTextChange iNoteTextChange) {
        this.iNoteTextChange=iNoteTextChange;
    }

    public static NoteDialogPageFragment newInstance(INoteTextChange iNoteTextChange) {
        NoteDialogPageFragment fragment = new NoteDialogPageFragment(iNoteTextChange);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * handler for reading and saving today's note in the internal database
         * **/
        dbHandler = new DBHandler(getContext(), "", null, DBValues.VERSION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_layout_note, container, false);

        /** Note section Starts **/

        Calendar calendar = Calendar.getInstance();
        // Builds today's dd-MM-yyyy database key with a two-digit day and month, adding 1 to the
        // zero-based Calendar month.
        String dateToday = "" + (calendar.get(Calendar.DAY_OF_MONTH) < 10 ? ("0" + calendar.get(Calendar.DAY_OF_MONTH)) : calendar.get(Calendar.DAY_OF_MONTH)) + "-" +
                (("" + ((calendar.get(Calendar.MONTH)) + 1 < 10 ? ("0" + ((calendar.get(Calendar.MONTH) + 1))) : (calendar.get(Calendar.MONTH) + 1)))) + "-" +
                calendar.get(Calendar.YEAR);
        edit_note = view.findViewById(R.id.edit_note);

        String lastNote = dbHandler.getLastNote(dateToday);
        // The placeholder string is replaced by an empty string, so the edit box is left blank
        // instead of showing it.
        if (lastNote.equals("\u0995\u09cb\u09a8 \u09a8\u09cb\u099f \u09aa\u09be\u0993\u09df\u09be \u09af\u09be\u09df \u09a8\u09bf")) lastNote = "";

        if (lastNote.length() > 0)
            edit_note.setText(lastNote);

        /** Note section Ends **/

        edit_note.addTextChangedListener(new TextWatcher() {
            // Sends the full text after each change, so the listener always holds the latest whole
            // note.
            @Override public void afterTextChanged(Editable s) {
                if(iNoteTextChange!=null)
                    iNoteTextChange.onNoteTextChange(edit_note.getText().toString());
            }
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });


        return view;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateUI();
    }

    public void updateUI() {}

    /**
     * Writes the box's text under today's key only when it is non-empty, closing dbHandler after
     * the write.
     */
    private void saveData() {
        Calendar calendar = Calendar.getInstance();
        String dateToday = "" + (calendar.get(Calendar.DAY_OF_MONTH) < 10 ? ("0" + calendar.get(Calendar.DAY_OF_MONTH)) : calendar.get(Calendar.DAY_OF_MONTH)) + "-" +
                (("" + ((calendar.get(Calendar.MONTH)) + 1 < 10 ? ("0" + ((calendar.get(Calendar.MONTH) + 1))) : (calendar.get(Calendar.MONTH) + 1)))) + "-" +
                calendar.get(Calendar.YEAR);
        String note = edit_note.getText().toString();
        if (note.length() > 0) {
            Values.todayNote = note;
            dbHandler.addNote(dateToday, note);
            dbHandler.close();
        }

    }
}
