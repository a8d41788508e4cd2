/*
 * Drives NoteActivity's note-and-symptom dialog and its calendar under Robolectric, reading
 * results back through a DBHandler opened on the same database. Dialog tests open the dialog from
 * the options menu, find widgets by walking the dialog's view tree, and check what was stored
 * under today's date key. The calendar test seeds the database, taps a day cell found through its
 * getDate method, and checks the two text views. Symptom levels are stored as 30 comma-separated
 * numbers, 0 for unmarked and 1 to 3 for the low, medium and high bars.
 */
package com.renterel.maa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.renterel.maa.database.DBHandler;
import com.renterel.maa.database.DBValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.Calendar;

/**
 * Job 14: NoteActivity's two-tab dialog saves today's note and symptom levels, and its calendar
 * shows a day's note and levels.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteTest {

    /**
     * The texts that the note lookup and the symptom view return for a day with nothing stored.
     */
    private static final String NO_NOTE = "\u0995\u09cb\u09a8 \u09a8\u09cb\u099f \u09aa\u09be\u0993\u09df\u09be \u09af\u09be\u09df \u09a8\u09bf";
    private static final String NO_SYMPTOMS = "\u0995\u09cb\u09a8 \u09b2\u0995\u09cd\u09b7\u09a3 \u09aa\u09be\u0993\u09df\u09be \u09af\u09be\u09df \u09a8\u09bf";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built the same way as the date keys that the seeded rows and the assertions use.
     */
    private final String today = TestSupport.day(Calendar.getInstance(), 0);

    /** Cancel stores nothing; save stores the typed note and the marked levels under today. */
    @Test
    public void dialogSavesTodaysNoteAndLevels() {
        TestSupport.setDates(app, 100);
        NoteActivity notes = Robolectric.buildActivity(NoteActivity.class).setup().get();

        View dialog = openDialog(notes);
        ((EditText) dialog.findViewById(R.id.edit_note)).setText("cancelled");
        // Cancel closes the dialog without writing, so both lookups still report nothing for
        // today.
        button(dialog, "বাতিল").performClick();
        TestSupport.idle(100);
        assertEquals(NO_NOTE, db().getLastNote(today));
        assertEquals("No Symptoms Found", db().getSymptoms(today));

        dialog = openDialog(notes);
        ((EditText) dialog.findViewById(R.id.edit_note)).setText("ঘুম ভালো হয়েছে");
        TabLayout tabs = (TabLayout) find(dialog, TabLayout.class);
        // The second tab holds the symptom list.
        tabs.getTabAt(1).view.performClick();
        TestSupport.idle(100);
        RecyclerView rows = dialog.findViewById(R.id.recycler_view);
        // Row r gets bar r, so rows 0, 1 and 2 are stored as levels 1, 2 and 3.
        int[] bars = {R.id.low_level, R.id.medium_level, R.id.high_level};
        for (int row = 0; row < bars.length; row++) {
            rows.findViewHolderForAdapterPosition(row).itemView.findViewById(bars[row]).performClick();
            // Each tap rebuilds the list, so the loop lets it lay out again before finding the
            // next row's view holder.
            TestSupport.idle(100);
        }
        button(dialog, "সংরক্ষণ").performClick();
        TestSupport.idle(100);

        // Saving dismisses the dialog fragment.
        assertNull(notes.getSupportFragmentManager().findFragmentByTag("simple_dialog"));
        assertEquals("ঘুম ভালো হয়েছে", db().getLastNote(today));
        // Three marked rows followed by 27 unmarked ones make 30 values.
        assertEquals("1,2,3,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0", db().getSymptoms(today));
    }

    /** A tap before the rebuilt list's relayout is dropped; rotating closes the dialog, which opens again. */
    @Test
    public void dialogTakesEarlyTapsAndRotation() {
        TestSupport.setDates(app, 100);
        ActivityController<NoteActivity> controller = Robolectric.buildActivity(NoteActivity.class).setup();
        View dialog = openDialog(controller.get());
        ((TabLayout) find(dialog, TabLayout.class)).getTabAt(1).view.performClick();
        TestSupport.idle(100);
        RecyclerView rows = dialog.findViewById(R.id.recycler_view);
        // Captured before the first tap rebuilds the list, so this row's view is stale when it is
        // tapped below.
        View second = rows.findViewHolderForAdapterPosition(1).itemView;
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.high_level).performClick();
        second.findViewById(R.id.low_level).performClick();
        // The high bar on row 0 is stored as 3, while the stale tap on row 1 leaves its level at
        // 0.
        assertEquals(3, NoteActivity.temp_level[0]);
        assertEquals(0, NoteActivity.temp_level[1]);

        // Recreating the activity, as a rotation does, leaves no dialog fragment behind, and the
        // menu can open it again.
        controller.recreate();
        TestSupport.idle(100);
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("simple_dialog"));
        openDialog(controller.get());
    }

    /** Picking a day shows its note and its named levels; a day with nothing stored says so. */
    @Test
    public void calendarShowsTheDaysNoteAndLevels() throws Exception {
        TestSupport.setDates(app, 100);
        db().addNote(today, "পা ফোলা");
        // Index 1 at level 1 (low) and index 29 at level 3 (high); every other value is 0.
        db().addSymptoms(today, "0,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,3");
        NoteActivity notes = Robolectric.buildActivity(NoteActivity.class).setup().get();
        TextView note = notes.findViewById(R.id.Note);
        TextView symptoms = notes.findViewById(R.id.Symptoms);

        dayView(notes, CalendarDay.today()).performClick();
        TestSupport.idle(500);
        assertEquals("তারিখ: " + today + "\n\nপা ফোলা", note.getText().toString());
        // Entries are numbered in display order, so symptoms 1 and 29 become the first and second
        // lines.
        assertEquals("১. " + DBValues.Symptoms[1] + ": " + notes.getString(R.string.low) + "\n\n"
                + "২. " + DBValues.Symptoms[29] + ": " + notes.getString(R.string.high) + "\n\n", symptoms.getText().toString());

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        dayView(notes, CalendarDay.from(yesterday)).performClick();
        TestSupport.idle(500);
        // Yesterday has no rows, so the note ends with the no-note text after its date header.
        assertTrue(note.getText().toString().endsWith(NO_NOTE));
        assertEquals(NO_SYMPTOMS, symptoms.getText().toString());

        // Each shown level has its own number, up to the thirtieth.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Two days back, all 30 symptoms at level 1.
        db().addSymptoms(TestSupport.day(yesterday, 0), "1" + ",1".repeat(29));
        dayView(notes, CalendarDay.from(yesterday)).performClick();
        TestSupport.idle(500);
        String all = symptoms.getText().toString();
        // With every value set, entry index 18 is the nineteenth line and index 29 the thirtieth,
        // each ending with the low label.
        assertTrue(all.contains("\n\n১৯. " + DBValues.Symptoms[18] + ": "));
        assertTrue(all.endsWith("\n\n৩০. " + DBValues.Symptoms[29] + ": " + notes.getString(R.string.low) + "\n\n"));
    }

    private DBHandler db() {
        // Opens the app's database by its version constant, so writes here and reads by the
        // activity meet.
        return new DBHandler(app, "", null, DBValues.VERSION);
    }

    /** Taps the menu item and returns the dialog's view tree. */
    private static View openDialog(NoteActivity notes) {
        shadowOf(notes).clickMenuItem(R.id.addNoteSymp);
        TestSupport.idle(100);
        DialogFragment fragment = (DialogFragment) notes.getSupportFragmentManager().findFragmentByTag("simple_dialog");
        assertNotNull(fragment);
        assertTrue(fragment.getDialog().isShowing());
        return fragment.getDialog().getWindow().getDecorView();
    }

    /** The calendar's view for day that a user can tap. */
    private static View dayView(NoteActivity notes, CalendarDay day) throws Exception {
        for (View view : all(notes.findViewById(R.id.calendarView))) {
            // Cells are matched by class name, and only shown, enabled ones count, so hidden cells
            // of other months cannot match.
            if (view.getClass().getSimpleName().equals("DayView") && view.isShown() && view.isEnabled()) {
                // getDate is called reflectively, and its result is compared with the requested
                // CalendarDay through equals.
                Method getDate = view.getClass().getMethod("getDate");
                getDate.setAccessible(true);
                if (day.equals(getDate.invoke(view))) {
                    return view;
                }
            }
        }
        // Fails the test when no tappable cell shows that day.
        throw new AssertionError("no view for " + day);
    }

    private static Button button(View root, String text) {
        for (View view : all(root)) {
            if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
                return (Button) view;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private static View find(View root, Class<?> type) {
        for (View view : all(root)) {
            if (type.isInstance(view)) {
                return view;
            }
        }
        throw new AssertionError("no " + type);
    }

    /**
     * Collects the root and all its descendants in depth-first pre-order, so the helpers that use
     * it return the first match in that order.
     */
    private static java.util.List<View> all(View view) {
        java.util.List<View> found = new java.util.ArrayList<>();
        found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
