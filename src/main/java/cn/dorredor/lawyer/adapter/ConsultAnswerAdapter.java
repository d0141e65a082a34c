/*
 * Feeds a ListView with a consultation at position 0 and its replies after it, inflating one of
 * two layouts per row and reusing each through a holder stored on the view's tag. Binding the
 * consultation row records its author's uid and its status in fields that the reply rows then
 * read. So position 0 must be bound before the replies for the edit, adopt and input-bar decisions
 * to see current values. Every reply bind calls the static listener to show or hide the input bar,
 * and the most recent call wins. Adopting a reply posts an adoptReply request and, on success,
 * stores that reply's author uid and redraws every row.
 */
package cn.dorredor.lawyer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.config.constants.AppPaths;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.ui.common.LawyerInfoActivity;
import cn.dorredor.lawyer.util2.DateUtils;
import cn.dorredor.lawyer.util2.StringUtils;
import cn.dorredor.lawyer.view.SendRedPacketPopup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultAnswerAdapter extends BaseAdapter {
    /**
     * Static, so one listener is shared by every instance of this adapter and outlives any single
     * screen; it may be null, and every call site checks for that before calling it.
     */
    private static AdviceActionListener listener;
    private Context context;
    private List<JSONObject> items;
    /**
     * Edit box owned by the hosting screen; tapping the edit area of the user's own reply copies
     * that reply's content into it.
     */
    private EditText inputEdit;
    /**
     * True when any reply from index 1 onward was written by the logged-in user; it hides the
     * input bar unless lockState is set.
     */
    private boolean hasOwnReply;
    /**
     * Status of the consultation, copied from position 0 by bindAnswer; "30" or "-1" hides the
     * input bar and withholds the edit action on the user's own reply.
     */
    private String status = "";
    /**
     * Uid of the consultation's author, set by bindAnswer; when it equals the logged-in uid the
     * bar is hidden and the adopt controls are shown on replies.
     */
    private String currentUid = "";
    /**
     * Passed to setBarVisible when the list holds only the consultation; the edit click sets it to
     * true.
     */
    private boolean canAdopt = true;
    /**
     * Set by the edit click and by replaceItems; while true, hasOwnReply no longer hides the bar.
     */
    private boolean lockState = false;
    /**
     * Author uid of the adopted reply, with "0" meaning none adopted; compared with each reply's
     * uid to show the adopted badge and to choose the adopt control.
     */
    private String adoptedReplyId = "0";
    /**
     * Id of the reply chosen for editing, recorded by the edit click and read back by the host
     * through getSelectedId.
     */
    private String selectedId;
    /**
     * Holders kept as fields; each is overwritten by every getView of its row type.
     */
    private AnswerHolder answerHolder = null;
    private ReplyHolder replyHolder = null;

    /**
     * Callbacks into the hosting screen for the reply input bar; setBarVisible is called from
     * binds and clicks, setInputVisible only from the edit click.
     */
    public interface AdviceActionListener {
        void setBarVisible(boolean visible);

        void setInputVisible(boolean visible);
    }

    /**
     * Keeps the caller's list reference, so replaceItems changes it in place; adoptedReplyId stays
     * "0", meaning no reply adopted. A JSONException while scanning leaves hasOwnReply false.
     */
    public ConsultAnswerAdapter(Context context, List<JSONObject> items, EditText inputEdit) {
        this.context = context;
        this.items = items;
        this.inputEdit = inputEdit;
        try {
            hasOwnReply = checkOwnReply(items);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the three-argument form but seeds adoptedReplyId, so the reply whose author uid
     * matches is shown as adopted on its first bind.
     */
    public ConsultAnswerAdapter(Context context, List<JSONObject> items, EditText inputEdit, String adoptedReplyId) {
        this.context = context;
        this.items = items;
        this.inputEdit = inputEdit;
        this.adoptedReplyId = adoptedReplyId;
        try {
            hasOwnReply = checkOwnReply(items);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 第 0 项为咨询本身，从第 1 项起为回复
    private boolean checkOwnReply(List<JSONObject> items) throws JSONException {
        // Starting at 1 means a list holding only the consultation gives false. A reply without
        // "uid" throws, and the caller keeps its previous hasOwnReply.
        int size = items.size();
        for (int i = 1; i < size; i++) {
            if (AppPaths.getLoginUid().equals(items.get(i).getString("uid"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the listener for all adapters at once; passing null stops every bar callback.
     */
    public static void setListener(AdviceActionListener listener) {
        ConsultAnswerAdapter.listener = listener;
    }

    @Override
    public int getViewTypeCount() {
        // ListView keeps a separate recycle pool per type, so a convertView handed back always
        // carries the holder class of its own type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 for the consultation at position 0, type 1 for every reply.
        return position == 0 ? 0 : 1;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            if (null != convertView) {
                answerHolder = (AnswerHolder) convertView.getTag();
            } else {
                // Inflated without a parent, so the root layout params of the XML are not applied.
                convertView = LayoutInflater.from(context).inflate(R.layout.lb_it_home_consult_answer_detail, null);
                answerHolder = new AnswerHolder();
                answerHolder.portrait = (ImageView) convertView.findViewById(R.id.answer_iv_portrait);
                answerHolder.username = (TextView) convertView.findViewById(R.id.answer_tv_username);
                answerHolder.time = (TextView) convertView.findViewById(R.id.answer_tv_time);
                answerHolder.state = (TextView) convertView.findViewById(R.id.answer_tv_state);
                answerHolder.province = (TextView) convertView.findViewById(R.id.answer_tv_province);
                answerHolder.city = (TextView) convertView.findViewById(R.id.answer_tv_city);
                answerHolder.content = (TextView) convertView.findViewById(R.id.answer_tv_content);
                answerHolder.caseType = (TextView) convertView.findViewById(R.id.answer_tv_casetype);
                answerHolder.number = (TextView) convertView.findViewById(R.id.answer_tv_number);
                convertView.setTag(answerHolder);
            }
            bindAnswer(position, answerHolder);
        } else {
            if (null != convertView) {
                replyHolder = (ReplyHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.user_lb_it_home_advice_detail_reply, null);
                replyHolder = new ReplyHolder();
                replyHolder.portrait = (ImageView) convertView.findViewById(R.id.reply_iv_portrait);
                replyHolder.name = (TextView) convertView.findViewById(R.id.reply_tv_name);
                replyHolder.time = (TextView) convertView.findViewById(R.id.reply_tv_time);
                replyHolder.state = (TextView) convertView.findViewById(R.id.reply_tv_state);
                replyHolder.lawFirm = (TextView) convertView.findViewById(R.id.reply_tv_lawfirm);
                replyHolder.province = (TextView) convertView.findViewById(R.id.reply_tv_province);
                replyHolder.city = (TextView) convertView.findViewById(R.id.reply_tv_city);
                replyHolder.content = (TextView) convertView.findViewById(R.id.reply_tv_content);
                replyHolder.editLayout = (RelativeLayout) convertView.findViewById(R.id.reply_rl_edit);

                replyHolder.operateLayout=(RelativeLayout) convertView.findViewById(R.id.detailreply_rl_operate);
                replyHolder.adoptLayout=(LinearLayout) convertView.findViewById(R.id.detailreply_ll_adopt);
                replyHolder.mindLayout=(LinearLayout) convertView.findViewById(R.id.detailreply_ll_mind);
                replyHolder.deepAdviceLayout=(LinearLayout) convertView.findViewById(R.id.detailreply_ll_deepadvice);
                replyHolder.adoptIcon=(ImageView) convertView.findViewById(R.id.detailreply_iv_adopt);
                replyHolder.mindIcon=(ImageView) convertView.findViewById(R.id.detailreply_iv_mind);
                replyHolder.deepAdviceIcon=(ImageView) convertView.findViewById(R.id.detailreply_iv_deepadvice);
                replyHolder.adoptText=(TextView) convertView.findViewById(R.id.detailreply_tv_adopt);
                replyHolder.mindText=(TextView)convertView.findViewById(R.id.detailreply_tv_mind);
                replyHolder.deepAdviceText=(TextView) convertView.findViewById(R.id.detailreply_tv_deepadvice);
                convertView.setTag(replyHolder);
            }
            bindReply(position, replyHolder);
        }
        return convertView;
    }

    private void bindAnswer(int position, AnswerHolder holder) {
        Log.d("ConsultAnswerAdapter", "" + position);
        try {
            JSONObject item = items.get(position);
            // Recorded before the other fields, so reply rows can compare it with the logged-in
            // uid even if a later field is missing.
            currentUid = item.getString("uid");
            JSONObject userInfoJson = item.getJSONObject("userinfo");
            String headUrl = userInfoJson.getString("avatarobject");
            ImageRequestHelper.loadCircleImage(holder.portrait,headUrl);
            // The asker's name is shown masked, while type "1" reply rows show their username
            // unmasked.
            holder.username.setText(StringUtils.maskUsername(userInfoJson.getString("username")));
            String dateString = item.getString("ct");
            // ct must be a numeric string; otherwise NumberFormatException, which is not a
            // JSONException, leaves this method uncaught.
            long dateLong = Long.parseLong(dateString);
            holder.time.setText(DateUtils.formatSmartDate(dateLong));
            // The consultation row never shows a state badge.
            holder.state.setVisibility(View.GONE);
            holder.province.setText(item.getString("provincename"));
            holder.city.setText(item.getString("cityname"));
            holder.content.setText(item.getString("requirement"));
            holder.caseType.setText(item.getString("casetypename"));
            // Server count joined with a resource suffix, e.g. "3" followed by the home_reply
            // string.
            holder.number.setText(item.getString("reply_count") + context.getResources().getString(R.string.home_reply));
            // With only the consultation, no reply bind runs to set the bar, so it is set here.
            if (items.size() == 1 && listener != null) {
                listener.setBarVisible(canAdopt);
            }
            // The asker never gets the bar; this runs after the check above and overrides it.
            if (currentUid.equals(AppPaths.getLoginUid()) && listener != null) {
                listener.setBarVisible(false);
            }
            // Read last: if an earlier field is missing, status keeps its previous value, which is
            // empty on the first bind.
            status = item.getString("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void bindReply(int position, ReplyHolder holder) {
        Log.d("ConsultAnswerAdapter", "" + position);
        try {
            final JSONObject item = items.get(position);
            JSONObject userInfoJson = item.getJSONObject("userinfo");
            String headUrl = userInfoJson.getString("avatarobject");
            ImageRequestHelper.loadCircleImage(holder.portrait,headUrl);
            // Type "1" shows username, province and city with no profile link; type "2" shows the
            // real name with the 律师 suffix and a profile link; any other value skips both, leaving
            // the recycled row's name, location and portrait handler as they were.
            String usertype = item.getString("usertype");
            if (usertype.equals("1")) {
                holder.name.setText(userInfoJson.getString("username"));
                holder.province.setText(userInfoJson.getString("provincename").trim());
                holder.province.setVisibility(View.VISIBLE);
                holder.city.setText(userInfoJson.getString("cityname").trim());
                holder.city.setVisibility(View.VISIBLE);
                holder.operateLayout.setVisibility(View.GONE);
                // Clears a star background that a type "2" row may have left on this recycled
                // view.
                holder.time.setBackgroundResource(0);
                holder.time.setVisibility(View.VISIBLE);
                // Removes a portrait click handler left by a recycled type "2" row.
                holder.portrait.setOnClickListener(null);
                holder.lawFirm.setVisibility(View.GONE);
                holder.time.setText(DateUtils.formatSmartDate(Long.parseLong(item.getString("ct"))));
            } else if (usertype.equals("2")) {
                int service_star = userInfoJson.getInt("service_star");
                holder.name.setText(userInfoJson.getString("realname").trim() + "律师");
                holder.province.setVisibility(View.GONE);
                holder.city.setVisibility(View.GONE);
                // With no service star, time is hidden and the date goes into lawFirm; otherwise
                // time shows only the star image, its text cleared, and the date still goes into
                // lawFirm.
                if (service_star == 0) {
                    holder.time.setVisibility(View.GONE);
                    holder.lawFirm.setText(DateUtils.formatSmartDate(Long.parseLong(item.getString("ct"))));
                } else {
                    holder.time.setBackgroundResource(R.mipmap.lb_home_ic_star_word);
                    holder.time.setVisibility(View.VISIBLE);
                    holder.time.setText("");
                    holder.lawFirm.setText(DateUtils.formatSmartDate(Long.parseLong(item.getString("ct"))));
                }
                holder.lawFirm.setVisibility(View.VISIBLE);
                holder.operateLayout.setVisibility(View.VISIBLE);
                // uid is read at click time; if it is missing the activity still starts, without
                // the extra.
                holder.portrait.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,LawyerInfoActivity.class);
                        try {
                            intent.putExtra("uid",item.getString("uid"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        context.startActivity(intent);
                    }
                });
            }
            holder.content.setText(item.getString("content"));
            String uid = item.getString("uid");
            String istaked = item.getString("istaked");
            boolean me = AppPaths.getLoginUid().equals(uid);
            // Hidden by default; only the logged-in user's own, unadopted reply can show it below.
            holder.editLayout.setVisibility(View.GONE);
            // Marked adopted when the server flag istaked is "1", or when the author uid matches
            // adoptedReplyId, e.g. right after a successful adopt call.
            if (istaked.equals("1") || (istaked.equals("1") && me) || uid.equals(adoptedReplyId)) {
                holder.state.setText(R.string.home_adopt);
                holder.state.setTextColor(context.getResources().getColor(R.color.font_red_c1));
                holder.state.setBackgroundResource(R.mipmap.lb_home_bg_frame_red);
                holder.state.setVisibility(View.VISIBLE);
            } else if (!istaked.equals("1") && me) {
                holder.state.setVisibility(View.GONE);
                //是当前请求用户的回答
                if (!status.equals("30") && !status.equals("-1")) {

                    // Only non-"1" replies show the edit area, but the click handler is attached
                    // either way.
                    if (usertype.equals("1")) {
                        holder.editLayout.setVisibility(View.GONE);
                    } else {
                        holder.editLayout.setVisibility(View.VISIBLE);
                    }
                    holder.editLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Edit click: lockState true keeps the bar visible on later binds;
                            // then the bar and input are shown, the reply id remembered and its
                            // text loaded into the edit box.
                            canAdopt = true;
                            lockState = true;
                            if (null != listener) {
                                listener.setBarVisible(true);
                                listener.setInputVisible(true);
                            }
                            try {
                                setSelectedId(item.getString("id"));
                                String content = item.getString("content");
                                inputEdit.setText(content);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } else {
                holder.state.setVisibility(View.GONE);
            }
            // These handlers are set on every bind, so a recycled row never keeps a previous
            // reply's actions.
            holder.adoptLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A reply missing uid, advice_no or id sends no request.
                        adopt(item.getString("uid"),item.getString("advice_no"),item.getString("id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.mindLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Casts the context to Activity, so the adapter must be built with an Activity
                    // for this tap to work.
                    SendRedPacketPopup popup = new SendRedPacketPopup((Activity) context,item);
                    popup.u0();
                }
            });
            holder.deepAdviceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context,LawyerInfoActivity.class);
                    try {
                        intent.putExtra("uid",item.getString("uid"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    context.startActivity(intent);
                }
            });
            // Bar decisions run in order and each later call overrides the earlier: own reply
            // hides it unless locked, closed status hides it, being the asker hides it. E.g.
            // status "30" with no own reply: shown here, then hidden below.
            if (hasOwnReply && !lockState) {
                if (null != listener) {
                    listener.setBarVisible(false);
                }
            } else {
                if (null != listener) {
                    listener.setBarVisible(true);
                }
            }
            //当status=“-1”或者“30”时，输入框都不显示
            if (status.equals("30") || status.equals("-1")) {
                if (null != listener) {
                    listener.setBarVisible(false);
                }
            }
            // Asker's view: every reply hides the bar, and the adopt control depends on
            // adoptedReplyId.
            if (currentUid.equals(AppPaths.getLoginUid())) {
                if (null != listener) {
                    listener.setBarVisible(false);
                }
                // "0" means nothing adopted yet, so every reply offers adopt; once one is adopted,
                // only the matching reply keeps the control, shown as 已采纳, and the rest hide it.
                if (adoptedReplyId.equals("0")){
                    holder.adoptLayout.setVisibility(View.VISIBLE);
                } else if (adoptedReplyId.equals(uid)) {
                    holder.adoptLayout.setVisibility(View.VISIBLE);
                    holder.adoptIcon.setBackgroundResource(R.mipmap.lb_user_home_ic_adopt_yes);
                    holder.adoptText.setText("已采纳");
                } else {
                    holder.adoptLayout.setVisibility(View.GONE);
                }
            } else {
                holder.adoptLayout.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Posts adoptReply with advice_no and reply_id; on success stores the reply author's uid in
     * adoptedReplyId and redraws, so every row re-evaluates its badge and adopt control. Errors
     * change nothing.
     */
    private void adopt(final String uid,String adviceNo,String replyId){
        Map<String,Object> fhParams = new HashMap<String,Object>();
        fhParams.put("advice_no",adviceNo);
        fhParams.put("reply_id",replyId);
        ImageRequestHelper.postRequestWithDialogStatus(context, "adoptReply", fhParams, false, new JsonCallback() {
            @Override
            public void onSuccessJson(JSONObject json) {
                adoptedReplyId=uid;
                notifyDataSetChanged();
            }
            @Override
            public void onError(String msg) {
            }
            @Override
            public void onErrorJson(JSONObject jsonObject) {
            }
        });
    }
    /**
     * Refills the shared list in place and recomputes hasOwnReply; the adapter's own list is kept
     * as is. isLock becomes lockState; true keeps the input bar visible even when the user has
     * already replied.
     */
    public ConsultAnswerAdapter replaceItems(List<JSONObject> items,boolean isLock) {
        this.lockState = isLock;
        // Skips the copy when the caller passes the adapter's own list, since clear() would empty
        // the source before addAll.
        if (this.items != items) {
            this.items.clear();
            this.items.addAll(items);
        }
        this.notifyDataSetChanged();
        try {
            // Recomputed from the refilled list; if a reply lacks uid the previous value stays.
            this.hasOwnReply=checkOwnReply(this.items);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * View references for one reply row, cached on the row's tag so findViewById runs only on
     * inflation.
     */
    static class ReplyHolder {
        ImageView portrait;
        TextView name;
        TextView time;
        TextView state;
        TextView lawFirm;
        TextView province;
        TextView city;
        TextView content;
        RelativeLayout editLayout;

        RelativeLayout operateLayout;
        LinearLayout adoptLayout;
        LinearLayout mindLayout;
        LinearLayout deepAdviceLayout;
        ImageView adoptIcon;
        ImageView mindIcon;
        ImageView deepAdviceIcon;
        TextView adoptText;
        TextView mindText;
        TextView deepAdviceText;
    }

    static class AnswerHolder {
        ImageView portrait;
        TextView username;
        TextView time;
        TextView state;
        TextView province;
        TextView city;
        TextView content;
        TextView caseType;
        TextView number;
    }

    /**
     * Null until the edit click on the user's own reply sets it.
     */
    public String getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }
}
