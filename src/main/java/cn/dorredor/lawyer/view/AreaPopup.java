/*
 * Builds a two-column region picker from a flat JSON map of region objects keyed by id, where each
 * object's pid names its parent's key. The constructor resolves the starting code to a root row
 * and a child row, fills a root ListView and a child ListView, and wires both click handlers.
 * Tapping a root refills the shared child list in place and reports the root through
 * AreaListener.onParentSelected. Tapping a child reports it through onAreaSelected and then calls
 * l().
 */
package cn.dorredor.lawyer.view;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.adapter.JsonDropDownAdapter;
import cn.dorredor.lawyer.adapter.JsonFilterAdapter;
import cn.dorredor.lawyer.data.RegionParser;
import cn.dorredor.lawyer.util2.DensityUtils2;

import q.a.b_2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AreaPopup extends b_2 {
    /**
     * Index of the highlighted root row: -1 when the starting code is "0", the resolved root
     * otherwise, then the position of each root click.
     */
    private int selectedIndex;

    public AreaPopup(Activity activity, JSONObject data, String code, final AreaListener listener) {
        super(activity);
        // A JSONException anywhere, such as a code or pid with no entry in data, jumps to the
        // catch below. Every step after the failing one is then skipped, including adapter and
        // listener setup.
        try {
            b0(false);
            c0(true);
            List<JSONObject> rootList = RegionParser.getSortedRootChildren(data); // 取得省级列表
            // 解析
            List<JSONObject> subList = new ArrayList<>();
            String rootId = null;
            String areaId = code;
            int rootIndex = -1;
            int areaIndex = -1;
            // A code of "0" skips resolution, leaving both indices at -1 and the child list empty,
            // so neither column starts highlighted.
            if (!code.equals("0")) {
                // Codes with these four prefixes sit two levels below their root: the grandparent
                // is the root and the code itself stays the child to highlight.
                if (code.startsWith("110") || code.startsWith("120") || code.startsWith("310") || code.startsWith("500")) {
                    rootId = data.getJSONObject(code).getString("pid");
                    rootId = data.getJSONObject(rootId).getString("pid");
                } else if (code.startsWith("810") || code.startsWith("820")) {
                    rootId = data.getJSONObject(code).getString("pid");
                } else if (code.startsWith("710")) {
                    // Codes with this prefix are treated as roots themselves.
                    rootId = code;
                } else {
                    // Any other code is taken as three levels deep: its parent becomes the child
                    // to highlight and its grandparent the root. For example, code X with pid Y,
                    // where Y has pid Z, gives areaId Y and rootId Z.
                    areaId = data.getJSONObject(code).getString("pid");
                    rootId = data.getJSONObject(areaId).getString("pid");
                }

                int areaCount = rootList.size();
                // Linear search of the sorted roots, comparing ids as strings.
                for (int a = 0; a < areaCount; a++) {
                    if (rootList.get(a).getString("id").equals(rootId)) {
                        rootIndex = a;
                        break;
                    }
                }
                // code is replaced by the matched root's id so the child list is loaded for that
                // root, not for the original code.
                code = "" + rootList.get(rootIndex).getString("id");

                subList = RegionParser.getRegionChildrenNoRoot(data, code); // 取出子级


                for (int b = 0; b < subList.size(); b++) {
                    if (subList.get(b).getString("id").equals(areaId)) {
                        areaIndex = b;
                        break;
                    }
                }

            }
            selectedIndex = rootIndex;

            // 设置listview的子项
            ListView rootListView = (ListView) n(R.id.area_lv_areas);
            final JsonDropDownAdapter rootAdapter = new JsonDropDownAdapter(activity, rootList);
            rootListView.setAdapter(rootAdapter);
            // One index drives both the adapter highlight and the scroll position, and it is -1
            // when nothing was resolved.
            rootAdapter.setSelectedPosition(rootIndex); // 设置默认位置
            rootListView.setSelection(rootIndex);
            ListView subListView = (ListView) n(R.id.area_lv_areas_sub);
            final JsonFilterAdapter subAdapter = new JsonFilterAdapter(activity, subList, true);
            subListView.setAdapter(subAdapter);
            subAdapter.setSelectedPosition(areaIndex);
            subListView.setSelection(areaIndex);

            // finalSubList1 and finalSubList refer to the same list object given to subAdapter.
            // The root handler's clear and addAll therefore change what the child click handler
            // indexes into.
            final List<JSONObject> finalSubList1 = subList;
            rootListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        selectedIndex = position;
                        rootAdapter.setSelectedPosition(position);
                        // The list is cleared and refilled rather than swapped for a new one,
                        // because the adapter and the child handler hold this reference. The id is
                        // read as an int here and turned into a string key.
                        finalSubList1.clear();
                        JSONObject area = rootList.get(position);
                        List<JSONObject> subList = RegionParser.getRegionChildrenNoRoot(data, "" + area.getInt("id"));
                        listener.onParentSelected(area);
                        finalSubList1.addAll(subList);
                        // The old child highlight means nothing in the new list, so it is reset to
                        // -1.
                        subAdapter.setSelectedPosition(-1);
                        subAdapter.notifyDataSetChanged();
                        subListView.setSelection(-1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            final List<JSONObject> finalSubList = subList;
            subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes the shared list as the last root click left it.
                    JSONObject area = finalSubList.get(position);
                    subAdapter.setSelectedPosition(position);
                    listener.onAreaSelected(area);
                    // Only a child pick calls l(); root picks leave the popup as it is.
                    l();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 隐藏动画
    @Override
    protected Animation N() {
        // Runs 500 ms from a y offset of 0 to minus 350 converted by DensityUtils2.dpToPx, so the
        // view moves upward; the interpolator gets a tension of -4.
        TranslateAnimation animation = new TranslateAnimation(0f, 0f, 0, -DensityUtils2.dpToPx(q(), 350));
        animation.setDuration(500);
        animation.setInterpolator(new OvershootInterpolator(-4f));
        return animation;
    }

    // 弹出动画
    @Override
    protected Animation P() {
        // The reverse path: it starts 350 converted units above and ends at 0, with a tension of
        // 1.
        TranslateAnimation animation = new TranslateAnimation(0f, 0f, -DensityUtils2.dpToPx(q(), 350), 0);
        animation.setDuration(500);
        animation.setInterpolator(new OvershootInterpolator(1f));
        return animation;
    }

    // 点击消失的区域
    @Override
    public View p() {
        // Only usable after d() has stored view.
        return view.findViewById(R.id.area_rl_popup);
    }

    // 执行动画的视图
    @Override
    public View b() {
        return view.findViewById(R.id.area_rl_popup_anima);
    }

    private View view;

    // 创建弹窗布局
    @Override
    public View d() {
        // The inflated view is kept because p(), b() and the constructor's lookups search inside
        // it.
        view = k(R.layout.lb_po_drop_areas);
        return view;
    }

    /**
     * onParentSelected fires on every root tap, and onAreaSelected on a child tap.
     */
    public interface AreaListener {
        void onAreaSelected(JSONObject area);

        void onParentSelected(JSONObject area);
    }


}
