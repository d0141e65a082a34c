/*
 * Fills a list of lawyer cards from JSON objects: avatar, name, licence number, up to four
 * case-type tags, starting price, consult count, firm and city. getView recycles rows through a
 * LawyerHolder kept in the row's tag and calls bindView, which also installs the row's click
 * handler. In consult mode, a tap finishes open ConversationActivity and ReportSeeActivity
 * instances and starts a group chat keyed by "advice_no"; otherwise it opens LawyerInfoActivity
 * with the lawyer's "uid". addItems and replaceItems change the backing list in place and redraw,
 * while setItems swaps the list reference without a redraw.
 */
package cn.dorredor.lawyer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.application.AppManager;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.ui.common.LawyerInfoActivity;
import cn.dorredor.lawyer.ui.msg.ConversationActivity;
import cn.dorredor.lawyer.ui.source.ReportSeeActivity;
import cn.dorredor.lawyer.util2.AmountFormatter;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 律师列表的Adapter
 */
public class LawyerListAdapter extends BaseAdapter {

    private Context
            context;

    private List<JSONObject> items;

    /**
     * False with the two-argument constructor, so taps open the lawyer's profile; true makes taps
     * open the group chat instead.
     */
    private boolean isConsult;

    /**
     * Holds the holder of the row most recently handed out by getView. It is overwritten on every
     * call, so it is only meaningful during that call.
     */
    private LawyerHolder holder;

    public LawyerListAdapter(Context context, List<JSONObject> items) {
        this.context = context;
        this.items = items;
    }

    public LawyerListAdapter(Context context, List<JSONObject> items, boolean isConsult) {
        this.context = context;
        this.items = items;
        this.isConsult = isConsult;
    }

