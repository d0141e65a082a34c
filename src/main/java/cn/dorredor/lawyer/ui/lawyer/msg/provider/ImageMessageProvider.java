/*
 * Renders image messages as an asynchronously loaded thumbnail, with a percentage label shown
 * while the upload is in progress. newView inflates the library image layout and stores the label
 * and image view in a holder set as the view tag. bindView sets the thumbnail and shows or hides
 * the label from the UIMessage's send status and progress.
 */
package cn.dorredor.lawyer.ui.lawyer.msg.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.ui.lawyer.msg.message.LImageMessage;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag(messageContent = LImageMessage.class, showPortrait = false, showSummaryWithName = false,centerInHorizontal = true)
public class ImageMessageProvider extends IContainerItemProvider.MessageProvider<LImageMessage> {
    @SuppressWarnings("unused")
    private static final String LOG_TAG = "LImageMessageItemProvider";

    /**
     * Holds the progress label and the async image view for rebinding a recycled row.
     */
    private static class ViewHolder {
        TextView progressText;
        AsyncImageView image;
    }


    @Override
    public void bindView(View v, int position, LImageMessage content, UIMessage data) {
        ViewHolder _viewHolder = (ViewHolder) v.getTag();
        // The thumbnail URI is set on every bind, so a recycled row never keeps the previous
        // message's image.
        _viewHolder.image.setResource(content.getThumUri());

        // The label shows only while the status is SENDING and the progress is below 100. For
        // example, a progress of 42 shows "42%", while 100, or any status other than SENDING,
        // hides the label.
        int progress = data.getProgress();

        // 发送中显示上传进度
        if (data.getSentStatus().equals(Message.SentStatus.SENDING) && progress < 100) {
            _viewHolder.progressText.setText(progress + "%");
            _viewHolder.progressText.setVisibility(View.VISIBLE);
        } else {
            // GONE also frees the label's space. It has to be set in this branch, or a recycled
            // row could keep a stale percentage.
            _viewHolder.progressText.setVisibility(View.GONE);
        }

    }

    @Override
    public Spannable getContentSummary(LImageMessage data) {
        // The summary comes from the string resources that RongContext supplies.
        return new SpannableString(RongContext.getInstance().getResources().getString(R.string.rc_message_content_image));
    }

    @Override
    public void onItemClick(View view, int position, LImageMessage content, UIMessage message) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // The inflated view has no parent and is not attached to the group.
        View v = LayoutInflater.from(context).inflate(R.layout.rc_item_image_message, null);

        ViewHolder _viewHolder = new ViewHolder();
        _viewHolder.progressText = (TextView) v.findViewById(R.id.rc_msg);
        _viewHolder.image = (AsyncImageView) v.findViewById(R.id.rc_img);
        v.setTag(_viewHolder);

        return v;
    }

}
