/*
 * Shows a single empty-state row with a message. When a tips string is given, it also shows the
 * tips view and a button labeled with tips that forwards clicks to the listener. Every constructor
 * wraps the message in a one-element list and nothing else changes it, so getItemCount is always
 * 1.
 */
package cn.dorredor.lawyer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawyer.R;

import java.util.ArrayList;
import java.util.List;

public class NullMsgRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<String> items;
    private String tips;
    private View.OnClickListener listener;

    /**
     * The String parameter named items is the message text, wrapped into a one-element list.
     */
    public NullMsgRecyclerAdapter(Context context, String items) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        List<String> list = new ArrayList<>();
        list.add(items);
        this.items = list;
    }

    /**
     * The only constructor that sets tips and listener. Both stay null with the other two
     * constructors.
     */
    public NullMsgRecyclerAdapter(Context context, String items, String tips, View.OnClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        List<String> list = new ArrayList<>();
        list.add(items);
        this.items = list;
        this.tips = tips;
        this.listener = listener;
    }

    public NullMsgRecyclerAdapter(Context context, String items, int spanCount) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        List<String> list = new ArrayList<>();
        list.add(items);
        this.items = list;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int i) {

        NullMsgViewHolder nullMsgHolder = (NullMsgViewHolder) holder;

        nullMsgHolder.msgView.setText(items.get(i));
        // With tips null, the tips view and button keep whatever visibility the lb_it_null layout
        // gives them.
        if (tips != null) {
            nullMsgHolder.tipsView.setVisibility(View.VISIBLE);
            nullMsgHolder.goldButton.setVisibility(View.VISIBLE);
            nullMsgHolder.goldButton.setText(tips);
            nullMsgHolder.goldButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The listener can be null even when tips is set. The button is still shown,
                    // but clicking it does nothing.
                    if (listener != null)
                        listener.onClick(v);
                }
            });
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so the single row has id 0.
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        return new NullMsgViewHolder(inflater.inflate(R.layout.lb_it_null, parent, false));
    }

    class NullMsgViewHolder extends RecyclerView.ViewHolder {

        TextView tipsView, msgView;
        Button goldButton;


        public NullMsgViewHolder(@NonNull View itemView) {
            super(itemView);
            tipsView = itemView.findViewById(R.id.null_tv_tips);
            msgView = itemView.findViewById(R.id.null_tv_msg);
            goldButton = itemView.findViewById(R.id.null_btn_gold);
        }
    }
}
