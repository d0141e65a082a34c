/*
 * Adapter for a list that shows one consultation question in row 0 and its replies in every later
 * row. getView picks one of two layouts by position, reuses recycled views through holders kept in
 * their tags, and hands off to bindAnswer or bindReply to fill them from JSON fields. bindAnswer
 * stores the question's status, and bindReply reads that status to decide whether the edit control
 * appears and whether answering stays enabled. A replies with the logged-in uid sets hasOwnAnswer,
 * which is computed at construction and in updateData. Enable and edit signals reach the screen
 * through one static StateListener, so setStateListener must be called before any callback is
 * delivered.
 */
package cn.dorredor.lawyer.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.config.constants.AppPaths;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.util2.DateUtils;
import cn.dorredor.lawyer.util2.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultAnswerAdapter4 extends BaseAdapter {

    /**
     * Static, so a single listener is shared by every instance of this adapter; while it is null
     * every callback is skipped.
     */
    private static StateListener listener;
    /**
     * True once some reply carries the logged-in uid; unless refreshing is set, bindReply then
     * reports answering as disabled.
     */
    private boolean hasOwnAnswer = false;
    private Context context;
    private List<JSONObject> items;
    /**
     * Question status copied from row 0 by bindAnswer; it starts empty, so replies bound before
     * the header match neither "30" nor "-1".
     */
    private String status = "";
    /**
     * Id of the reply picked for editing; the edit click handler sets it and callers read it back
     * through getSelectedId.
     */
    private String selectedId;
    /**
     * Input box that the edit click fills with the chosen reply's current content.
     */
    private EditText inputEdit;
    /**
     * Holder of the most recently bound header row, overwritten on each getView call for type 0.
     */
    private AnswerHolder answerHolder = null;
    private ReplyHolder replyHolder = null;
    /**
     * Value reported through setAnswerEnabled when the list holds only the header row; the edit
     * click sets it back to true.
     */
    private boolean enabled = true;
    /**
     * While true, hasOwnAnswer no longer disables answering in bindReply; set from updateData's
     * refresh argument and by the edit click.
     */
    private boolean refreshing = false;

    public ConsultAnswerAdapter4(Context context, List<JSONObject> list, EditText edit) {
        this.context = context;
        this.items = list;
        this.inputEdit = edit;


        // If a reply lacks uid before any match, the JSONException is printed and hasOwnAnswer
        // keeps its false default.
        try {
            hasOwnAnswer = containsOwnUid(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when any reply row's uid equals AppPaths.getLoginUid(). The loop starts at 1 so the
     * header row is never checked; an empty or header-only list gives false.
     */
    private boolean containsOwnUid(List<JSONObject> data) throws JSONException {
        int number = data.size();
        for (int i = 1; i < number; i++) {
            JSONObject obj = data.get(i);
            // getString throws when uid is absent, which ends the whole scan instead of skipping
            // the row.
            String uid = obj.getString("uid");
            if (AppPaths.getLoginUid().equals(uid)) {
                return true;
            }
        }
        return false;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Two view types keep ListView from recycling a reply view into the header slot, so the
        // tag casts in getView always see the matching holder class.
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, here 0 and 1.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);

        if (itemViewType == 0) {
            //父类布局
            if (convertView != null) {
                // A recycled header view already carries the AnswerHolder stored in its tag when
                // it was first inflated.
                answerHolder = (AnswerHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.lb_it_home_consult_answer_detail, null);
                answerHolder = new AnswerHolder();
                answerHolder.portrait = (ImageView) convertView.findViewById(R.id.answer_iv_portrait);
                answerHolder.nameView = (TextView) convertView.findViewById(R.id.answer_tv_username);
                answerHolder.timeView = (TextView) convertView.findViewById(R.id.answer_tv_time);
                answerHolder.stateView = (TextView) convertView.findViewById(R.id.answer_tv_state);
                answerHolder.provinceView = (TextView) convertView.findViewById(R.id.answer_tv_province);
                answerHolder.cityView = (TextView) convertView.findViewById(R.id.answer_tv_city);
                answerHolder.contentView = (TextView) convertView.findViewById(R.id.answer_tv_content);
                answerHolder.caseTypeView = (TextView) convertView.findViewById(R.id.answer_tv_casetype);
                answerHolder.numberView = (TextView) convertView.findViewById(R.id.answer_tv_number);
                convertView.setTag(answerHolder);
            }
            bindAnswer(position, answerHolder);
        } else {
            if (convertView != null) {
                replyHolder = (ReplyHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.lb_it_home_consult_answer_reply, null);
                replyHolder = new ReplyHolder();
                replyHolder.portrait = (ImageView) convertView.findViewById(R.id.reply_iv_portrait);
                replyHolder.nameView = (TextView) convertView.findViewById(R.id.reply_tv_name);
                replyHolder.timeView = (TextView) convertView.findViewById(R.id.reply_tv_time);
                replyHolder.stateView = (TextView) convertView.findViewById(R.id.reply_tv_state);
                replyHolder.firmView = (TextView) convertView.findViewById(R.id.reply_tv_lawfirm);
                replyHolder.provinceView = (TextView) convertView.findViewById(R.id.reply_tv_province);
                replyHolder.cityView = (TextView) convertView.findViewById(R.id.reply_tv_city);
                replyHolder.contentView = (TextView) convertView.findViewById(R.id.reply_tv_content);
                replyHolder.editLayout = (RelativeLayout) convertView.findViewById(R.id.reply_rl_edit);
                convertView.setTag(replyHolder);
            }
            bindReply(position, replyHolder);
        }

        return convertView;
    }

    private void bindAnswer(final int position, AnswerHolder holder) {
        Log.d("ConsultAnswerAdapter", position + "");
        try {
            JSONObject obj = items.get(position);
            JSONObject userinfo = obj.getJSONObject("userinfo");
            String portrait = userinfo.getString("avatarobject");
            ImageRequestHelper.loadCircleImage(holder.portrait, portrait);
            holder.nameView.setText(StringUtils.formatName(userinfo.getString("username")));
            holder.timeView.setText(DateUtils.formatSmartDate(Long.parseLong(obj.getString("ct"))));
            holder.stateView.setVisibility(View.GONE);
            holder.provinceView.setText(obj.getString("provincename"));
            holder.cityView.setText(obj.getString("cityname"));
            holder.contentView.setText(obj.getString("requirement"));
            holder.caseTypeView.setText(obj.getString("casetypename"));
            // Shows the reply count followed by a localized suffix string.
            holder.numberView.setText(obj.getString("reply_count") + context.getResources().getString(R.string.home_reply));

            // Only when the header is the sole row does bindAnswer report the enabled state;
            // otherwise bindReply sends it for each reply.
            if (items.size() == 1) {
                if (listener != null)
                    listener.setAnswerEnabled(enabled);
            }

            // Status is saved only after every earlier field was read, so a missing key above
            // leaves the previous status in place.
            status = obj.getString("status");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void bindReply(int position, ReplyHolder holder) {
        Log.d("ConsultAnswerAdapter", position + "");
        try {
            final JSONObject obj = items.get(position);
            JSONObject userinfo = obj.getJSONObject("userinfo");
            String portrait = userinfo.getString("avatarobject");
            ImageRequestHelper.loadCircleImage(holder.portrait, portrait);
            String mType = obj.getString("usertype");//reply的用户的类型
            // Usertype "1" shows name, province, city and time; "2" shows realname with a suffix,
            // hides province and city and moves the date into firmView; any other value leaves
            // these views as the recycled row had them.
            if (mType.equals("1")) {//用户
                holder.nameView.setText(userinfo.getString("username"));
                holder.provinceView.setText(userinfo.getString("provincename").trim());
                holder.provinceView.setVisibility(View.VISIBLE);
                holder.cityView.setText(userinfo.getString("cityname").trim());
                holder.cityView.setVisibility(View.VISIBLE);
                holder.timeView.setText(DateUtils.formatSmartDate(Long.parseLong(obj.getString("ct"))));
                // Resource 0 clears the star background that a recycled lawyer row may have set on
                // timeView.
                holder.timeView.setBackgroundResource(0);
                holder.timeView.setVisibility(View.VISIBLE);
                holder.firmView.setVisibility(View.GONE);
            } else if (mType.equals("2")) {//律师
                int service_star = userinfo.getInt("service_star");//服务星级
                holder.nameView.setText(userinfo.getString("realname").trim() + "律师");
                holder.provinceView.setVisibility(View.GONE);
                holder.cityView.setVisibility(View.GONE);
                // A lawyer without a star hides timeView; with a star, timeView shows only the
                // star image with empty text, and in both cases the date goes to firmView.
                if (service_star == 0) {//没有星级
                    holder.timeView.setVisibility(View.GONE);
                    holder.firmView.setText(DateUtils.formatSmartDate(Long.parseLong(obj.getString("ct"))));
                } else {//有服务星级
                    holder.timeView.setBackgroundResource(R.mipmap.lb_home_ic_star_word);
                    holder.timeView.setVisibility(View.VISIBLE);
                    holder.timeView.setText("");
                    holder.firmView.setText(DateUtils.formatSmartDate(Long.parseLong(obj.getString("ct"))));
                }
                holder.firmView.setVisibility(View.VISIBLE);
            }
            holder.contentView.setText(obj.getString("content"));

            final String uid = obj.getString("uid");
            final String chosen = obj.getString("istaked");//是否被采纳
            final boolean isMe = AppPaths.getLoginUid().equals(uid);

            // Hidden first so a recycled row never keeps a visible edit control; only the user's
            // own unaccepted reply, with status neither "30" nor "-1", shows it again.
            holder.editLayout.setVisibility(View.GONE);
            if (chosen.equals("1") || (chosen.equals("1") && isMe)) {//已被采纳 或者 自己的回复已被采纳
                holder.stateView.setText(R.string.home_adopt);
                holder.stateView.setTextColor(context.getResources().getColor(R.color.font_red_c1));
                holder.stateView.setBackgroundResource(R.mipmap.lb_home_bg_frame_red);
                holder.stateView.setVisibility(View.VISIBLE);
            } else if (!chosen.equals("1") && isMe) {//未被采纳,并且是自己的回复
                holder.stateView.setVisibility(View.GONE);
                if (!(status.equals("30") || status.equals("-1"))) {
                    holder.editLayout.setVisibility(View.VISIBLE);
                    // The handler captures this binding's obj, and rebinding the row replaces it,
                    // so the click always edits the reply now shown.
                    holder.editLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            enabled = true;
                            // Setting refreshing keeps later bindReply calls from disabling
                            // answering while the user edits an existing reply.
                            refreshing = true;
                            if (listener != null) {
                                listener.setAnswerEnabled(true);
                                listener.setEditVisible(true);
                            }

                            try {
                                setSelectedId(obj.getString("id"));
                                inputEdit.setText(obj.getString("content"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } else {
                holder.stateView.setVisibility(View.GONE);
            }

            // Every bound reply sends the state again, so the last row bound decides; for example,
            // hasOwnAnswer true and refreshing false reports false.
            if (hasOwnAnswer && (!refreshing)) {
                if (listener != null)
                    listener.setAnswerEnabled(false);
            } else {
                if (listener != null)
                    listener.setAnswerEnabled(true);
            }

            // Checked after the previous branch so that status "30" or "-1" reports false
            // regardless of hasOwnAnswer or refreshing.
            if ((status.equals("30") || status.equals("-1"))) {
                if (listener != null)
                    listener.setAnswerEnabled(false);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the rows in place and recomputes hasOwnAnswer; refresh feeds the refreshing flag.
     * If data is this adapter's own list, it already holds the new rows and is kept as is.
     * Returns this for chaining.
     */
    public ConsultAnswerAdapter4 updateData(List<JSONObject> data, boolean refresh) {
        refreshing = refresh;
        // Identity check: clearing the adapter's own list before addAll would empty both, so a
        // list that is already the adapter's own is kept.
        if (items != data) {
            // items is the list given to the constructor, so the caller's list is changed in place
            // as well.
            items.clear();
            items.addAll(data);
        }
        this.notifyDataSetChanged();
        try {
            // Rows are rebound on a later layout pass, so they see the hasOwnAnswer recomputed
            // here.
            hasOwnAnswer = containsOwnUid(items);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }


    public String getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    /**
     * Static, so the listener set here is used by every instance of this adapter.
     */
    public static void setStateListener(StateListener listener2) {
        listener = listener2;
    }

    static class AnswerHolder {
        ImageView portrait;
        TextView nameView;
        TextView timeView;
        TextView stateView;
        TextView provinceView;
        TextView cityView;
        TextView caseTypeView;
        TextView contentView;
        TextView numberView;

    }

    static class ReplyHolder {
        ImageView portrait;
        TextView nameView;
        TextView timeView;
        TextView stateView;
        TextView firmView;
        TextView provinceView;
        TextView cityView;
        TextView contentView;
        RelativeLayout editLayout;
    }

    /**
     * Callbacks sent by the adapter to the hosting screen to enable answering and to show the edit
     * area.
     */
    public interface StateListener {
        void setAnswerEnabled(boolean isEnabled);

        void setEditVisible(boolean isVisible);
    }


}
