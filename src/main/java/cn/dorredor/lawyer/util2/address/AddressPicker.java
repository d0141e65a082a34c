/*
 * Loads the region table, builds a Province, City and County tree from it, and shows a dialog of
 * wheels for choosing one area at each level. execute requests "getAreas", and onMain brings both
 * callbacks to the main thread. On success, parse builds the tree from the id-keyed table, using
 * children at each level, and show builds the dialog. The provinces list and the wheel fields are
 * shared state: show sets them, and the selected methods read each wheel's value as an index into
 * the current list. Changing a wheel refills the wheels below it, and the confirm button passes
 * the three selections to the listener.
 */
package cn.dorredor.lawyer.util2.address;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.dorredor.lawyer.data.RegionParser;
import cn.dorredor.lawyer.net.HttpCacheManager;
import cn.dorredor.lawyer.net.callback.StringResultCallback;

import cn.qqtheme.framework.entity.Area;
import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Loads the region table ("getAreas"), then lets the user pick province, city and (optionally)
 * county in a bottom dialog, starting on the names given to execute.
 */
public class AddressPicker {

    public interface OnAddressSelectedListener {
        /** county is null when the county column is hidden or the city has none. */
        void onAddressSelected(Province province, City city, County county);

        void onDataInitFailed();
    }

    private final Activity activity;
    /**
     * Read only when show builds the wheels, so changing it later does not affect a dialog that is
     * already open.
     */
    private boolean showCounty = true;
    private boolean showDetail = true;
    private OnAddressSelectedListener listener;

    /**
     * Set on the main thread before show runs; show is reached only when the list is non-empty, so
     * provinces.get(0) is always valid there.
     */
    private List<Province> provinces;
    /**
     * countyWheel stays null when the county column is hidden, and every use of it checks for
     * that.
     */
    private NumberPicker provinceWheel, cityWheel, countyWheel;
    private TextView detailView;

    public AddressPicker(Activity activity) {
        this.activity = activity;
    }

    public void setShowCounty(boolean showCounty) {
        this.showCounty = showCounty;
    }

