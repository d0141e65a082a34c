/*
 * Adapter that shows one row per lawyer JSON object, inflating a layout once per recycled view and
 * keeping a LawyerHolder in its tag. bindLawyer fills the name, licence number, up to four
 * case-type tags, price, inquiry count, workplace and city. It also sets up the action button.
 * When advice_no holds a value, the button opens a group chat through RongIM. Otherwise it opens
 * the dialer with the contactway number.
 */
package cn.dorredor.lawyer.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import cn.dorredor.lawyer.ui.msg.ConversationActivity;
import cn.dorredor.lawyer.util2.AmountFormatter;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LawyerAdapter extends BaseAdapter {

    private Context context;
    private List<JSONObject> lawyers;
    /**
     * Holder last created or fetched by getView; bindLawyer takes its holder as a parameter that
     * shadows this field.
     */
    private LawyerHolder holder;

    public LawyerAdapter(Context context, List<JSONObject> lawyers) {
        this.context = context;
        this.lawyers = lawyers;

    }

    @Override
    public int getCount() {
        return lawyers.size();
    }

    @Override
    public Object getItem(int position) {
        return lawyers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            // The tag was set by the LawyerHolder constructor when this view was first inflated.
            holder = (LawyerHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.lb_u_it_source_lawyer, null);
            holder = new LawyerHolder(convertView);
            convertView.setTag(holder);
        }

        bindLawyer(position, holder);

        return convertView;
    }


    private void bindLawyer(int position, LawyerHolder holder) {
        try {
            final JSONObject object = lawyers.get(position);
            String portrait = object.getString("avatarobject");
            ImageRequestHelper.loadCroppedImageWithFlag(holder.portrait, portrait, false);
            holder.nameView.setText(object.getString("realname") + "律师");
            String licenseNo = object.getString("practicelicenseno");
            holder.licenceView.setText("执业证号：" + licenseNo);

            // Collects the values of the atcasetypes object, in the order keys() yields them, as
            // tag labels.
            List<String> list = new ArrayList<String>();
            try {
                JSONObject caseObj = object.getJSONObject("atcasetypes");
                Iterator<String> keys = caseObj.keys();
                while (keys.hasNext()) {
                    list.add(caseObj.getString(keys.next()));
                }
            } catch (JSONException e) {
                // A missing or non-object atcasetypes leaves the list empty or partial, so the row
                // shows fewer tags instead of failing the whole bind.
                e.printStackTrace();
            }

            int s = list.size();
            // All four tags are hidden first so a recycled row never keeps the previous lawyer's
            // tags.
            holder.caseView1.setVisibility(View.GONE);
            holder.caseView2.setVisibility(View.GONE);
            holder.caseView3.setVisibility(View.GONE);
            holder.caseView4.setVisibility(View.GONE);

            // Counts 1 to 4 show that many tags, more than 4 show the first four, and 0 leaves all
            // four hidden.
            if (s == 1) {
                holder.caseView1.setVisibility(View.VISIBLE);
                holder.caseView1.setText(list.get(0));
            } else if (s == 2) {
                holder.caseView1.setVisibility(View.VISIBLE);
                holder.caseView2.setVisibility(View.VISIBLE);
                holder.caseView1.setText(list.get(0));
                holder.caseView2.setText(list.get(1));
            } else if (s == 3) {
                holder.caseView1.setVisibility(View.VISIBLE);
                holder.caseView2.setVisibility(View.VISIBLE);
                holder.caseView3.setVisibility(View.VISIBLE);
                holder.caseView1.setText(list.get(0));
                holder.caseView2.setText(list.get(1));
                holder.caseView3.setText(list.get(2));
            } else if (s >= 4) {
                holder.caseView1.setVisibility(View.VISIBLE);
                holder.caseView2.setVisibility(View.VISIBLE);
                holder.caseView3.setVisibility(View.VISIBLE);
                holder.caseView4.setVisibility(View.VISIBLE);
                holder.caseView1.setText(list.get(0));
                holder.caseView2.setText(list.get(1));
                holder.caseView3.setText(list.get(2));
                holder.caseView4.setText(list.get(3));
            }

            // min_price is passed to the formatter as a cents string and prefixed with the yuan
            // sign.
            holder.priceView.setText("¥" + AmountFormatter.formatCentsString(object.getString("min_price")));
            holder.adviceCountView.setText(object.getString("inquiries") + "人咨询");
            holder.firmView.setText(object.getString("workplace"));
            // The view named provinceView receives the cityname field.
            holder.provinceView.setText(object.getString("cityname"));

            // Final so the click handler can capture it and take the same branch as the label
            // chosen below.
            final String adviceNo = object.getString("advice_no");

            // The string "null" counts as absent as well as an empty one, since org.json's
            // getString turns a JSON null into "null".
            if (!adviceNo.isEmpty() && !adviceNo.equals("null")) {
                holder.adviceView.setText("详 聊");
                holder.adviceView.setBackgroundResource(R.drawable.lb_bg_fillet_gold_da_4px);
            } else {
                holder.adviceView.setText("电 话");
                holder.adviceView.setBackgroundResource(R.drawable.lb_bg_fillet_green_da_4dp);
            }

            holder.adviceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        if (!adviceNo.isEmpty() && !adviceNo.equals("null")) {
                            // ConversationActivity instances are passed to
                            // AppManager.finishActivitiesOf before the group chat opens with
                            // advice_no as its id and an empty title.
                            AppManager.getInstance().finishActivitiesOf(ConversationActivity.class);
                            RongIM.getInstance().startGroupChat(context, adviceNo, "");
                        } else {
                            // contactway is read only at click time, so a missing key throws here,
                            // is printed, and the click does nothing; ACTION_DIAL only opens the
                            // dialer with the number filled in.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + object.getString("contactway")));
                            context.startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

        } catch (JSONException e) {
            // After a failed bind the button keeps no click handler, so a recycled row cannot act
            // on the previous lawyer's data.
            holder.adviceView.setOnClickListener(null);
            e.printStackTrace();
        }

    }


    static class LawyerHolder {
        LinearLayout layout;
        ImageView portrait;
        ImageView label;
        TextView nameView;
        TextView licenceView;
        TextView caseView1;
        TextView caseView2;
        TextView caseView3;
        TextView caseView4;
        TextView firmView;
        TextView provinceView;
        TextView priceView;
        TextView adviceCountView;
        TextView adviceView;

        /**
         * Looks up every child view once and stores itself as the view's tag; getView then sets
         * the same tag again.
         */
        public LawyerHolder(View view) {
            layout = (LinearLayout) view.findViewById(R.id.home_ll_layout);
            portrait = (ImageView) view.findViewById(R.id.home_iv_portrait);
            label = (ImageView) view.findViewById(R.id.home_iv_label);
            nameView = (TextView) view.findViewById(R.id.home_tv_name);
            licenceView = (TextView) view.findViewById(R.id.home_tv_licence);
            caseView1 = (TextView) view.findViewById(R.id.home_tv_case1);
            caseView2 = (TextView) view.findViewById(R.id.home_tv_case2);
            caseView3 = (TextView) view.findViewById(R.id.home_tv_case3);
            caseView4 = (TextView) view.findViewById(R.id.home_tv_case4);
            priceView = (TextView) view.findViewById(R.id.home_tv_price);
            adviceCountView = (TextView) view.findViewById(R.id.home_tv_advice_number);
            firmView = (TextView) view.findViewById(R.id.home_tv_lawfirm);
            provinceView = (TextView) view.findViewById(R.id.home_tv_province);
            adviceView = (TextView) view.findViewById(R.id.home_tv_advice);
            view.setTag(this);
        }
    }


}
