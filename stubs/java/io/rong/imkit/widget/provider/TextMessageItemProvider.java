// Part of the stand-in for RongCloud IMKit: the kit's own provider for text messages
// (io.rong.imkit.widget.provider.TextMessageItemProvider), a bubble with clickable links.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.ILinkClickListener;
import io.rong.imkit.widget.LinkTextViewMovementMethod;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * Shows a text message as a padded 15sp bubble, light blue when sent and white when received, with
 * emoji applied and web links clickable. A tapped link goes first to the conversation behaviour
 * listener; if that does not take it, the webview action is started within this app's package, and
 * the click is refused when no activity resolves it.
 */
@ProviderTag(messageContent = TextMessage.class)
public class TextMessageItemProvider extends IContainerItemProvider.MessageProvider<TextMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        TextView text = new TextView(context);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setTextColor(Color.BLACK);
        return text;
    }

    @Override
    public void bindView(final View v, int position, TextMessage content, UIMessage message) {
        TextView text = (TextView) v;
        GradientDrawable bubble = new GradientDrawable();
        bubble.setCornerRadius(8 * v.getResources().getDisplayMetrics().density);
        bubble.setColor(message.getMessageDirection() == Message.MessageDirection.SEND ? 0xFFB8E0FF : Color.WHITE);
        text.setBackground(bubble);
        text.setText(content.getContent() == null ? "" : AndroidEmoji.ensure(content.getContent()));
        Linkify.addLinks(text, Linkify.WEB_URLS);
        text.setMovementMethod(new LinkTextViewMovementMethod(new ILinkClickListener() {
            @Override
            public boolean onLinkClick(String link) {
                RongIM.ConversationBehaviorListener listener = RongContext.getInstance() == null ? null
                        : RongContext.getInstance().getConversationBehaviorListener();
                if (listener != null && listener.onMessageLinkClick(v.getContext(), link)) {
                    return true;
                }
                Intent intent = new Intent("io.rong.imkit.intent.action.webview");
                intent.setPackage(v.getContext().getPackageName());
                intent.putExtra("url", link);
                if (intent.resolveActivity(v.getContext().getPackageManager()) == null) {
                    return false;
                }
                v.getContext().startActivity(intent);
                return true;
            }
        }));
    }

    @Override
    public Spannable getContentSummary(TextMessage data) {
        return new SpannableString(data.getContent() == null ? "" : AndroidEmoji.ensure(data.getContent()));
    }

    @Override
    public void onItemClick(View view, int position, TextMessage content, UIMessage message) {
    }
}
