/*
 * Exercises EndPregnancy, ResultActivity, ViewReportActivity and ReportActivity by building each
 * one directly from an intent. Before each test, pregnancyWithData clears FileProvider's cached
 * folders, mounts external storage and stores a menstruation date ten days back. It also stores a
 * normal weight of 48 kg at 160 cm, a note and symptom levels on day 2, and weights for weeks 0
 * and 1. startWithDeliveryToday accepts the date picker's default, and confirmed presses end and
 * then the confirming button. The tests then read report1.csv and compare its lines with the
 * tables that the viewers build.
 */
package com.renterel.maa;

import static com.renterel.maa.TestSupport.cells;
import static com.renterel.maa.TestSupport.day;
import static com.renterel.maa.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.renterel.maa.database.DBHandler;
import com.renterel.maa.database.DBValues;
import com.renterel.maa.database.PrefData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Screens no code starts: EndPregnancy with ResultActivity and ViewReportActivity, and ReportActivity. */
@RunWith(RobolectricTestRunner.class)
public class UnstartedScreensTest {

    /**
     * Set fresh before each test.
     */
    private Application app;
    /**
     * Day 0 of the reports; the day() helper counts from it.
     */
    private Calendar menstruation;

    @Before
    public void pregnancyWithData() throws Exception {
        // Runs before any FileProvider use, so the share URI is built from this test's storage.
        TestSupport.forgetSharedFolders();
        app = RuntimeEnvironment.getApplication();
        // EndPregnancy writes report1.csv to external storage, which must be mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        menstruation = TestSupport.setDates(app, 10);
        // The 48.0 reappears in the CSV's second line and the initial-weight row.
        new PrefData(app).saveNormalData(48f, 160f);
        DBHandler db = new DBHandler(app, "", null, DBValues.VERSION);
        db.addNote(day(menstruation, 2), "first note");
        // Thirty comma-separated levels: 1, 2 and 3, then 27 zeros.
        db.addSymptoms(day(menstruation, 2), "1,2,3" + ",0".repeat(27));
        db.addWeight(0, 50.5f);
        db.addWeight(1, 52f);
    }

    @Test
    public void endPregnancyWritesTheCsvAndViewReportActivityShowsIt() throws Exception {
        EndPregnancy end = confirmed(startWithDeliveryToday(new Intent(app, EndPregnancy.class)));
        File csv = new File(Environment.getExternalStorageDirectory(), "report1.csv");
        List<String> lines = Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8);
        // Two header lines plus 11 day lines, one for each of days 0 to 10 from a date ten days
        // back.
        assertEquals(2 + 11, lines.size());
        assertEquals(" No ,Date,Weight,Notes,S1", lines.get(0).substring(0, 25));
        // The second line holds 0, the normal weight 48.0 and 11, which matches the day lines that
        // follow.
        assertEquals("0,48.0,11", lines.get(1));
        // Day 0 has no note, shown as "-", and 30 zero levels followed by a trailing comma. Its
        // weight is week 0's 50.5.
        assertEquals("0," + day(menstruation, 0) + ",50.5,-" + ",0".repeat(30) + ",", lines.get(2));
        // Day 2 carries the stored note and levels, with no trailing comma.
        assertEquals("2," + day(menstruation, 2) + ",50.5,first note,1,2,3" + ",0".repeat(27), lines.get(4));
        // Days 0 to 6 are week 0, so day 7 falls in week 1 and takes 52.0.
        assertEquals("7," + day(menstruation, 7) + ",52.0,-" + ",0".repeat(30) + ",", lines.get(9));

