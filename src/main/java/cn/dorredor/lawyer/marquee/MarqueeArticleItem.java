/*
 * Builds one marquee row view per JSON article record, extending b_2 typed with RelativeLayout
 * views and JSONObject data. The overridden b inflates a fresh layout on every call, loads a
 * circular portrait from the avatarobject value and shows realname, a fixed lawyer suffix and
 * subject.
 */
package cn.dorredor.lawyer.marquee;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.net.ImageRequestHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class MarqueeArticleItem extends com.gongwen.marqueen.b_2<RelativeLayout, JSONObject> {
    private LayoutInflater inflater;

    public MarqueeArticleItem(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RelativeLayout b(JSONObject data) {
        RelativeLayout convertView = (RelativeLayout) inflater.inflate(R.layout.lb_it_marquee_article, null);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.marquee_iv_portrait);
        TextView contentTv = (TextView) convertView.findViewById(R.id.marquee_tv_content);
        TextView classifyTv = (TextView) convertView.findViewById(R.id.marquee_tv_category);

        // A missing key throws JSONException, which is only printed; the row is still returned
        // with whatever was set before the failure, so a missing avatarobject leaves both texts
        // empty.
        try {
            ImageRequestHelper.loadCircleImage(imageView, data.getString("avatarobject"));
            contentTv.setText(data.getString("realname") + "律师：" + data.getString("subject"));
            classifyTv.setText("专业解读>");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
