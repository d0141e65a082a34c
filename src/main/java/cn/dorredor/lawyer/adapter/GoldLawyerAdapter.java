/*
 * Binds lawyer cards from JSONObjects. Each card is sized to the screen width divided by 3.2 and
 * to its own measured height. Even and odd positions alternate between two styles: even rows get a
 * white panel, gold text and the default star tint, odd rows get a gold gradient panel, white text
 * and yellow stars. Clicks and long clicks on the info panel go to an optional listener with the
 * bind-time position. setListener does not notify the adapter, so rows bound before it is called
 * have no click handlers until they are bound again.
 */
package cn.dorredor.lawyer.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.util2.DensityUtils2;

import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.json.JSONException;
import org.json.JSONObject;

public class GoldLawyerAdapter extends RecyclerView.Adapter<GoldLawyerAdapter.LawyerViewHolder> {


    private Context context;
    private List<JSONObject> items;
    /**
     * Null until setListener is called. While it is null, onBindViewHolder attaches no click
     * handlers.
     */
    private OnLawyerItemListener listener;

    public GoldLawyerAdapter(Context context, List<JSONObject> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(LawyerViewHolder holder, final int position) {

        Log.d("ConsultAnswerAdapter", "" + position);
        try {
            // A missing avatarobject, realname or profile key throws JSONException. That skips the
            // rest of the styling for the row but not the listener setup below.
            JSONObject json = items.get(position);
            String avatarUrl = json.getString("avatarobject");

            ImageRequestHelper.loadCircleImage(holder.portrait, avatarUrl);
            // Appends "律师" (lawyer) to the trimmed real name.
            holder.nameView.setText(json.getString("realname").trim() + "律师");
            holder.introView.setText(json.getString("profile"));

            // 0 、2 、 4.6.8....
            if (position % 2 == 0) {

                System.out.println("偶数");

                // Each property styled in this branch is also set in the odd branch: portrait
                // background, panel background, both text colors and the star tint. This matters
                // because holders are reused across even and odd positions and would otherwise
                // keep the other style.
                holder.portrait.setBackgroundResource(R.drawable.lb_bg_shape_portrait);
                holder.infoLayout.setBackgroundColor(Color.WHITE);
                holder.nameView.setTextColor(context.getResources().getColor(R.color.font_gold_d2));
                holder.introView.setTextColor(context.getResources().getColor(R.color.font_gold_d2));
                // Restores the tint the holder captured at creation, undoing any yellow tint from
                // an earlier odd-row bind.
                holder.ratingBar.setProgressTintList(holder.defaultRatingTint);

            } else {

                System.out.println("奇数");

                holder.portrait.setBackgroundColor(Color.TRANSPARENT);
                holder.infoLayout.setBackgroundResource(R.drawable.lb_bg_shape_gradient_gold);
                holder.nameView.setTextColor(context.getResources().getColor(R.color.font_white));
                holder.introView.setTextColor(context.getResources().getColor(R.color.font_white));

                // Odd rows get a solid yellow tint built from a single color.
                ColorStateList stateList = ColorStateList.valueOf(context.getResources().getColor(R.color.ratingbar_yellow_f8));
                holder.ratingBar.setProgressTintList(stateList);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (this.listener != null) {
            holder.infoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, position);

                }
            });
            holder.infoLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongClick(v, position);
                    // Returning true consumes the long press, so no normal click follows it.
                    return true;
                }
            });
        }
    }

    @Override
    public LawyerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View holder = LayoutInflater.from(parent.getContext()).inflate(R.layout.lb_u_it_home_lawyer_info, parent, false);
        // measure(0, 0) passes UNSPECIFIED specs, which gives the row's natural height. That
        // height is then fixed as its layout height.
        holder.measure(0, 0);

        ViewGroup.LayoutParams params = holder.getLayoutParams();
        // Example: a 1080 px wide screen gives 1080 / 3.2 = 337.5, which the int cast truncates to
        // 337 px.
        params.width = (int) ((double) DensityUtils2.getScreenWidth(context) / 3.2);
        holder.getLayoutParams().height = holder.getMeasuredHeight();

        return new LawyerViewHolder(holder);
    }

    public void setListener(OnLawyerItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    static class LawyerViewHolder extends RecyclerView.ViewHolder {

        ImageView portrait;
        MaterialRatingBar ratingBar;
        TextView nameView, introView;
        RelativeLayout infoLayout;
        ColorStateList defaultRatingTint;

        public LawyerViewHolder(View v) {
            super(v);

            portrait = v.findViewById(R.id.lawyer_iv_portrait);
            ratingBar = v.findViewById(R.id.laywer_rb_evaluate);
            // Read before any bind changes the tint, so it holds the layout's own tint or null.
            defaultRatingTint = ratingBar.getProgressTintList();
            if (defaultRatingTint == null) {
                // Without a tint in the layout, the stars take the theme's colorControlActivated,
                // which a null tint list would drop.
                TypedArray a = v.getContext().obtainStyledAttributes(new int[]{R.attr.colorControlActivated});
                defaultRatingTint = a.getColorStateList(0);
                a.recycle();
            }
            nameView = v.findViewById(R.id.laywer_tv_name);
            introView = v.findViewById(R.id.laywer_tv_introduce);
            infoLayout = v.findViewById(R.id.laywer_rl_info);
        }
    }

    /**
     * Receives the clicked view and the adapter position captured when the row was bound.
     */
    public interface OnLawyerItemListener {

        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