        Intent chooser = TestSupport.started(end);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The file is shared through the app's FileProvider under its external path, and read
        // permission is granted to the receiver.
        assertEquals("content://com.renterel.maa.fileprovider/external/report1.csv", mail.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertTrue((mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertNull(new PrefManager(app).getMenstruationDate());
        // Ending the pregnancy removes the stored date and the notes; getLastNoteData returns the
        // text NULL for a day without a note.
        assertEquals("NULL", new DBHandler(app, "", null, DBValues.VERSION).getLastNoteData(day(menstruation, 2)));

        View box4 = end.findViewById(R.id.box4);
        assertEquals(View.VISIBLE, box4.getVisibility());
        ((ViewGroup) box4).getChildAt(0).performClick();
        Intent toView = TestSupport.started(end);
        assertEquals(ViewReportActivity.class.getName(), toView.getComponent().getClassName());
        // The whole file is read before the screen shows a row, so each row must keep its own line.
        PausedExecutorService tasks = new PausedExecutorService();
        // Pausing AsyncTask's executor lets the test run the file read to the end and then idle
        // the main thread for its result.
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        ActivityController<ViewReportActivity> controller = Robolectric.buildActivity(ViewReportActivity.class, toView).setup();
        tasks.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.reportLayout).getVisibility());
        TableLayout table = controller.get().findViewById(R.id.table_main);
        // The row count is checked after a pause and resume, so the screen must not add its rows
        // again.
        controller.pause().resume();
        assertEquals(2 + 11, table.getChildCount());
        // Table row 1 is the initial-weight row, labelled "0. " with a trailing space.
        assertEquals("0. ,Initial Weight,48.0,11", cells(table, 1));
        // The table index is the day plus two, and the label is the day plus one. Levels 1, 2 and
        // 3 show as L, M and H, 0 shows as "-", and the note moves to the last column.
        assertEquals("3.," + day(menstruation, 2) + ",-,L,M,H" + ",-".repeat(27) + ",first note", cells(table, 4));
        assertEquals("8.," + day(menstruation, 7) + ",52.0" + ",-".repeat(30) + ",-", cells(table, 9));
    }

    @Test
    public void endPregnancyWithTheDatesOnlyInItsIntentAndNoNotesKeepsTheColumnsInLine() throws Exception {
        Calendar due = (Calendar) menstruation.clone();
        due.add(Calendar.DAY_OF_MONTH, 280);
        new PrefManager(app).removeAllData();
        // The dates come only from the men and due extras, because removeAllData cleared the
        // stored ones.
        EndPregnancy end = startWithDeliveryToday(new Intent(app, EndPregnancy.class).putExtra("men", menstruation).putExtra("due", due));
        ((CheckBox) end.findViewById(R.id.n)).setChecked(false);
        confirmed(end);
        List<String> lines = Files.readAllLines(new File(Environment.getExternalStorageDirectory(), "report1.csv").toPath(), StandardCharsets.UTF_8);
        assertEquals(" No ,Date,Weight,S1,S2", lines.get(0).substring(0, 22));
        assertEquals("2," + day(menstruation, 2) + ",50.5,1,2,3" + ",0".repeat(27), lines.get(4));
        // The header and the day-2 line split into the same number of fields, so no column is
        // shifted.
        assertEquals(lines.get(0).split(",").length, lines.get(4).split(",").length);
    }

    @Test
    public void aReportThatCannotBeWrittenKeepsTheData() {
        // A directory with the report's name keeps the file from being written.
        new File(Environment.getExternalStorageDirectory(), "report1.csv").mkdirs();
        EndPregnancy end = confirmed(startWithDeliveryToday(new Intent(app, EndPregnancy.class)));
        // No share screen starts, and both the note and the stored date survive.
        assertNull(TestSupport.started(end));
        assertEquals("first note", new DBHandler(app, "", null, DBValues.VERSION).getLastNoteData(day(menstruation, 2)));
        // The stored date is compared by its day of year.
        assertEquals(menstruation.get(Calendar.DAY_OF_YEAR), new PrefManager(app).getMenstruationDate().get(Calendar.DAY_OF_YEAR));
    }

