// Stand-in for AndroidPicker's DatePicker (cn.qqtheme.framework.picker.DatePicker), called here by its obfuscated
// name c.a.a.d.c_2, with its OnYearMonthDayPickListener (h_2) and OnWheelListener (g_2). A bottom dialog with a
// cancel/title/confirm bar over three scrollable columns (year, month, day) whose items are chosen by a tap.
package c.a.a.d;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class c_2 {

    /** OnYearMonthDayPickListener: called by the confirm button with the chosen year, month and day. */
    public interface h_2 {
        void b(String year, String month, String day);
    }

    /** OnWheelListener: called when an item of one column is chosen. */
    public interface g_2 {
        void b(int index, String day);

        void d(int index, String month);

        void e(int index, String year);
    }

    private static final String[] LABELS = {"年", "月", "日"};

    private final Activity activity;
    private int topBackgroundColor = Color.WHITE;
    private int topLineColor = 0xFFDDDDDD;
    private int selectedTextColor = 0xFF0288CE;
    private int normalTextColor = 0xFF999999;
    private int cancelTextColor = 0xFF0288CE;
    private int submitTextColor = 0xFF0288CE;
    private int topPaddingDp = 15;
    private int topHeightDp = 40;
    private int bandColor = 0x22000000;
    private int dividerColor = Color.TRANSPARENT;
    private int contentPaddingLrDp;
    private int contentPaddingTbDp;
    private boolean canceledOnTouchOutside = true;
    private boolean useWeight = true;
    private boolean resetWhileWheel = true;
    private int textPaddingPx = -1;
    private final int[] start = {1970, 1, 1};
    private final int[] end = {2050, 12, 31};
    private final int[] selected = new int[3];
    private CharSequence title = "";
    private h_2 pickListener;
    private g_2 wheelListener;

    private Dialog dialog;
    private TextView titleView;
    private final LinearLayout[] columns = new LinearLayout[3];
    private final ScrollView[] scrolls = new ScrollView[3];

    public c_2(Activity activity) {
        this.activity = activity;
        Calendar c = Calendar.getInstance();
        G1(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /** setTopBackgroundColor */
    public void M(int color) {
        topBackgroundColor = color;
    }

    /** setTopLineColor */
    public void h0(int color) {
        topLineColor = color;
    }

    /** setTextColor(selected, normal) */
    public void C0(int selectedColor, int normalColor) {
        selectedTextColor = selectedColor;
        normalTextColor = normalColor;
    }

    /** setCancelTextColor */
    public void P(int color) {
        cancelTextColor = color;
    }

    /** setSubmitTextColor */
    public void Y(int color) {
        submitTextColor = color;
    }

    /** Side padding (dp) of the cancel and confirm buttons in the top bar. */
    public void d0(int dp) {
        topPaddingDp = dp;
    }

    /** Height (dp) of the top bar holding the confirm button. */
    public void g0(int dp) {
        topHeightDp = dp;
    }

    /** Colour and alpha (0-255) of the band behind each column's chosen item. */
    public void z0(int color, int alpha) {
        bandColor = (color & 0x00FFFFFF) | ((alpha & 0xFF) << 24);
    }

    /** Colour of the lines between items. */
    public void o0(int color) {
        dividerColor = color;
    }

    /** setContentPadding(leftRight, topBottom), in dp. */
    public void S(int leftRight, int topBottom) {
        contentPaddingLrDp = leftRight;
        contentPaddingTbDp = topBottom;
    }

    /** setCanceledOnTouchOutside */
    public void o(boolean cancel) {
        canceledOnTouchOutside = cancel;
    }

    /** setUseWeight: the three columns share the width equally. */
    public void x1(boolean weight) {
        useWeight = weight;
    }

    /** Vertical padding (px) of each item. */
    public void k0(int px) {
        textPaddingPx = px;
    }

    /** setRangeEnd */
    public void C1(int year, int month, int day) {
        end[0] = year;
        end[1] = month;
        end[2] = day;
    }

    /** setRangeStart */
    public void E1(int year, int month, int day) {
        start[0] = year;
        start[1] = month;
        start[2] = day;
    }

    /** setSelectedItem */
    public void G1(int year, int month, int day) {
        selected[0] = year;
        selected[1] = month;
        selected[2] = day;
    }

    /** setResetWhileWheel: when true, choosing a year or month moves the later columns to their first item. */
    public void s1(boolean reset) {
        resetWhileWheel = reset;
    }

    /** setOnDatePickListener */
    public void z1(h_2 listener) {
        pickListener = listener;
    }

    /** setOnWheelListener */
    public void A1(g_2 listener) {
        wheelListener = listener;
    }

    /** setTitleText */
    public void b0(CharSequence text) {
        title = text;
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    /** getSelectedYear */
    public String h1() {
        return String.valueOf(selected[0]);
    }

    /** getSelectedMonth, two digits */
    public String g1() {
        return String.format(Locale.US, "%02d", selected[1]);
    }

    /** getSelectedDay, two digits */
    public String d1() {
        return String.format(Locale.US, "%02d", selected[2]);
    }

    /** show */
    public void C() {
        if (compare(end, start) < 0) {
            System.arraycopy(start, 0, end, 0, 3);
        }
        if (compare(selected, start) < 0) {
            System.arraycopy(start, 0, selected, 0, 3);
        } else if (compare(selected, end) > 0) {
            System.arraycopy(end, 0, selected, 0, 3);
        }
        clampFrom(1, false);

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout top = new LinearLayout(activity);
        top.setOrientation(LinearLayout.HORIZONTAL);
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.setBackgroundColor(topBackgroundColor);
        top.setPadding(dp(topPaddingDp), 0, dp(topPaddingDp), 0);
        TextView cancel = barText("取消", cancelTextColor);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        titleView = barText(title, Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        TextView submit = barText("确定", submitTextColor);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (pickListener != null) {
                    pickListener.b(h1(), g1(), d1());
                }
            }
        });
        top.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        top.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        top.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(top, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(topHeightDp)));

        View line = new View(activity);
        line.setBackgroundColor(topLineColor);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout wheels = new LinearLayout(activity);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER_HORIZONTAL);
        wheels.setPadding(dp(contentPaddingLrDp), dp(contentPaddingTbDp), dp(contentPaddingLrDp),
                dp(contentPaddingTbDp));
        for (int i = 0; i < 3; i++) {
            LinearLayout cell = new LinearLayout(activity);
            cell.setOrientation(LinearLayout.HORIZONTAL);
            cell.setGravity(Gravity.CENTER_VERTICAL);
            scrolls[i] = new ScrollView(activity);
            scrolls[i].setVerticalScrollBarEnabled(false);
            columns[i] = new LinearLayout(activity);
            columns[i].setOrientation(LinearLayout.VERTICAL);
            columns[i].setTag(LABELS[i]);
            if (dividerColor != Color.TRANSPARENT) {
                columns[i].setDividerDrawable(new Divider(dividerColor));
                columns[i].setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            }
            scrolls[i].addView(columns[i]);
            cell.addView(scrolls[i], new LinearLayout.LayoutParams(
                    useWeight ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT, dp(180), useWeight ? 1 : 0));
            TextView label = new TextView(activity);
            label.setText(LABELS[i]);
            label.setTextColor(selectedTextColor);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            cell.addView(label);
            wheels.addView(cell, new LinearLayout.LayoutParams(
                    useWeight ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    useWeight ? 1 : 0));
            fill(i);
        }
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private TextView barText(CharSequence text, int color) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        return tv;
    }

    /** Values column col offers for the current choice of the earlier columns. */
    private List<Integer> values(int col) {
        int lo;
        int hi;
        if (col == 0) {
            lo = start[0];
            hi = end[0];
        } else if (col == 1) {
            lo = selected[0] == start[0] ? start[1] : 1;
            hi = selected[0] == end[0] ? end[1] : 12;
        } else {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(selected[0], selected[1] - 1, 1);
            boolean atStart = selected[0] == start[0] && selected[1] == start[1];
            boolean atEnd = selected[0] == end[0] && selected[1] == end[1];
            lo = atStart ? start[2] : 1;
            hi = Math.min(c.getActualMaximum(Calendar.DAY_OF_MONTH), atEnd ? end[2] : 31);
        }
        List<Integer> list = new ArrayList<Integer>();
        for (int v = lo; v <= hi; v++) {
            list.add(v);
        }
        return list;
    }

    /** Keeps columns from..2 inside their ranges, or moves them to the first item when reset is true. */
    private void clampFrom(int from, boolean reset) {
        for (int col = from; col < 3; col++) {
            List<Integer> list = values(col);
            if (list.isEmpty()) {
                continue;
            }
            int first = list.get(0);
            int last = list.get(list.size() - 1);
            if (reset || selected[col] < first) {
                selected[col] = first;
            } else if (selected[col] > last) {
                selected[col] = last;
            }
        }
    }

    private String text(int col, int value) {
        return col == 0 ? String.valueOf(value) : String.format(Locale.US, "%02d", value);
    }

    private void fill(final int col) {
        final LinearLayout column = columns[col];
        if (column == null) {
            return;
        }
        column.removeAllViews();
        List<Integer> list = values(col);
        View chosen = null;
        for (int i = 0; i < list.size(); i++) {
            final int index = i;
            final int value = list.get(i);
            TextView item = new TextView(activity);
            item.setText(text(col, value));
            item.setGravity(Gravity.CENTER);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            int pad = textPaddingPx >= 0 ? textPaddingPx : dp(8);
            item.setPadding(0, pad, 0, pad);
            boolean isChosen = value == selected[col];
            item.setTextColor(isChosen ? selectedTextColor : normalTextColor);
            if (isChosen) {
                item.setBackgroundColor(bandColor);
                chosen = item;
            }
            // An item is chosen only by a tap on it, and that tap alone fires the wheel listener.
            // In AndroidPicker, each column is a WheelView that chooses whichever item a scroll or
            // fling leaves at its centre line, and its wheel listener fires on that scroll. Here,
            // scrolling a column's ScrollView changes neither the choice nor the listener.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(col, index, value);
                }
            });
            column.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        final View target = chosen;
        if (target != null) {
            final ScrollView scroll = scrolls[col];
            scroll.post(new Runnable() {
                @Override
                public void run() {
                    scroll.scrollTo(0, Math.max(0, target.getTop() - (scroll.getHeight() - target.getHeight()) / 2));
                }
            });
        }
    }

    private void choose(int col, int index, int value) {
        selected[col] = value;
        clampFrom(col + 1, resetWhileWheel);
        for (int i = col; i < 3; i++) {
            fill(i);
        }
        if (wheelListener == null) {
            return;
        }
        String item = text(col, value);
        if (col == 0) {
            wheelListener.e(index, item);
        } else if (col == 1) {
            wheelListener.d(index, item);
        } else {
            wheelListener.b(index, item);
        }
    }

    private static int compare(int[] a, int[] b) {
        for (int i = 0; i < 3; i++) {
            if (a[i] != b[i]) {
                return a[i] < b[i] ? -1 : 1;
            }
        }
        return 0;
    }

    private int dp(float value) {
        return c.a.a.f.b_2.H(activity, value);
    }

    /** One-pixel line drawn between items. */
    private static class Divider extends ColorDrawable {
        Divider(int color) {
            super(color);
        }

        @Override
        public int getIntrinsicHeight() {
            return 1;
        }
    }
}
