/*
 * Shows one line of text as the only row of a RecyclerView, and the detail adapter uses it as the
 * empty-state message when a section has nothing to list. The constructor wraps the message in a
 * one-element list, so there is always exactly one item. Its single view type is built from the
 * null-data layout, and binding writes the message into that layout's tips text.
 */
package cn.dorredor.lawyer.abarrange.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawyer.R;

import java.util.ArrayList;
import java.util.List;

public class NullDataRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    // 上下文
    private Context context;
    private List<String> items;

    public NullDataRecyclerAdapter(Context context, String its) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        // The list always holds exactly the one message passed in, so getItemCount returns 1; a
        // null message is stored as it is and shown when the row binds.
        List<String> o = new ArrayList<>();
        o.add(its);
        items = o;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder creates only NullDataViewHolder instances.
        NullDataRecyclerAdapter.NullDataViewHolder holder = (NullDataRecyclerAdapter.NullDataViewHolder) viewHolder;
        holder.tipsView.setText(items.get(i));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates against the parent without attaching it, so the layout's own layout_ attributes
        // are applied and RecyclerView adds the view itself.
        return new NullDataRecyclerAdapter.NullDataViewHolder(inflater.inflate(R.layout.lb_it_null_data, viewGroup, false));
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so the single row always has id 0.
        return position;
    }

    class NullDataViewHolder extends RecyclerView.ViewHolder {
        TextView tipsView;

        public NullDataViewHolder(View view) {
            super(view);
            this.tipsView = (TextView) view.findViewById(R.id.null_tv_tips);
        }

    }
}
