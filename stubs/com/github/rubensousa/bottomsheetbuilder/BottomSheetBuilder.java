// Stand-in for the bottom-sheet builder library, written for this app: turns a menu resource
// into a sheet of tappable items placed in a CoordinatorLayout under a BottomSheetBehavior.
package com.github.rubensousa.bottomsheetbuilder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemClickListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class BottomSheetBuilder {

    /** Mode value that lays the items out as a grid; any other mode gives a one-column list. */
    private static final int MODE_GRID = 1;
    private static final int GRID_COLUMNS = 3;

    private final Context context;
    private final CoordinatorLayout coordinatorLayout;
    private int mode;
    private int backgroundColor = Color.WHITE;
    private int menuRes;
    private BottomSheetItemClickListener itemClickListener;

    public BottomSheetBuilder(Context context, CoordinatorLayout coordinatorLayout) {
        this.context = context;
        this.coordinatorLayout = coordinatorLayout;
    }

    public BottomSheetBuilder setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public BottomSheetBuilder setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public BottomSheetBuilder setMenu(int menuRes) {
        this.menuRes = menuRes;
        return this;
    }

    public BottomSheetBuilder setItemClickListener(BottomSheetItemClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    /**
     * Builds the sheet, adds it to the coordinator layout with a BottomSheetBehavior and returns
     * it, so BottomSheetBehavior.from(view) works on the result.
     */
    public View createView() {
        Menu menu = new PopupMenu(context, coordinatorLayout).getMenu();
        new MenuInflater(context).inflate(menuRes, menu);

        boolean grid = mode == MODE_GRID;
        int columns = grid ? GRID_COLUMNS : 1;

        // Items go into nested LinearLayouts of TextViews where the library uses a RecyclerView,
        // so this sheet does not scroll when the menu outgrows the screen.
        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(backgroundColor);
        sheet.setPadding(dp(8), dp(8), dp(8), dp(8));
        // Taps between items stay on the sheet instead of reaching the views behind it.
        sheet.setClickable(true);
        ViewCompat.setElevation(sheet, dp(8));

        LinearLayout row = null;
        int inRow = 0;
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            if (row == null || inRow == columns) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                // A short last row keeps the same cell width as the full rows.
                row.setWeightSum(columns);
                sheet.addView(row, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                inRow = 0;
            }
            row.addView(createItemView(item, grid), new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            inRow++;
        }

        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setBehavior(new BottomSheetBehavior<LinearLayout>());
        coordinatorLayout.addView(sheet, params);
        return sheet;
    }

    private View createItemView(final MenuItem item, boolean grid) {
        TextView view = new TextView(context);
        view.setText(item.getTitle());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, grid ? 14 : 16);
        view.setPadding(dp(8), dp(12), dp(8), dp(12));
        view.setCompoundDrawablePadding(dp(8));
        Drawable icon = item.getIcon();
        if (grid) {
            view.setGravity(Gravity.CENTER);
            view.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        } else {
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        }
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true)) {
            view.setBackgroundResource(value.resourceId);
        }
        view.setEnabled(item.isEnabled());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onBottomSheetItemClick(item);
                }
            }
        });
        return view;
    }

    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