    /** Whether a line above the columns spells out the current choice. */
    public void setShowDetail(boolean showDetail) {
        this.showDetail = showDetail;
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    public void execute(final String province, final String city, final String county) {
        HttpCacheManager.getInstance().requestWithCache("getAreas", null, false, new StringResultCallback() {
            @Override
            public void onSuccess(final String result) {
                // The callback may arrive off the main thread, and views can only be built on the
                // main thread.
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        provinces = parse(result);
                        // An unparseable or empty table is reported as a failure, because show
                        // would have no province to select.
                        if (provinces.isEmpty()) {
                            failed();
                        } else if (!activity.isFinishing()) {
                            show(province, city, county);
                        }
                    }
                });
            }

            @Override
            public void onError(String errorInfo) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        failed();
                    }
                });
            }
        });
    }

    private void failed() {
        if (listener != null) {
            listener.onDataInitFailed();
        }
    }

    /** The region table is keyed by id; each node lists its children's ids under "__childs". */
    private static List<Province> parse(String response) {
        List<Province> result = new ArrayList<>();
        // A null response or a table that parseResultLists cannot read gives an empty list, which
        // execute treats as a failure.
        JSONObject lists = response == null ? null : RegionParser.parseResultLists(response);
        if (lists == null) {
            return result;
        }
        // The node with key "0" is the root, and its children are the provinces.
        for (JSONObject p : children(lists, "0")) {
            Province province = new Province(p.optString("id"), p.optString("name"));
            for (JSONObject c : children(lists, province.getAreaId())) {
                City city = new City(c.optString("id"), c.optString("name"), province.getAreaId());
                for (JSONObject d : children(lists, city.getAreaId())) {
                    city.getCounties().add(new County(d.optString("id"), d.optString("name"), city.getAreaId()));
                }
                province.getCities().add(city);
            }
            result.add(province);
        }
        return result;
    }

    private static List<JSONObject> children(JSONObject lists, String id) {
        List<JSONObject> result = new ArrayList<>();
        JSONObject node = lists.optJSONObject(id);
        JSONObject childs = node == null ? null : node.optJSONObject("__childs");
        if (childs == null) {
            return result;
        }
        // Child ids are parsed as numbers and sorted by value, so "120000" comes after "110000"
        // whatever the key order in the JSON. Keys that are not numbers are skipped.
        List<Long> ids = new ArrayList<>();
        for (Iterator<String> it = childs.keys(); it.hasNext(); ) {
            try {
                ids.add(Long.parseLong(it.next()));
            } catch (NumberFormatException e) {
                // not a region id
            }
        }
        Collections.sort(ids);
        for (Long childId : ids) {
            JSONObject child = lists.optJSONObject(String.valueOf(childId));
            // A child id with no entry in the table is dropped, and so is a node that lists
            // itself, so it never becomes its own child.
            if (child != null && !String.valueOf(childId).equals(id)) {
                result.add(child);
            }
        }
        return result;
    }

    private void show(String provinceName, String cityName, String countyName) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText("取消");
        TextView title = barText("选择地区");
        title.setGravity(Gravity.CENTER);
        TextView confirm = barText("确定");
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        root.addView(bar);

        detailView = barText("");
        detailView.setVisibility(showDetail ? View.VISIBLE : View.GONE);
        root.addView(detailView);

        LinearLayout wheels = new LinearLayout(activity);
        provinceWheel = wheel(wheels);
        cityWheel = wheel(wheels);
        countyWheel = showCounty ? wheel(wheels) : null;
        root.addView(wheels);

        // A name that matches nothing gives -1, which is raised to 0, the first row.
        int p = Math.max(0, indexOf(provinces, provinceName));
        fill(provinceWheel, provinces, p);
        List<City> cities = provinces.get(p).getCities();
        int c = Math.max(0, indexOf(cities, cityName));
        fill(cityWheel, cities, c);
        if (countyWheel != null) {
            // A province with no cities gets an empty county list, which fill shows as one blank
            // row.
            List<County> counties = cities.isEmpty() ? new ArrayList<County>() : cities.get(c).getCounties();
            fill(countyWheel, counties, Math.max(0, indexOf(counties, countyName)));
        }
        // This runs even when the detail line is hidden, because detailView always exists.
        updateDetail();

        provinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Picking another province moves the city wheel back to its first row, and the
                // counties follow that city.
                fill(cityWheel, selectedProvince().getCities(), 0);
                if (countyWheel != null) {
                    fill(countyWheel, countiesOf(selectedCity()), 0);
                }
                updateDetail();
            }
        });
        cityWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (countyWheel != null) {
                    fill(countyWheel, countiesOf(selectedCity()), 0);
                }
                updateDetail();
            }
        });
        if (countyWheel != null) {
            countyWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    updateDetail();
                }
            });
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs, so the listener can open other UI.
                dialog.dismiss();
                if (listener != null) {
                    listener.onAddressSelected(selectedProvince(), selectedCity(), selectedCounty());
                }
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private Province selectedProvince() {
        // Each wheel's value equals the list index, because fill sets its range to 0 through size
        // minus 1.
        return provinces.get(provinceWheel.getValue());
    }

    private City selectedCity() {
        List<City> cities = selectedProvince().getCities();
        // The wheel shows one blank row for a province with no cities, so that case returns null
        // instead of an index.
        return cities.isEmpty() ? null : cities.get(cityWheel.getValue());
    }

    private County selectedCounty() {
        List<County> counties = countiesOf(selectedCity());
        // A hidden county column or a city with no counties gives null, as the listener's contract
        // states.
        return countyWheel == null || counties.isEmpty() ? null : counties.get(countyWheel.getValue());
    }

    private static List<County> countiesOf(City city) {
        return city == null ? new ArrayList<County>() : city.getCounties();
    }

    private void updateDetail() {
        City city = selectedCity();
        County county = selectedCounty();
        // Gives text such as "Province-City-County"; a missing city or county drops its part and
        // its dash.
        detailView.setText(selectedProvince().getAreaName()
                + (city == null ? "" : "-" + city.getAreaName())
                + (county == null ? "" : "-" + county.getAreaName()));
    }

    private TextView barText(String text) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextSize(16);
        // 12dp converted to pixels, e.g. 36px at density 3.
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private NumberPicker wheel(LinearLayout parent) {
        NumberPicker picker = new NumberPicker(activity);
        // Blocking descendant focus keeps the picker's inner text field from being edited or
        // opening the keyboard.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /** Shows the names of the areas (a single empty row when there are none) and selects one. */
    private static void fill(NumberPicker picker, List<? extends Area> areas, int selected) {
        // At least one row is kept so the range 0 to length minus 1 stays valid; names[0] = "" is
        // the blank row when there are no areas and is overwritten otherwise.
        String[] names = new String[Math.max(1, areas.size())];
        names[0] = "";
        for (int i = 0; i < areas.size(); i++) {
            names[i] = areas.get(i).getAreaName();
        }
        // Clearing the old names first keeps NumberPicker from indexing the previous, possibly
        // shorter, array while min and max change.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setWrapSelectorWheel(false);
        // The selected index is clamped to the last row in case it is past the end of the new
        // list.
        picker.setValue(Math.min(selected, names.length - 1));
    }

    private static int indexOf(List<? extends Area> areas, String name) {
        // A null name matches nothing and gives -1.
        for (int i = 0; name != null && i < areas.size(); i++) {
            if (areas.get(i).getAreaName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    private static void onMain(Runnable runnable) {
        // Already on the main thread, the runnable runs at once; otherwise it is posted to the
        // main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
