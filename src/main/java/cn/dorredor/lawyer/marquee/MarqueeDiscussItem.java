/*
 * Builds one marquee row showing two discussion entries, read from the nested objects under keys
 * "1" and "2" of the JSON record. Each entry shows its title and, when its reward is nonzero, a
 * reward label built from AmountFormatter.formatCentsInt; a zero reward hides that label.
 */
package cn.dorredor.lawyer.marquee;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.util2.AmountFormatter;

import org.json.JSONException;
import org.json.JSONObject;

public class MarqueeDiscussItem extends com.gongwen.marqueen.b_2<RelativeLayout, JSONObject> {
    private LayoutInflater inflater;

    public MarqueeDiscussItem(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RelativeLayout b(JSONObject data) {

        RelativeLayout convertView = (RelativeLayout) inflater.inflate(R.layout.lb_it_marquee_discuss_newest, null);
        TextView reward1 = (TextView) convertView.findViewById(R.id.marquee_tv_reward_1);
        TextView reward2 = (TextView) convertView.findViewById(R.id.marquee_tv_reward_2);
        TextView title1 = (TextView) convertView.findViewById(R.id.marquee_tv_title_1);
        TextView title2 = (TextView) convertView.findViewById(R.id.marquee_tv_title_2);


        // Both nested objects and both rewards are read before any view is touched, so if either
        // object or reward is missing the row keeps its inflated defaults; the exception is only
        // printed and the row is still returned.
        try {
            JSONObject obj1 = data.getJSONObject("1");
            JSONObject obj2 = data.getJSONObject("2");
            int r1 = obj1.getInt("reward");
            int r2 = obj2.getInt("reward");
            if (r1 == 0) {
                // GONE, not INVISIBLE, so an entry without a reward gives the label no space at
                // all.
                reward1.setVisibility(View.GONE);
            } else {
                reward1.setVisibility(View.VISIBLE);
                reward1.setText("悬赏" + AmountFormatter.formatCentsInt(r1) + "元");
            }
            if (r2 == 0) {
                reward2.setVisibility(View.GONE);
            } else {
                reward2.setVisibility(View.VISIBLE);
                reward2.setText("悬赏" + AmountFormatter.formatCentsInt(r2) + "元");
            }

            // Titles are set last, so a missing title leaves the reward labels already filled in.
            title1.setText(obj1.getString("title"));
            title2.setText(obj2.getString("title"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
