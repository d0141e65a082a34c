/*
 * Builds a marquee row that shows a JSON record's content string in one text view, inflating a new
 * layout on every call.
 */
package cn.dorredor.lawyer.marquee;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorredor.lawyer.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MarqueeMindItem extends com.gongwen.marqueen.b_2<RelativeLayout, JSONObject> {
    private LayoutInflater inflater;

    public MarqueeMindItem(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }


    @Override
    public RelativeLayout b(JSONObject data) {
        RelativeLayout convertView = (RelativeLayout) inflater.inflate(R.layout.lb_it_marquee_mind, null);
        TextView contentTv = (TextView) convertView.findViewById(R.id.marquee_tv_content);
        try {
            contentTv.setText(data.getString("content"));
        } catch (JSONException e) {
            contentTv.setText("欢迎使用法通在线法律咨询平台");
            e.printStackTrace();
        }
        return convertView;
    }
}