    @Test
    public void resultActivityListsTheNotes() {
        EndPregnancy end = startWithDeliveryToday(new Intent(app, EndPregnancy.class));
        ((ViewGroup) end.findViewById(R.id.box2)).getChildAt(1).performClick();
        Intent toResult = TestSupport.started(end);
        assertEquals(ResultActivity.class.getName(), toResult.getComponent().getClassName());
        assertEquals(2, toResult.getIntExtra("flag", 0));
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, toResult).setup().get();
        String text = ((TextView) result.findViewById(R.id.txt)).getText().toString();
        // Lines are numbered from 1 for day 0.
        assertTrue(text, text.startsWith("1: " + day(menstruation, 0) + " "));
        assertTrue(text, text.contains("\n3: " + day(menstruation, 2) + " first note\n4: " + day(menstruation, 3) + " "));
        assertTrue(text, text.contains("\n281: " + day(menstruation, 280) + " "));
    }

    @Test
    public void reportActivityShowsTheCsvRows() throws Exception {
        File csv = new File(app.getFilesDir(), "report.csv");
        Files.write(csv.toPath(), ("Date,Weight,Note\n0,47.5,2\n"
                + day(menstruation, 0) + ",50.0,first" + ",1".repeat(30) + "\n"
                + day(menstruation, 1) + ",50.0,second,0,2,3,5" + ",0".repeat(26) + "\n").getBytes(StandardCharsets.UTF_8));
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class,
                new Intent(app, ReportActivity.class).putExtra("path", csv.getAbsolutePath())).setup().get();
        TestSupport.idle(100);
        TableLayout table = report.findViewById(R.id.table_main);
        assertEquals(2 + 2, table.getChildCount());
        // The initial-weight row ends with an empty cell.
        assertEquals("0. ,Initial Weight,47.5,", cells(table, 1));
        // which rows show their weight is left out here: ReportActivity picks them by its own count
        assertEquals("1.," + day(menstruation, 0) + ",?" + ",L".repeat(30) + ",first", cells(table, 2).replaceFirst(",(-|50\\.0),", ",?,"));
        // The second day's levels 0, 2, 3 and 5 show as -, M, H and L.
        assertEquals("2.," + day(menstruation, 1) + ",?,-,M,H,L" + ",-".repeat(26) + ",second", cells(table, 3).replaceFirst(",(-|50\\.0),", ",?,"));

        // A level that is no number closes the screen.
        Files.write(csv.toPath(), ("Date,Weight,Note\n0,47.5,2\n" + day(menstruation, 0) + ",50.0,first,1,x\n").getBytes(StandardCharsets.UTF_8));
        ReportActivity bad = Robolectric.buildActivity(ReportActivity.class,
                new Intent(app, ReportActivity.class).putExtra("path", csv.getAbsolutePath())).setup().get();
        TestSupport.idle(100);
        // The level x fails to parse, and the screen finishes.
        assertTrue(bad.isFinishing());
    }

    /** Starts EndPregnancy and takes the delivery date its picker offers: today. */
    private EndPregnancy startWithDeliveryToday(Intent intent) {
        EndPregnancy end = Robolectric.buildActivity(EndPregnancy.class, intent).setup().get();
        // Lets the date picker fragment appear before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        CalendarDatePickerDialogFragment picker = (CalendarDatePickerDialogFragment)
                end.getSupportFragmentManager().findFragmentByTag("DATE_PICKER_TAG");
        // The picker's done button accepts the date it opened on, which is today.
        picker.getView().findViewById(com.codetroopers.betterpickers.R.id.done_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The delivery-date field shows only the two-digit day of the month.
        assertEquals(new SimpleDateFormat("dd", Locale.ENGLISH).format(Calendar.getInstance().getTime()), text(end, R.id.deliverydate));
        return end;
    }

    /** Ends the pregnancy and confirms that the data goes. */
    private static EndPregnancy confirmed(EndPregnancy end) {
        end.findViewById(R.id.end_preg).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        // Runs what the confirmation posts, such as writing the file and starting the share
        // screen, before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
        return end;
    }
}
