/*
 * Shows a month calendar limited to the stored menstruation date through today or the due date.
 * For a tapped day it reads that day's note and symptom levels from the local database and shows
 * them as text. The toolbar item addNoteSymp, or a view wired to initNoteSympPicker, loads today's
 * note and symptom levels into static state. It then opens a two-tab dialog: the note page reports
 * edits through onNoteTextChange, and symptom taps change temp_level through
 * recyclerViewListClicked. Saving writes today's note, if any, and the comma-joined levels under
 * today's date key. A one-time tutorial points at the menu item a second after creation.
 */
package com.renterel.maa;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renterel.maa.database.DBHandler;
import com.renterel.maa.database.DBValues;
import com.renterel.maa.database.RateCheckerClass;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.alvavo.tabdialog.fragment.TabDialogFragment;
import com.alvavo.tabdialog.iface.ISimpleDialogCancelListener;
import com.alvavo.tabdialog.iface.ISimpleDialogListener;
import com.alvavo.tabdialog.iface.IViewPagerAdapterInterface;
import com.alvavo.tabdialog.model.DialogTabItem;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class NoteActivity extends AppCompatActivity
        implements ISimpleDialogListener,
        ISimpleDialogCancelListener, RecyclerViewItemClickListener, INoteTextChange {

    /**
     * Per-symptom levels for today: 0 none, 1 low, 2 medium, 3 high, as parseSymptomsLevel reads
     * them. initTabBuilder fills it from the database and onPositiveButtonClicked writes it back.
     * Because it is static, it is shared by every instance of the activity.
     */
    public static int temp_level[] = new int[DBValues.TOTAL_NUMBER_OF_SYMPTOMS];
    MaterialCalendarView mcv;
    TextView noteText, symptomsText;
    LinearLayout note_lin;
    ScrollView note_scroll;
    Values values;
    /**
     * Static copy of today's last stored note, set in initTabBuilder.
     */
    static String myNote;
    EditText data;
    /**
     * Latest text reported by the note page; while it is empty, saving leaves the stored note
     * untouched.
     */
    String note = "";
    List<Symptoms> symptomsList = new ArrayList<>();
    SymptomAdapter adapter;
    RecyclerView recyclerView;
    TabDialogFragment.TabDialogBuilder tabDialogBuilder;
    private ArrayList<DialogTabItem> items;
    private final Set<Fragment> mMyScheduleFragments = new HashSet<>();
    private DialogFragment dialogFragment;

    Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.demo1));

        setContentView(R.layout.activity_note);

        note_scroll = findViewById(R.id.note_scroll);
        note_lin = findViewById(R.id.focus_note);

        toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);



        PrefManager prefManager = new PrefManager(this);

        int menstrualYear = prefManager.getMenstruationDate().get(Calendar.YEAR);
        int menstrualMonth = prefManager.getMenstruationDate().get(Calendar.MONTH);
        int menstrualDayOfMonth = prefManager.getMenstruationDate().get(Calendar.DAY_OF_MONTH);

        values = new Values();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_arrow_left);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

        }

        mcv = findViewById(R.id.calendarView);
        noteText = findViewById(R.id.Note);
        symptomsText = findViewById(R.id.Symptoms);


        // Weeks start on Friday. The selectable days run from the stored menstruation date to
        // today or the due date, whichever comes first.
        mcv.state().edit()
                .setFirstDayOfWeek(Calendar.FRIDAY)
                .setMinimumDate(CalendarDay.from(menstrualYear, menstrualMonth, menstrualDayOfMonth))
                .setMaximumDate(Calendar.getInstance().before(prefManager.getDueDate()) ? Calendar.getInstance() : prefManager.getDueDate())
                .setCalendarDisplayMode(CalendarMode.MONTHS)
                .commit();


        mcv.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {

                // Builds the dd-MM-yyyy key that the database uses, padding day and month to two
                // digits. CalendarDay months are zero-based here, so day 5 with month index 7
                // becomes "05-08-" followed by the four-digit year.
                String selectedDateString = ((date.getDay() < 10) ? "0" + date.getDay() : "" + date.getDay()) + "-" +
                        ((date.getMonth() + 1 < 10) ? "0" + (date.getMonth() + 1) : "" + (date.getMonth() + 1)) +
                        "-" + date.getYear();

                DBHandler dbHandler = new DBHandler(NoteActivity.this, "", null, DBValues.VERSION);

                String dateNote = "তারিখ: " + selectedDateString + "\n\n" + dbHandler.getLastNote(selectedDateString);//ex. 15-08-2019
                String dateSymp = dbHandler.getSymptoms(selectedDateString);

                dbHandler.close();

                // The "No Symptoms Found" sentinel is kept as is; anything else is taken as a
                // comma list of levels and turned into numbered lines.
                if (!dateSymp.equals("No Symptoms Found")) {
                    dateSymp = parseSymptomsLevel(dateSymp);
                }
                noteText.setText(dateNote);
                // Parsing yields an empty string when every level is 0, so both that case and the
                // sentinel get the same fixed message.
                if (dateSymp.length() == 0 || dateSymp.equals("No Symptoms Found"))
                    dateSymp = "\u0995\u09cb\u09a8 \u09b2\u0995\u09cd\u09b7\u09a3 \u09aa\u09be\u0993\u09df\u09be \u09af\u09be\u09df \u09a8\u09bf";
                symptomsText.setText(dateSymp);

                // Runs 250 ms after the texts are set. It marks the feature as used for the rating
                // check and scrolls to half of the note block's top offset.
                note_scroll.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        new RateCheckerClass(NoteActivity.this).setFeatureUsed();

                        int realScroll = note_lin.getTop();
                        note_scroll.smoothScrollTo(0, realScroll / 2);
                    }
                }, 250L);
            }
        });

        mcv.setDateSelected(Calendar.getInstance(), true);

        showTutorialLater();
    }


    /**
     * Waits one second on a main-thread Handler, then reads the preference at run time, so the
     * tutorial is only shown while it is still unviewed.
     */
    void showTutorialLater() {
        // Show the tutorial after 1s
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                PrefManager prefManager = new PrefManager(NoteActivity.this);
                //if the tutorial hasn't been viewed yet, then show it
                if (!prefManager.getNoteTutorialViewed())
                    initAddNoteTutorial(toolbar);
            }
        }, 1000L);
    }


    void initAddNoteTutorial(Toolbar toolbar) {
        // The target cannot be cancelled. The viewed flag is stored only when the highlighted item
        // itself is tapped, so any other dismissal leaves the tutorial to appear on the next
        // visit.
        TapTargetView.showFor(this, TapTarget.forToolbarMenuItem(toolbar, R.id.addNoteSymp, "টিপস", "আপনার গুরুত্বপূর্ণ নোট এবং শারীরিক লক্ষণসমূহ সংরক্ষণ করুন এখানে")
                .cancelable(false)
                .drawShadow(true)
                .targetCircleColor(R.color.demo3)
                .tintTarget(false), new TapTargetView.Listener() {
            @Override
            public void onTargetClick(TapTargetView view) {
                super.onTargetClick(view);
                PrefManager prefManager = new PrefManager(NoteActivity.this);
                prefManager.setNoteTutorialViewed(true);
            }


            @Override
            public void onTargetDismissed(TapTargetView view, boolean userInitiated) {
                Log.d("TapTargetViewSample", "You dismissed me :(");
            }
        });
    }

    /**
     * Turns a stored level string into readable lines. i picks the symptom name and count picks
     * the serial, so the numbering stays consecutive over only the shown symptoms. For "0,2,0,3",
     * entry 0 is skipped, entry 1 gives Symptoms_Serial[0] + ". " + Symptoms[1] + ": medium", and
     * entry 3 gives Symptoms_Serial[1] with Symptoms[3] and high. Levels outside 1..3 are skipped,
     * and a non-numeric entry throws NumberFormatException.
     */
    private String parseSymptomsLevel(String dateSymp) {

        String[] strTemp = dateSymp.split(",");
        String combinedSymp = "";
        int count = 0;
        for (int i = 0; i < strTemp.length; i++) {
            int curr = Integer.parseInt(strTemp[i]);

            if (curr == 0) continue;
            else if (curr == 1) {
                combinedSymp += DBValues.Symptoms_Serial[count] + ". " + DBValues.Symptoms[i] + ": " + getString(R.string.low) + "\n\n";
            } else if (curr == 2) {
                combinedSymp += DBValues.Symptoms_Serial[count] + ". " + DBValues.Symptoms[i] + ": " + getString(R.string.medium) + "\n\n";
            } else if (curr == 3) {
                combinedSymp += DBValues.Symptoms_Serial[count] + ". " + DBValues.Symptoms[i] + ": " + getString(R.string.high) + "\n\n";
            } else continue;

            //positional identification of the symptoms from that list based on database contents.
            count++;
        }
        return combinedSymp;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_note_symptoms, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // initTabBuilder returns true for every id, so the superclass handler is not reached from
        // here.
        if (initTabBuilder(item.getItemId())) return true;

        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads today's note and symptom levels before any dialog opens, so both dialog pages start
     * from stored data. If no symptoms are stored, a string of zeros is used instead. The stored
     * string must have at least TOTAL_NUMBER_OF_SYMPTOMS entries, because the loop reads that
     * many.
     */
    boolean initTabBuilder(int id){
        myNote = Values.todayNote;
        DBHandler dbHandler = new DBHandler(this, "", null, DBValues.VERSION);
        String s = dbHandler.getSymptoms(getTodaysDate());

        if (s.equals("No Symptoms Found") || s.length() < 1) {
            s = "0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0";
        }
        myNote = dbHandler.getLastNote(getTodaysDate());
        String[] levels = s.split(",");
        for (int i = 0; i < DBValues.TOTAL_NUMBER_OF_SYMPTOMS; i++) {
            int level = Integer.parseInt(levels[i]);
            temp_level[i] = level;
        }
        dbHandler.close();


        // Only the addNoteSymp id opens the dialog; the data loading above still runs for any id.
        if (id == R.id.addNoteSymp) {
            // Every adapter callback goes through retrieveItems, which builds the two tabs once
            // and then returns the cached list.
            tabDialogBuilder = TabDialogFragment.createBuilder(this, getSupportFragmentManager(),
                    new IViewPagerAdapterInterface() {
                        @Override
                        public Fragment getItem(int selectedTabPosition) {
                            return retrieveItems().get(selectedTabPosition).getFragment();
                        }

                        @Override
                        public int getCount() {
                            return retrieveItems().size();
                        }

                        @Override
                        public CharSequence getTitle(int position) {
                            return retrieveItems().get(position).getTitle();
                        }
                    });

            // The subtitle uses English month names, unlike the numeric dd-MM-yyyy key used for
            // storage.
            String dateToday = new SimpleDateFormat("MMMM dd, yyyy", Locale.ENGLISH).format(Calendar.getInstance().getTime());
            // onPositiveButtonClicked and onNegativeButtonClicked check the same request code.
            dialogFragment = tabDialogBuilder
                    .setTitle("আজ কেমন অনুভব করছেন?")
                    .setSubTitle(dateToday)
                    .showBottomDivider()
                    .setPositiveButtonText("সংরক্ষণ")
                    .setNegativeButtonText("বাতিল")
                    .setRequestCode(TestValues.REQUEST_TABBED_DIALOG)
                    .setCancelableOnTouchOutside(true)
                    .show();

            return true;
        }
        return true;
    }

    /**
     * Builds the note and symptom tabs lazily and keeps them in items. Later dialog openings reuse
     * the same fragment instances instead of creating new ones.
     */
    private ArrayList<DialogTabItem> retrieveItems() {

        if (items == null) {
            items = new ArrayList<>();
        }

        if (items.isEmpty()) {
            // The activity is passed as the INoteTextChange listener, so every edit on this page
            // reaches the note field through onNoteTextChange.
            NoteDialogPageFragment noteFragment = NoteDialogPageFragment.newInstance(this);
            items.add(new DialogTabItem(noteFragment, "নোট"));


            SymptomDialogPageFragment symptomFragment = SymptomDialogPageFragment.newInstance();
            items.add(new DialogTabItem(symptomFragment, "লক্ষণ"));

        }

        return items;
    }

    /**
     * The signature matches a layout onClick handler; it opens the same dialog as the menu item.
     */
    public void initNoteSympPicker(View view) {
        initTabBuilder(R.id.addNoteSymp);
    }

    @Override
    public void onPositiveButtonClicked(int requestCode, Dialog dialog) {

        // Only the tabbed dialog's request code, set in initTabBuilder, is handled.
        if (requestCode == TestValues.REQUEST_TABBED_DIALOG) {

            /** Note section Start **/
            Calendar calendar = Calendar.getInstance();
            String dateToday = "" + (calendar.get(Calendar.DAY_OF_MONTH) < 10 ? ("0" + calendar.get(Calendar.DAY_OF_MONTH)) : calendar.get(Calendar.DAY_OF_MONTH)) + "-" +
                    ("" + ((calendar.get(Calendar.MONTH) + 1) < 10 ? ("0" + ((calendar.get(Calendar.MONTH) + 1))) : (calendar.get(Calendar.MONTH) + 1))) + "-" +
                    calendar.get(Calendar.YEAR);
            // An empty note is not written, so clearing the text box leaves the previously stored
            // note in place.
            if (note.length() > 0) {
                values.todayNote = note;
                DBHandler dbHandler = new DBHandler(this, "", null, DBValues.VERSION);
                dbHandler.addNote(dateToday, note);
                dbHandler.close();
            }
            /** Note section Ends **/

            /** Symptoms section Starts **/

            for (int i = 0; i < DBValues.TOTAL_NUMBER_OF_SYMPTOMS; i++) {
                // Copies the edited levels into values.todaySympLevel before building the string
                // to store.
                values.todaySympLevel[i] = temp_level[i];
            }

            String todaySymptomStr = "";
            // Joins the levels with commas and no trailing separator; the levels 0, 2 and 3 become
            // "0,2,3".
            for (int i = 0; i < DBValues.TOTAL_NUMBER_OF_SYMPTOMS; i++) {
                todaySymptomStr += values.todaySympLevel[i];
                if (i < values.todaySympLevel.length - 1) todaySymptomStr += ",";
            }

            DBHandler dbHandler = new DBHandler(this, "", null, DBValues.VERSION);
            // Symptom levels are written on every save, even when none changed.
            dbHandler.addSymptoms(dateToday, todaySymptomStr);
            dbHandler.close();

            /** Symptoms section Ends **/

            if (dialogFragment != null && dialogFragment.isVisible()) {
                dialogFragment.dismiss();
            }
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode, Dialog dialog) {
        if (requestCode == TestValues.REQUEST_TABBED_DIALOG) {
            if (dialogFragment != null && dialogFragment.isVisible()) {
                dialogFragment.dismiss();
            }
        }
    }

    @Override
    public void onCancelled(int requestCode) {
    }

    @Override
    public void onNeutralButtonClicked(int requestCode, Dialog dialog) {
    }

    /**
     * Called by the note page after each edit with the page's full current text, not a change.
     */
    @Override
    public void onNoteTextChange(String writenText) {
        note = writenText;
        Log.e("Note updated", note);
    }

    /**
     * Inflates the note layout straight into parent and fills the edit box with today's stored
     * note. The placeholder string compared below is treated as no note, so the box stays empty in
     * that case.
     */
    private View selectedTabPositionZeroCase(View parent) {
        View myView = getLayoutInflater().inflate(R.layout.tab_layout_note, (ViewGroup) parent);
        /** Note section Starts **/

        Calendar calendar = Calendar.getInstance();
        String dateToday = "" + (calendar.get(Calendar.DAY_OF_MONTH) < 10 ? ("0" + calendar.get(Calendar.DAY_OF_MONTH)) : calendar.get(Calendar.DAY_OF_MONTH)) + "-" +
                ("" + ((calendar.get(Calendar.MONTH) + 1) < 10 ? ("0" + ((calendar.get(Calendar.MONTH) + 1))) : (calendar.get(Calendar.MONTH) + 1))) + "-" +
                calendar.get(Calendar.YEAR);
        data = myView.findViewById(R.id.edit_note);


        DBHandler dbHandler = new DBHandler(this, "", null, DBValues.VERSION);
        String lastNote = dbHandler.getLastNote(dateToday);
        if (lastNote.equals("\u0995\u09cb\u09a8 \u09a8\u09cb\u099f \u09aa\u09be\u0993\u09df\u09be \u09af\u09be\u09df \u09a8\u09bf")) lastNote = "";

        if (lastNote.length() > 0)
            data.setText(lastNote);

        /** Note section Ends **/
        return myView;
    }

    /**
     * Sets up the symptom list with this activity as the click listener, then fills it from
     * temp_level through prepareItemData.
     */
    private void selectedTabPositionOneCase(View parent) {
        View view = getLayoutInflater().inflate(R.layout.tab_layout_symptoms, (ViewGroup) parent);
        recyclerView = view.findViewById(R.id.recycler_view);
        adapter = new SymptomAdapter(symptomsList, this);


        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        prepareItemData();
    }

    /**
     * Returns today's date in the same dd-MM-yyyy form used as the database key: day 3 of the
     * third month gives "03-03-" followed by the year.
     */
    public String getTodaysDate() {


        Calendar calendar = Calendar.getInstance();
        return "" + (calendar.get(Calendar.DAY_OF_MONTH) < 10 ? ("0" + calendar.get(Calendar.DAY_OF_MONTH)) : calendar.get(Calendar.DAY_OF_MONTH)) + "-" +
                ("" + ((calendar.get(Calendar.MONTH) + 1) < 10 ? ("0" + ((calendar.get(Calendar.MONTH) + 1))) : (calendar.get(Calendar.MONTH) + 1))) + "-" +
                calendar.get(Calendar.YEAR);
    }

    /**
     * Rebuilds the whole list from the symptom names and the current temp_level, then refreshes
     * the adapter. adapter must already exist, and temp_level must have at least as many slots as
     * DBValues.Symptoms.
     */
    public void prepareItemData() {

        symptomsList.clear();

        for (int i = 0; i < DBValues.Symptoms.length; i++) {
            Symptoms symptom = new Symptoms(DBValues.Symptoms[i], temp_level[i]);
            symptomsList.add(symptom);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void recyclerViewListClicked(View v, int position) {
        // A tap between a rebuild and the next layout has no position yet.
        if (position == RecyclerView.NO_POSITION) return;


        // The three checks cascade: a tap on low gives 1, medium gives 2, high gives 3, and any
        // other view gives 0. For a tap on medium, lowLevel is 0, mediumLevel is 2 and highLevel
        // stays 2.
        int lowLevel = v.getId() == R.id.low_level ? 1 : 0;

        int mediumLevel = v.getId() == R.id.medium_level ? 2 : lowLevel;

        int highLevel = v.getId() == R.id.high_level ? 3 : mediumLevel;


        // The adapter position indexes temp_level directly, because prepareItemData adds the
        // symptoms in DBValues.Symptoms order.
        temp_level[position] = highLevel;

        prepareItemData();
    }

    private String loadPreviousDataIfAvailable() {
        return "";
    }
}
