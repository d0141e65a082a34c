/*
 * Renders LeaveWordAskMessage items in the conversation list as a bubble with a title and a body
 * text. newView inflates the item layout, caches its widgets in an AskHolder kept as the view tag,
 * and stores the context. bindView reads that holder back to fill it. The bubble side and style
 * come from the message direction and a usertype in the JSON extra, and links in the body open
 * through the conversation listener or a web view intent. getContentSummary supplies a shortened
 * preview.
 */
package cn.dorredor.lawyer.ui.msg.provider;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.ui.msg.message.LeaveWordAskMessage;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.ILinkClickListener;
import io.rong.imkit.widget.LinkTextViewMovementMethod;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import org.json.JSONException;
import org.json.JSONObject;

@ProviderTag(messageContent = LeaveWordAskMessage.class, showReadState = true, showSummaryWithName = false)
public class LeaveWordAskProvider extends IContainerItemProvider.MessageProvider<LeaveWordAskMessage> {
    private static final String TAG = "LeaveWordAskProvider";
    /**
     * Context from the latest newView call; bindView uses it to resolve divider colours.
     */
    private Context context;
    @Override
    public View newView(Context context, ViewGroup group) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_customize_message, null);
        AskHolder holder = new AskHolder();
        holder.layout = (LinearLayout)view.findViewById(R.id.message_ll_layput);
        holder.titleView = (TextView)view.findViewById(R.id.message_tv_title);
        holder.contentView = (TextView)view.findViewById(R.id.message_tv_content);
        holder.lineView = (ImageView)view.findViewById(R.id.message_iv_line);
        view.setTag(holder);
        return view;
    }

    /**
     * Caches view lookups so that bindView on a recycled row needs no findViewById.
     */
    private static class AskHolder {
        LinearLayout layout;
        TextView titleView;
        TextView contentView;
        ImageView lineView;
    }

    /**
     * The extra must be JSON with a string title and an int usertype. Sent messages align the
     * title right and use the right-hand bubbles; received ones align left. A usertype of 2 picks
     * the lawyer bubble with the line_gray_ce divider, and any other value picks the user bubble
     * with line_def. If parsing fails, the steps done before the exception stay, and the rest keep
     * the recycled view's previous look.
     */
    @Override
    public void bindView(View view, int i, LeaveWordAskMessage agreeApplyMessage, UIMessage UIMessage) {
        AskHolder holder = (AskHolder) view.getTag();

        try {
            JSONObject jsonObject = new JSONObject(agreeApplyMessage.getExtra());
            holder.titleView.setText(jsonObject.getString("title"));
            if (UIMessage.getMessageDirection() == Message.MessageDirection.SEND) {
                holder.titleView.setGravity(Gravity.RIGHT);
                if (jsonObject.getInt("usertype") == 2) {
                    holder.layout.setBackgroundResource(R.drawable.rc_ic_bubble_leave_lawyer_right);
                    holder.lineView.setBackgroundColor(context.getResources().getColor(R.color.line_gray_ce));
                } else {
                    holder.layout.setBackgroundResource(R.drawable.rc_ic_bubble_leave_user_right);
                    holder.lineView.setBackgroundColor(context.getResources().getColor(R.color.line_def));
                }
            } else {
                holder.titleView.setGravity(Gravity.LEFT);
                if (jsonObject.getInt("usertype") == 2) {
                    holder.layout.setBackgroundResource(R.drawable.rc_ic_bubble_leave_lawyer_left);
                    holder.lineView.setBackgroundColor(context.getResources().getColor(R.color.line_gray_ce));
                } else {
                    holder.layout.setBackgroundResource(R.drawable.rc_ic_bubble_leave_user_left);
                    holder.lineView.setBackgroundColor(context.getResources().getColor(R.color.line_def));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A null content leaves the text view as it was. Content over 500 characters on a view
        // that has a handler is set 50 ms later through that handler, so a 600-character body
        // appears just after the row is bound. Shorter content, or a view without a handler, is
        // set at once.
        final TextView contentText = holder.contentView;
        if (agreeApplyMessage.getContent() != null){
            int size = agreeApplyMessage.getContent().length();
            if (view.getHandler() != null && size > 500) {
                view.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        contentText.setText(agreeApplyMessage.getContent());
                    }
                }, 50);
            } else {
                contentText.setText(agreeApplyMessage.getContent());
            }
        }

        // A new movement method is attached on every bind so that link taps go through the
        // listener below.
        holder.contentView.setMovementMethod(new LinkTextViewMovementMethod(new ILinkClickListener() {
            @Override
            public boolean onLinkClick(String link) {
                // The app's conversation behavior listener gets the first chance to handle the
                // link. Only when none is registered, or it returns false, does the code fall
                // back: a link starting with http (which includes https) opens in this package's
                // web view activity, passed under the url extra. The returned flag tells the
                // movement method whether the tap was handled.
                boolean isClick = false;
                RongIM.ConversationBehaviorListener listener = RongContext.getInstance().getConversationBehaviorListener();
                if (listener != null) {
                    isClick = listener.onMessageLinkClick(view.getContext(), link);
                }

                if (listener == null || !isClick) {
                    String lowerLink = link.toLowerCase();
                    if (lowerLink.startsWith("http") || lowerLink.startsWith("https")) {
                        Intent intent = new Intent("io.rong.imkit.intent.action.webview");
                        intent.setPackage(view.getContext().getPackageName());
                        intent.putExtra("url", link);
                        view.getContext().startActivity(intent);
                        isClick = true;
                    }
                }
                return isClick;
            }
        }));
    }

    /**
     * Returns null for a null message or null content. Otherwise it takes the first 100
     * characters, so a 150-character body is cut to 100, and runs them through AndroidEmoji.ensure
     * for the list preview.
     */
    @Override
    public Spannable getContentSummary(LeaveWordAskMessage data) {
        if (data == null) {
            return null;
        }
        String content = data.getContent();

        if (content != null) {
            if (content.length()>100) {
                content = content.substring(0, 100);
            }
            return new SpannableString(AndroidEmoji.ensure(content));
        }
        return null;
    }

    /**
     * Tapping the item does nothing; link taps are handled by the movement method set in bindView.
     */
    @Override
    public void onItemClick(View view, int i, LeaveWordAskMessage agreeApplyMessage, UIMessage UIMessage) {
    }
}
