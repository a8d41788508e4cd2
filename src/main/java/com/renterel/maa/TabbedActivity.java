/*
 * Shows four weeks of text and an image as swipeable tabs, centred on the week number passed in
 * the launching Intent. onCreate first fills the static data_array with four week numbers, then
 * gives the pager an adapter whose pages and titles read that array. Each PlaceholderFragment
 * turns its 1-based section into a week, gets five HTML strings for it from loadData and an image
 * from Values.images. Selecting the fourth tab without pro status opens a dialog that asks for a
 * code, checks it through ProValidator, shows the result and closes the activity.
 */
package com.renterel.maa;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renterel.maa.database.ProValidator;
import com.renterel.maa.database.RateCheckerClass;
import com.renterel.maa.database.WeeklyDataProvider;
import com.google.android.material.tabs.TabLayout;

public class TabbedActivity extends AppCompatActivity {

    public int weekno = 0;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private TabLayout tabLayout;
    /**
     * Number of tabs; both getCount and the size of data_array come from it, so initValues must
     * fill exactly this many slots.
     */
    final int MAX =4;
    /**
     * Static so the static PlaceholderFragment can read it; holds week numbers indexed by tab
     * position and stays null until initValues runs.
     */
    public static  int []data_array;

    ProValidator proValidator;
    Button  getProCode;
    EditText key;
    TextView  rules, uidText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabbed);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // The up arrow routes through onBackPressed so the custom exit animation plays there too.
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }


        // proValidator must exist before the page listener below can fire, because onPageSelected
        // reads it.
        initProValidator();

        RateCheckerClass rateCheckerClass = new RateCheckerClass(TabbedActivity.this);
        rateCheckerClass.setFeatureUsed();

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        tabLayout = findViewById(R.id.tab_title);
        mViewPager = findViewById(R.id.viewpager);

        Intent i = getIntent();
        // A missing extra gives 0, which initValues and the tab choice below treat like any week
        // under 3.
        int week = i.getIntExtra("weekno", 0);


        // data_array has to be filled before the pager and the tab strip read the adapter, since
        // page titles index into it.
        initValues(week);

        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

                // Only non-pro users are stopped, and only on position 3, the last tab; the first
                // three tabs stay open to everyone.
                if (!proValidator.isPro()) {
                    if (i == 3) {
                        showGoProDialog();
                    }
                }


            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Picks the opening tab from the same ranges as initValues: weeks 0 to 2 open the tab at
        // that index (week 2 opens Week: 3), weeks 3 to 38 open index 2 (week 10 opens Week: 11 of
        // 9 to 12), and week 39 or later opens Week: 40.
        if (week < 3){
            mViewPager.setCurrentItem(week);
        } else if (week < 39){
            mViewPager.setCurrentItem(2);
        } else {
            mViewPager.setCurrentItem(3);
        }

        // Runs after setAdapter so the tab strip is built from the adapter's four titles.
        tabLayout.setupWithViewPager(mViewPager);

    }

    /*
    *
    * Fills data_array with the four week numbers shown as tabs
    *
    * */
    void initValues(int i){

        // A new array replaces the one any earlier instance filled, because the field is static
        // and shared.
        data_array = new int[MAX];
        if (i < 3){

            data_array[0] = 1;
            data_array[1] = 2;
            data_array[2] = 3;
            data_array[3] = 4;

        } else if ( i < 39){


            // Starts one week before i: for i = 10 the tabs are 9, 10, 11, 12; the largest i here,
            // 38, gives 37 to 40, the same window as the branch below.
            for (int j = 0; j< MAX; j++){
                data_array[j] = (i-1)+(j);
            }
        } else {
            // Weeks 39 and up keep the window at 37 to 40, so no tab passes week 40, the last week
            // loadData has a case for.
            for (int j = 0; j< MAX; j++){
                data_array[j] = 37+(j);
            }
        }
    }



    void initProValidator() {
        proValidator = new ProValidator(this);
    }

    void showGoProDialog() {
        // A fresh view is inflated for each dialog and the fields are pointed at its widgets, so
        // the click handlers read this dialog's button, texts and key field.
        View v = getLayoutInflater().inflate(R.layout.go_pro_layout, null, false);
        getProCode = v.findViewById(R.id.get_pro_code);
        rules = v.findViewById(R.id.rules);
        uidText = v.findViewById(R.id.c2);
        getProCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reveals the ID from ProValidator together with the rules and hides the button,
                // so it can be pressed once per dialog.
                String uid = "UID: " + proValidator.getID();
                uidText.setText(uid);
                rules.setVisibility(View.VISIBLE);
                getProCode.setVisibility(View.GONE);
            }
        });
        key = v.findViewById(R.id.key);

        // Not cancelable, so the dialog closes only through Go or Cancel; Cancel just dismisses it
        // and leaves the user on the fourth tab.
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setView(v)
                .setPositiveButton("Go", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String s = TabbedActivity.this.key.getText().toString();
                        s = (s.length()>0)?s:"";

                        // requestPro checks the typed code and setPro records the outcome; the
                        // value setPro returns decides which message is shown.
                        boolean status = proValidator.setPro(proValidator.requestPro(s));

                        showStatus(status);
                    }
                })
                .setNegativeButton("Cancel", null)
                .setCancelable(false);

        // The dialog appears 500 ms after the page change, posted through a Handler on the thread
        // that selected the page.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        }, 500);

    }

    void showStatus(boolean status) {
        // The activity finishes whatever the result, so every Go press leaves the tabs.
        Toast.makeText(this, "" + ((status) ? "Successful" : "Code Invalid"), Toast.LENGTH_LONG).show();
        this.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Called right after super.onBackPressed so the closing activity uses these two slide
        // animations.
        this.overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tabbed, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed without any action; every other item gets the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public static class PlaceholderFragment extends Fragment {

        private static final String ARG_SECTION_NUMBER = "section_number";

        public PlaceholderFragment() {
        }

        /**
         * The 1-based section is kept in the fragment's arguments, which survive when the pager
         * recreates the fragment from saved state.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_tabbed, container, false);

            int section = getArguments().getInt(ARG_SECTION_NUMBER);

            // Order matters: loadData's strings go to these views by index, title first and advice
            // fifth, so every array it returns needs at least five entries.
            TextView tv[] = {
                    rootView.findViewById(R.id.title),
                    rootView.findViewById(R.id.child),
                    rootView.findViewById(R.id.mother),
                    rootView.findViewById(R.id.symp),
                    rootView.findViewById(R.id.advice),
            };

            ImageView imageView = rootView.findViewById(R.id.week_image_id);
            // Section 1 to 4 minus 1 gives the tab's slot in data_array, which the activity's
            // onCreate must already have filled.
            String values[] = loadData(data_array[section-1]);
            for (int i=0; i<tv.length; i++){
                Spanned s = null;
                // The Html.fromHtml form with a mode flag exists from API 24 (N); older devices
                // use the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    s = Html.fromHtml(values[i], Html.FROM_HTML_MODE_LEGACY);
                else
                    s = Html.fromHtml(values[i]);
                tv[i].setTextColor( Color.parseColor("#000000"));
                tv[i].setText(s);
            }

            // Weeks start at 1 and images at index 0, so week 1 uses images[0] and week 40 the
            // last of its 40 entries.
            imageView.setImageResource(Values.images[data_array[section-1]-1]);

            return rootView;
        }
    }

    /**
     * Any week outside 1 to 40 matches no case and keeps the five "Nothing Found!" strings.
     */
    public static String[] loadData(int weekno){
        String data[] = {"Nothing Found!", "Nothing Found!", "Nothing Found!", "Nothing Found!", "Nothing Found!"};

        switch (weekno){
            // Weeks 1, 2 and 3 all return data3.
            case 1:
                    data = WeeklyDataProvider.data3;
                    break;
            case 2:
                    data = WeeklyDataProvider.data3;
                    break;
            case 3:
                    data = WeeklyDataProvider.data3;
                    break;
            case 4:
                 data = WeeklyDataProvider.data4;
                  break;
            case 5:
                 data = WeeklyDataProvider.data5;
                 break;
            case 6:
                 data = WeeklyDataProvider.data6;
                 break;
            case 7:
                 data = WeeklyDataProvider.data7;
                 break;
            case 8:
                 data = WeeklyDataProvider.data8;
                 break;
            case 9:
                 data = WeeklyDataProvider.data9;
                 break;
            case 10:
                 data = WeeklyDataProvider.data10;
                 break;
            case 11:
                 data = WeeklyDataProvider.data11;
                 break;
            case 12:
                 data = WeeklyDataProvider.data12;
                 break;
            case 13:
                 data = WeeklyDataProvider.data13;
                 break;
            case 14:
                 data = WeeklyDataProvider.data14;
                 break;
            case 15:
                 data = WeeklyDataProvider.data15;
                 break;
            case 16:
                 data = WeeklyDataProvider.data16;
                 break;
            case 17:
                 data = WeeklyDataProvider.data17;
                 break;
            case 18:
                 data = WeeklyDataProvider.data18;
                 break;
            case 19:
                 data = WeeklyDataProvider.data19;
                 break;
            case 20:
                 data = WeeklyDataProvider.data20;
                 break;
            case 21:
                 data = WeeklyDataProvider.data21;
                 break;
            case 22:
                 data = WeeklyDataProvider.data22;
                 break;
            case 23:
                 data = WeeklyDataProvider.data23;
                 break;
            case 24:
                 data = WeeklyDataProvider.data24;
                 break;
            case 25:
                 data = WeeklyDataProvider.data25;
                 break;
            case 26:
                 data = WeeklyDataProvider.data26;
                 break;
            case 27:
                 data = WeeklyDataProvider.data27;
                 break;
            case 28:
                 data = WeeklyDataProvider.data28;
                 break;
            case 29:
                 data = WeeklyDataProvider.data29;
                 break;
            case 30:
                 data = WeeklyDataProvider.data30;
                 break;
            case 31:
                 data = WeeklyDataProvider.data31;
                 break;
            case 32:
                 data = WeeklyDataProvider.data32;
                 break;
            case 33:
                 data = WeeklyDataProvider.data33;
                 break;
            case 34:
                 data = WeeklyDataProvider.data34;
                 break;
            case 35:
                 data = WeeklyDataProvider.data35;
                 break;
            case 36:
                 data = WeeklyDataProvider.data36;
                 break;
            case 37:
                 data = WeeklyDataProvider.data37;
                 break;
            case 38:
                 data = WeeklyDataProvider.data38;
                 break;
            case 39:
                 data = WeeklyDataProvider.data39;
                 break;
            case 40:
                 data = WeeklyDataProvider.data40;
                 break;
        }
        // The provider's array itself is returned, not a copy, so writing into the result changes
        // what later calls return.
        return data;
    }

    /**
     * Inner class, not static, so getCount can read the activity's MAX.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Positions are 0-based and sections 1-based; onCreateView subtracts the 1 again.
            return PlaceholderFragment.newInstance(position + 1);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles such as Week: 9 come straight from data_array, which must be filled before
            // the tab strip asks for them.
            return "Week: " + data_array[position];
        }

        @Override
        public int getCount() {
            return MAX;
        }
    }

}
