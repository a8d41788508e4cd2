/*
 * Checks the home screen's tools sheet and the screens it leads to, with each test building its
 * own activities under Robolectric. The sheet test pairs the sheet's text items, in layout order,
 * with the screen class at the same index. The advice and FAQ tests compare the texts shown with
 * DataProvider's arrays. The weight tests drive WeightActivity's dialogs and menu, then read the
 * results back from PrefData, DBHandler and the chart data. The helpers textViews and buttons
 * collect views depth-first, so index 0 is the first view in the layout.
 */
package com.renterel.maa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.renterel.maa.database.DBHandler;
import com.renterel.maa.database.DBValues;
import com.renterel.maa.database.DataProvider;
import com.renterel.maa.database.PrefData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's tools sheet and the screens it opens: advice, FAQ and weight.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    /**
     * Shared by the preferences, database and intents built in these tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Job 10: the FAB expands the sheet; each item collapses it and opens its screen. */
    @Test
    public void sheetItemsOpenTheirScreens() {
        TestSupport.setDates(app, 45); // week 6
        TestSupport.soundsLastASecond();
        // Sounds are given a length first, so their completion can happen during the idle below.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Three seconds lets the home screen's start-up delays and one-second sounds finish before
        // the FAB is used.
        TestSupport.idle(3000);
        View fab = main.findViewById(R.id.fab_main);
        CoordinatorLayout coordinator = main.findViewById(R.id.coordinatorLayout_main);
        View sheet = null;
        // The sheet is the coordinator child whose layout behaviour is a BottomSheetBehavior; if
        // several matched, the last one would be kept.
        for (int i = 0; i < coordinator.getChildCount(); i++) {
            View child = coordinator.getChildAt(i);
            if (((CoordinatorLayout.LayoutParams) child.getLayoutParams()).getBehavior() instanceof BottomSheetBehavior) {
                sheet = child;
            }
        }
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(sheet);
        // Every TextView under the sheet counts as one item, so the sheet must hold exactly six,
        // one per screen in the array.
        List<TextView> items = textViews(sheet, new ArrayList<>());
        Class<?>[] screens = {Food.class, WeightActivity.class, Emergency.class, FAQ.class, NoteActivity.class, Responsibility.class};
        assertEquals(screens.length, items.size());
        for (int i = 0; i < screens.length; i++) {
            // The FAB must be visible again after the previous item collapsed the sheet.
            assertEquals(View.VISIBLE, fab.getVisibility());
            fab.performClick();
            // The idles give the sheet's expand and collapse time to settle before their state is
            // read.
            TestSupport.idle(1000);
            assertEquals(BottomSheetBehavior.STATE_EXPANDED, behavior.getState());
            items.get(i).performClick();
            TestSupport.idle(300);
            assertEquals(BottomSheetBehavior.STATE_COLLAPSED, behavior.getState());
            // started() removes the intent, so each pass sees only the screen that its own item
            // started.
            Intent intent = TestSupport.started(main);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            if (screens[i] == WeightActivity.class) {
                // The 45 days set above give week 6, which the home screen passes to
                // WeightActivity.
                assertEquals(6, intent.getIntExtra("weekno", -1));
            }
        }
    }

    /** Job 11: each advice screen shows its own text. */
    @Test
    public void adviceScreensShowTheirText() {
        // Each advice screen must show exactly its own DataProvider string in the advice view.
        assertEquals(DataProvider.food, advice(Food.class));
        assertEquals(DataProvider.emergency, advice(Emergency.class));
        assertEquals(DataProvider.responsibility, advice(Responsibility.class));
    }

    /** Job 12: a tap on a question shows its answer; a second tap, or another question, closes it. */
    @Test
    public void faqQuestionsExpandToTheirAnswers() {
        FAQ faq = Robolectric.buildActivity(FAQ.class).setup().get();
        // The RecyclerView is taken as the first child of the content view.
        RecyclerView list = (RecyclerView) ((ViewGroup) faq.findViewById(android.R.id.content)).getChildAt(0);
        // findViewHolderForAdapterPosition returns holders only for laid-out rows; after setup,
        // rows 0 and 1 are laid out.
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(DataProvider.questions[1], ((TextView) second.findViewById(R.id.expand_button)).getText().toString());
        // Every answer starts hidden.
        assertEquals(View.GONE, first.findViewById(R.id.expandable_layout).getVisibility());

        first.findViewById(R.id.expand_button).performClick();
        TestSupport.idle(500);
        assertEquals(View.VISIBLE, first.findViewById(R.id.expandable_layout).getVisibility());
        assertEquals(DataProvider.answers[0], ((TextView) first.findViewById(R.id.answer)).getText().toString());

        // A second tap on the same question hides its answer again.
        first.findViewById(R.id.expand_button).performClick();
        TestSupport.idle(500);
        assertEquals(View.GONE, first.findViewById(R.id.expandable_layout).getVisibility());

        // Opening the first answer and then tapping the second leaves only the second open, so at
        // most one answer shows at a time.
        first.findViewById(R.id.expand_button).performClick();
        second.findViewById(R.id.expand_button).performClick();
        TestSupport.idle(500);
        assertEquals(View.GONE, first.findViewById(R.id.expandable_layout).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.expandable_layout).getVisibility());
        assertEquals(DataProvider.answers[1], ((TextView) second.findViewById(R.id.answer)).getText().toString());
    }

    /**
     * Job 13: a new user gives normal weight and height; the menu adds the week's weight, which is
     * stored for that week and charted here and on the graph screen.
     */
    @Test
    public void weightIsSavedForTheWeekAndCharted() {
        // weekno 12 is the week that the add-weight dialog names in its title and stores under.
        WeightActivity weight = Robolectric.buildActivity(WeightActivity.class,
                new Intent(app, WeightActivity.class).putExtra("weekno", 12)).setup().get();
        // With no normal weight stored, the screen asks for one at once.
        AlertDialog normal = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(normal.isShowing());
        ((EditText) normal.findViewById(R.id.weight)).setText("55");
        ((EditText) normal.findViewById(R.id.height)).setText("160");
        normal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(100);
        PrefData prefData = new PrefData(app);
        // Floats are compared with a 0.001 tolerance.
        assertEquals(55f, prefData.getNormalWeight(), 0.001f);
        assertEquals(160f, prefData.getNormalHeight(), 0.001f);

        shadowOf(weight).clickMenuItem(R.id.add_weight);
        TestSupport.idle(100);
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Current Week: 12", ((TextView) add.findViewById(R.id.current_Week_title)).getText().toString());
        ((NumberPicker) add.findViewById(R.id.kg_picker)).setValue(56);
        ((NumberPicker) add.findViewById(R.id.gram_picker)).setValue(5);
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(100);

        // The array is indexed by week. Week 12 holds the new value, and an unset week such as 11
        // reads 0.
        float[] stored = new DBHandler(app, "", null, DBValues.VERSION).getWeightData();
        assertEquals(56.5f, stored[12], 0.001f);
        assertEquals(0f, stored[11], 0.001f);
        // Weeks that read 0 add no point, so the chart holds one entry at x 12, y 56.5.
        assertOnlyPoint((LineChart) weight.findViewById(R.id.line), 12, 56.5f);

        // The first Button in the layout opens the graph screen.
        buttons(weight.getWindow().getDecorView(), new ArrayList<>()).get(0).performClick();
        Intent graph = TestSupport.started(weight);
        assertEquals(WeightGraphView.class.getName(), graph.getComponent().getClassName());
        WeightGraphView graphView = Robolectric.buildActivity(WeightGraphView.class, graph).setup().get();
        // The graph screen's chart is the first child of its content view and must hold the same
        // single point.
        assertOnlyPoint((LineChart) ((ViewGroup) graphView.findViewById(android.R.id.content)).getChildAt(0), 12, 56.5f);

        // The up arrow goes back and opens no dialog.
        AlertDialog last = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(weight).clickMenuItem(android.R.id.home);
        assertTrue(weight.isFinishing());
        // Identity shows that no new dialog replaced the last one.
        assertTrue(last == ShadowDialog.getLatestDialog());
    }

    /** Job 13, empty field: nothing is saved, the menu asks again, and no graph opens. */
    @Test
    public void emptyNormalWeightSavesNothing() {
        WeightActivity weight = Robolectric.buildActivity(WeightActivity.class,
                new Intent(app, WeightActivity.class).putExtra("weekno", 12)).setup().get();
        AlertDialog normal = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) normal.findViewById(R.id.height)).setText("160");
        normal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(100);
        // isDataSet stays false, so nothing was saved.
        assertFalse(new PrefData(app).isDataSet());

        shadowOf(weight).clickMenuItem(R.id.add_weight);
        TestSupport.idle(100);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // The menu opens a new dialog, and its height field shows that it is the normal-data
        // dialog again rather than the add-weight one.
        assertTrue(again != normal && again.isShowing());
        assertTrue(again.findViewById(R.id.height) != null);

        buttons(weight.getWindow().getDecorView(), new ArrayList<>()).get(0).performClick();
        // The graph button starts nothing and shows a toast instead.
        assertNull(TestSupport.started(weight));
        assertEquals("Please Add Your Normal Weight and Height.", ShadowToast.getTextOfLatestToast());
    }

    private static void assertOnlyPoint(LineChart chart, int week, float kg) {
        // Only the first data set is checked. Its x is the week and its y the kilograms.
        LineDataSet set = chart.getData().getDataSetByIndex(0);
        assertEquals(1, set.getEntryCount());
        Entry entry = set.getEntryForIndex(0);
        assertEquals(week, entry.getX(), 0.001f);
        assertEquals(kg, entry.getY(), 0.001f);
    }

    private static String advice(Class<? extends Activity> screen) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        return ((TextView) activity.findViewById(R.id.advice)).getText().toString();
    }

    private static List<TextView> textViews(View view, List<TextView> found) {
        // A TextView is collected without looking inside it. Button extends TextView, so buttons
        // are collected too, which buttons() relies on.
        if (view instanceof TextView) {
            found.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                textViews(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    private static List<Button> buttons(View view, List<Button> found) {
        // Filters the TextViews down to Buttons, keeping their layout order.
        for (TextView text : textViews(view, new ArrayList<>())) {
            if (text instanceof Button) {
                found.add((Button) text);
            }
        }
        return found;
    }
}
