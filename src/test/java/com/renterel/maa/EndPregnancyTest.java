/*
 * Robolectric tests that walk the ending flow from MainActivity's menu through EndPreg's delivery
 * picker and confirmation. They then read back the written report file, the share intent and the
 * wiped storage, and open the report. Other tests cover the history list and how
 * ViewReportActivity2 reads files. Every test starts from storageAndPermission, and the waits
 * cover work that runs off the main thread.
 */
package com.renterel.maa;

import static com.renterel.maa.TestSupport.cells;
import static com.renterel.maa.TestSupport.day;
import static com.renterel.maa.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TableLayout;

import androidx.appcompat.app.AlertDialog;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.calendardatepicker.MonthAdapter;
import com.renterel.maa.database.DBHandler;
import com.renterel.maa.database.DBValues;
import com.renterel.maa.database.FilenameGenerator;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Ending the pregnancy (EndPreg, ViewReportActivity2) and the history of reports. */
@RunWith(RobolectricTestRunner.class)
public class EndPregnancyTest {

    private Application app;

    /**
     * Each test starts after TestSupport.forgetSharedFolders, with external storage mounted and
     * write permission granted, which the report writing and the history need.
     */
    @Before
    public void storageAndPermission() throws Exception {
        TestSupport.forgetSharedFolders();
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void endingThePregnancyWritesMailsWipesAndShowsTheReport() throws Exception {
        // The stored dates come back as the menstruation Calendar from which every expected day
        // below is counted.
        Calendar menstruation = TestSupport.setDates(app, 20);
        new PrefData(app).saveNormalData(48f, 160f);
        DBHandler db = new DBHandler(app, "", null, DBValues.VERSION);
        String day1 = day(menstruation, 1);
        String day8 = day(menstruation, 8);
        db.addNote(day1, "first note");
        // Thirty marks each: 1,2,3 then 27 zeros here, and 29 zeros then a final 3 for the second
        // day.
        db.addSymptoms(day1, "1,2,3" + ",0".repeat(27));
        db.addNote(day8, "second note");
        db.addSymptoms(day8, "0,0,0" + ",0".repeat(26) + ",3");
        // Weights are stored by week index; the report gives day 1 week 0's 50.5, day 8 week 1's
        // 52.0 and day 15 the unset 0.0.
        db.addWeight(0, 50.5f);
        db.addWeight(1, 52f);

        TestSupport.soundsLastASecond();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.end_preg);
        Intent toEndPreg = TestSupport.started(main);
        assertEquals(EndPreg.class.getName(), toEndPreg.getComponent().getClassName());
        // The menstruation date travels as a serializable Calendar extra named men, checked here
        // by day of year.
        assertEquals(menstruation.get(Calendar.DAY_OF_YEAR), ((Calendar) toEndPreg.getSerializableExtra("men")).get(Calendar.DAY_OF_YEAR));
        EndPreg endPreg = Robolectric.buildActivity(EndPreg.class, toEndPreg).setup().get();
        assertEquals(new SimpleDateFormat("dd", Locale.ENGLISH).format(menstruation.getTime()), text(endPreg, R.id.menstruationday));
        assertEquals(new SimpleDateFormat("MMMM, yyyy", Locale.ENGLISH).format(menstruation.getTime()), text(endPreg, R.id.menstruationmonth));
        Calendar due = (Calendar) menstruation.clone();
        due.add(Calendar.DAY_OF_MONTH, 280);
        // The due date is the menstruation date plus 280 days, the same rule IntroActivity uses.
        assertEquals(new SimpleDateFormat("dd", Locale.ENGLISH).format(due.getTime()), text(endPreg, R.id.duedate));

        // The delivery date is picked 15 days after the menstruation date, within the picker's range.
        endPreg.findViewById(R.id.box3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CalendarDatePickerDialogFragment picker = (CalendarDatePickerDialogFragment)
                endPreg.getSupportFragmentManager().findFragmentByTag("DATE_PICKER_TAG");
        Calendar last = (Calendar) menstruation.clone();
        // The picker's range runs from the menstruation date to 315 days after it.
        last.add(Calendar.DAY_OF_MONTH, 315);
        assertEquals(0, picker.getMinDate().compareTo(new MonthAdapter.CalendarDay(menstruation)));
        assertEquals(0, picker.getMaxDate().compareTo(new MonthAdapter.CalendarDay(last)));
        Calendar delivery = (Calendar) menstruation.clone();
        delivery.add(Calendar.DAY_OF_MONTH, 15);
        // Calendar's months are already zero-based, so they pass straight through.
        picker.onDayOfMonthSelected(delivery.get(Calendar.YEAR), delivery.get(Calendar.MONTH), delivery.get(Calendar.DAY_OF_MONTH));
        picker.getView().findViewById(com.codetroopers.betterpickers.R.id.done_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new SimpleDateFormat("dd", Locale.ENGLISH).format(delivery.getTime()), text(endPreg, R.id.deliverydate));

        endPreg.findViewById(R.id.end_preg).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        View box4 = endPreg.findViewById(R.id.box4);
        // The writing runs in the background, so the test polls until box4, whose first child
        // opens the report, becomes visible.
        TestSupport.waitFor(() -> box4.getVisibility() == View.VISIBLE);

        File report = new File(Environment.getExternalStorageDirectory(), "reports/report1.csv");
        List<String> lines = Files.readAllLines(report.toPath(), StandardCharsets.UTF_8);
        // Header and initial-weight lines, plus one line per day from day 0 through the delivery
        // on day 15.
        assertEquals(2 + 16, lines.size());
        assertTrue(lines.get(0).startsWith("No \tDates\tWeights\tS1\t"));
        // The first data row holds the initial weight and the count of day records.
        assertEquals("0\t48.0\t16 Records", lines.get(1));
        assertEquals("1\t" + day(menstruation, 0) + "\t50.5" + "\t-".repeat(30) + "\t-", lines.get(2));
        // Marks 1, 2 and 3 print as L, M and H, a zero prints as a dash, and a missing note prints
        // as a dash too.
        assertEquals("2\t" + day1 + "\t50.5\tL\tM\tH" + "\t-".repeat(27) + "\tfirst note", lines.get(3));
        assertEquals("9\t" + day8 + "\t52.0\t-\t-\t-" + "\t-".repeat(26) + "\tH\tsecond note", lines.get(10));
        // Day 15 falls in week 2, which has no weight, so it prints 0.0.
        assertEquals("16\t" + day(menstruation, 15) + "\t0.0" + "\t-".repeat(30) + "\t-", lines.get(17));

        Intent chooser = TestSupport.started(endPreg);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // Shared as a content URI through the app's FileProvider, with read access granted, not as
        // a file path.
        assertEquals("content://com.renterel.maa.fileprovider/external/reports/report1.csv", mail.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertTrue((mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // After ending, the date, the normal weight, the notes, the symptoms and the weights are
        // all gone; missing rows read as the string NULL.
        assertNull(new PrefManager(app).getMenstruationDate());
        assertEquals(0f, new PrefData(app).getNormalWeight(), 0f);
        assertEquals("NULL", db.getLastNoteData(day1));
        assertEquals("NULL", db.getAllSymptoms(day8));
        assertEquals(0f, db.getWeightData()[1], 0f);

        ((ViewGroup) box4).getChildAt(0).performClick();
        Intent toView = TestSupport.started(endPreg);
        assertEquals(ViewReportActivity2.class.getName(), toView.getComponent().getClassName());
        ViewReportActivity2 view = Robolectric.buildActivity(ViewReportActivity2.class, toView).setup().get();
        TestSupport.waitFor(() -> view.findViewById(R.id.reportLayout2).getVisibility() == View.VISIBLE);
        // The report appears as the first child of RelativeLayout2, with the same 18 rows as the
        // file.
        TableLayout table = (TableLayout) ((ViewGroup) view.findViewById(R.id.RelativeLayout2)).getChildAt(0);
        assertEquals(2 + 16, table.getChildCount());
        // Shown row numbers get a dot, and row 0 is labelled Initial Weight.
        assertEquals("0. ,Initial Weight,48.0,", cells(table, 1));
        assertEquals("2.," + day1 + ",50.5,L,M,H" + ",-".repeat(27) + ",first note", cells(table, 3));
        assertEquals("9.," + day8 + ",52.0,-,-,-" + ",-".repeat(26) + ",H,second note", cells(table, 10));

        // Back from EndPreg restarts at SplashActivity with the task cleared, and closes this
        // screen.
        endPreg.onBackPressed();
        Intent restart = TestSupport.started(endPreg);
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(endPreg.isFinishing());
    }

    @Test
    public void historyListsTheReportsAndOpensTheChosenOne() throws Exception {
        TestSupport.setDates(app, 20);
        File reports = new File(Environment.getExternalStorageDirectory(), "reports");
        reports.mkdirs();
        // Two reports, each holding only a header line.
        for (int i = 0; i < 2; i++) {
            // FilenameGenerator hands out report1 and then report2, as the list titles and the
            // chosen path confirm.
            File report = new File(reports, new FilenameGenerator(app).getNewFileName() + ".csv");
            Files.write(report.toPath(), "No \tDates\n".getBytes(StandardCharsets.UTF_8));
        }

        TestSupport.soundsLastASecond();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.history);
        Intent toHistory = TestSupport.started(main);
        assertEquals(HistoryActivity.class.getName(), toHistory.getComponent().getClassName());
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, toHistory).setup().get();
        // History shows its reports as a list in a dialog.
        ListView list = listIn(ShadowDialog.getLatestDialog());
        assertEquals(2, list.getCount());
        assertEquals("1. Report No: 1", list.getItemAtPosition(0));
        assertEquals("2. Report No: 2", list.getItemAtPosition(1));

        // Position 1 is the second report, so its absolute path is passed as path.
        shadowOf(list).performItemClick(1);
        Intent toView = TestSupport.started(history);
        assertEquals(ViewReportActivity2.class.getName(), toView.getComponent().getClassName());
        assertEquals(new File(reports, "report2.csv").getAbsolutePath(), toView.getStringExtra("path"));
    }

    @Test
    public void historyWithNoReportOrAMissingFileSaysSoAndCloses() {
        // With no report names, history toasts and finishes at once.
        HistoryActivity empty = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        assertEquals("No history", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());

        // A name is generated but no file is written, so the list gets an entry whose file is
        // absent.
        new FilenameGenerator(app).getNewFileName();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        shadowOf(listIn(ShadowDialog.getLatestDialog())).performItemClick(0);
        assertEquals("File not Found", ShadowToast.getTextOfLatestToast());
        // A missing file starts no activity and closes the history.
        assertNull(TestSupport.started(history));
        assertTrue(history.isFinishing());
    }

    @Test
    public void viewReportSkipsADamagedRowAndSaysWhenTheFileIsMissing() throws Exception {
        File file = new File(app.getFilesDir(), "report.csv");
        String levels = "\tL".repeat(30);
        // The second day row has only three fields and is dropped; the others keep their own
        // numbers, so 1 and 3 are shown.
        Files.write(file.toPath(), ("No \tDates\tWeights\n0\t48.0\t3 Records\n"
                + "1\t01-03-2026\t50.0" + levels + "\tfirst\n"
                + "2\t02-03-2026\t50.0\n"
                + "3\t03-03-2026\t50.0" + levels + "\tthird\n").getBytes(StandardCharsets.UTF_8));
        ViewReportActivity2 view = Robolectric.buildActivity(ViewReportActivity2.class,
                new Intent(app, ViewReportActivity2.class).putExtra("path", file.getAbsolutePath())).setup().get();
        TestSupport.waitFor(() -> view.findViewById(R.id.reportLayout2).getVisibility() == View.VISIBLE);
        TableLayout table = (TableLayout) ((ViewGroup) view.findViewById(R.id.RelativeLayout2)).getChildAt(0);
        // Header, initial weight and the two whole rows.
        assertEquals(4, table.getChildCount());
        assertEquals("1.", cells(table, 2).split(",")[0]);
        assertEquals("3.,03-03-2026,50.0" + ",L".repeat(30) + ",third", cells(table, 3));
        assertEquals("Please Wait", ShadowToast.getTextOfLatestToast());

        Robolectric.buildActivity(ViewReportActivity2.class,
                new Intent(app, ViewReportActivity2.class).putExtra("path", file.getAbsolutePath() + ".gone")).setup();
        // A path with no file eventually toasts No File Found.
        TestSupport.waitFor(() -> "No File Found".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void viewReportReadsTheFileOnceThoughPausedAndResumed() throws Exception {
        File file = new File(app.getFilesDir(), "report.csv");
        Files.write(file.toPath(), ("No \tDates\tWeights\n0\t48.0\t2 Records\n"
                + "1\t01-03-2026\t50.0" + "\tL".repeat(30) + "\tfirst\n"
                + "2\t02-03-2026\t-" + "\tH".repeat(30) + "\tsecond\n").getBytes(StandardCharsets.UTF_8));
        // AsyncTask work is held back until runAll, so the test decides when the reading happens.
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        ActivityController<ViewReportActivity2> controller = Robolectric.buildActivity(ViewReportActivity2.class,
                new Intent(app, ViewReportActivity2.class).putExtra("path", file.getAbsolutePath())).setup();
        tasks.runAll();
        // Idling delivers the results that the background work posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup tables = controller.get().findViewById(R.id.RelativeLayout2);
        assertEquals(1, tables.getChildCount());
        // Each row is shown as the line it was read from, though the reading ran ahead.
        TableLayout table = (TableLayout) tables.getChildAt(0);
        assertEquals("0. ,Initial Weight,48.0,", cells(table, 1));
        // A dash weight passes through as text.
        assertEquals("2.,02-03-2026,-" + ",H".repeat(30) + ",second", cells(table, 3));

        // Pausing and resuming must not read the file again or add a second table.
        controller.pause().resume();
        tasks.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tables.getChildCount());
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.reportLayout2).getVisibility());
    }

    /**
     * Returns the first ListView found in the dialog's window.
     */
    private static ListView listIn(Dialog dialog) {
        return (ListView) find(dialog.getWindow().getDecorView(), ListView.class);
    }

    /**
     * Depth-first search that returns the first view of the given type, the given view included,
     * or null.
     */
    private static View find(View view, Class<?> kind) {
        if (kind.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), kind);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