    /**
     * Every key read here except "atcasetypes" must be present. A JSONException stops binding at
     * the first missing key, so the later views and the click listener keep what the recycled row
     * last held.
     */
    private void bindView(int i, LawyerHolder holder) {
        try {
            final JSONObject item = items.get(i);

            String avatarUrl = item.getString("avatarobject");
            ImageRequestHelper.loadCroppedImageWithFlag(holder.portrait, avatarUrl, false);

            holder.name.setText(item.getString("realname") + "律师");
            holder.licence.setText("执业证号：" + item.getString("practicelicenseno"));

            // Case-type names are collected from the values of the "atcasetypes" object, in the
            // order its keys iterator yields them; the keys themselves are discarded.
            List<String> list = new ArrayList<>();
            try {
                JSONObject json = item.getJSONObject("atcasetypes");
                Iterator<String> iterator = json.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String name = json.getString(key);
                    list.add(name);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // 根据案件类型的数量显示对应的TextView, 最多4个
            int length = list.size();
            // All four are hidden first so that a recycled row never shows the previous lawyer's
            // tags. Five or more types show only the first four.
            holder.case1.setVisibility(View.GONE);
            holder.case2.setVisibility(View.GONE);
            holder.case3.setVisibility(View.GONE);
            holder.case4.setVisibility(View.GONE);
            // Example: three types [a, b, c] show case1 to case3 with those names and leave case4
            // hidden from the reset above. An empty list falls through every branch.
            if (length == 1) {
                holder.case1.setVisibility(View.VISIBLE);
                holder.case1.setText(list.get(0));
            } else if (length == 2) {
                holder.case1.setVisibility(View.VISIBLE);
                holder.case2.setVisibility(View.VISIBLE);
                holder.case1.setText(list.get(0));
                holder.case2.setText(list.get(1));
            } else if (length == 3) {
                holder.case1.setVisibility(View.VISIBLE);
                holder.case2.setVisibility(View.VISIBLE);
                holder.case3.setVisibility(View.VISIBLE);
                holder.case1.setText(list.get(0));
                holder.case2.setText(list.get(1));
                holder.case3.setText(list.get(2));
            } else if (length >= 4) {
                holder.case1.setVisibility(View.VISIBLE);
                holder.case2.setVisibility(View.VISIBLE);
                holder.case3.setVisibility(View.VISIBLE);
                holder.case4.setVisibility(View.VISIBLE);
                holder.case1.setText(list.get(0));
                holder.case2.setText(list.get(1));
                holder.case3.setText(list.get(2));
                holder.case4.setText(list.get(3));
            }

            // "min_price" is read as a string and formatted by AmountFormatter before the "¥" sign
            // is prepended.
            holder.price.setText("¥" + AmountFormatter.formatCentsString(item.getString("min_price")));
            holder.adviceCount.setText(item.getString("inquiries") + "人咨询");
            holder.lawFirm.setText(item.getString("workplace"));
            holder.province.setText(item.getString("cityname"));

            // A new listener is set on each successful bind and captures this row's JSON object,
            // so a recycled view acts on the lawyer it now shows.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isConsult) {
                        try {
                            // 关闭已打开的会话和报告界面, 再进入群聊
                            AppManager.getInstance().finishActivitiesOf(ConversationActivity.class);
                            AppManager.getInstance().finishActivitiesOf(ReportSeeActivity.class);
                            // "advice_no" is used as the group id and an empty title is passed. If
                            // "advice_no" is missing, the exception is printed after the
                            // activities were already finished, and no chat opens.
                            RongIM.getInstance().startGroupChat(context, item.getString("advice_no"), "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Intent intent = new Intent(context, LawyerInfoActivity.class);
                        try {
                            // If "uid" is missing, the exception is printed and the profile still
                            // opens, just without the extra.
                            intent.putExtra("uid", item.getString("uid"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        context.startActivity(intent);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so they shift whenever items are added or replaced.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            holder = (LawyerHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.lb_u_it_home_2_lawyer, null);
            holder = new LawyerHolder(convertView);
            convertView.setTag(holder);
        }

        bindView(position, holder);

        return convertView;
    }

    /**
     * Appends to the same list object the adapter holds, so the caller's list grows too. Returns
     * this for chaining.
     */
    public LawyerListAdapter addItems(List<JSONObject> list) {
        items.addAll(list);
        this.notifyDataSetChanged();
        return this;
    }

    /**
     * Clears and refills the existing list rather than adopting the argument, so the adapter keeps
     * sharing the list it already held.
     */
    public LawyerListAdapter replaceItems(List<JSONObject> items) {
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
        return this;
    }

    /**
     * Only swaps the reference. notifyDataSetChanged is not called, so the list shows the new
     * items only after something else triggers a redraw.
     */
    public LawyerListAdapter setItems(List<JSONObject> items) {
        this.items = items;
        return this;
    }

    static class LawyerHolder {

        LinearLayout root;

        ImageView
                portrait,
                label;

        TextView
                name,
                licence,
                case1,
                case2,
                case3,
                case4,
                price,
                adviceCount,
                lawFirm,
                province,
                advice;

        /**
         * Looks up each child view once per inflated row and stores itself as the row's tag.
         */
        public LawyerHolder(View view) {
            root = (LinearLayout) view.findViewById(R.id.home_ll_layout);
            portrait = (ImageView) view.findViewById(R.id.home_iv_portrait);
            label = (ImageView) view.findViewById(R.id.home_iv_label);
            name = (TextView) view.findViewById(R.id.home_tv_name);
            licence = (TextView) view.findViewById(R.id.home_tv_licence);
            case1 = (TextView) view.findViewById(R.id.home_tv_case1);
            case2 = (TextView) view.findViewById(R.id.home_tv_case2);
            case3 = (TextView) view.findViewById(R.id.home_tv_case3);
            case4 = (TextView) view.findViewById(R.id.home_tv_case4);
            price = (TextView) view.findViewById(R.id.home_tv_price);
            adviceCount = (TextView) view.findViewById(R.id.home_tv_advice_number);
            lawFirm = (TextView) view.findViewById(R.id.home_tv_lawfirm);
            province = (TextView) view.findViewById(R.id.home_tv_province);
            advice = (TextView) view.findViewById(R.id.home_tv_advice);
            view.setTag(this);
        }
    }
}
