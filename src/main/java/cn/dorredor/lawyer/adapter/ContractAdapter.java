/*
 * Lists contracts held as JSONObjects, one row each showing an image, a name and a price prefixed
 * with ¥ and passed through AmountFormatter.formatCentsString. Tapping a row opens
 * ContractDetailActivity and passes the row's whole JSON as the string extra "result". updateItems
 * swaps in a new list and redraws every row.
 */
package cn.dorredor.lawyer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.ui.contract.ContractDetailActivity;
import cn.dorredor.lawyer.util2.AmountFormatter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContractAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds the caller's list by reference. Changes the caller makes show up only after a notify
     * call.
     */
    private List<JSONObject> items;

    public ContractAdapter(Context context, List<JSONObject> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
    }

    /**
     * notifyDataSetChanged rebinds all rows, with no per-item diffing.
     */
    public void updateItems(List<JSONObject> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        JSONObject item = items.get(i);
        // The cast holds because onCreateViewHolder only ever creates ViewHolderContract.
        bindItem((ViewHolderContract) holder, item);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        return new ViewHolderContract(inflater.inflate(R.layout.lb_it_contract_contract, parent, false));
    }

    private void bindItem(ViewHolderContract holder, JSONObject json) {

        // getString throws JSONException when a key is missing. The rest of the row, including the
        // click listener, is then skipped, so a recycled holder keeps the previous row's text and
        // listener.
        try {
            ImageRequestHelper.loadImage(holder.icon, json.getString("imgobject"));
            holder.nameView.setText(json.getString("name"));
            holder.priceView.setText("¥" + AmountFormatter.formatCentsString(json.getString("price")));

            // The listener is set on every bind so that it captures this row's json, not that of
            // the row the holder last showed.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ContractDetailActivity.class);
                    intent.putExtra("result", json.toString());
                    context.startActivity(intent);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static class ViewHolderContract extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView nameView, priceView;

        public ViewHolderContract(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.contract_iv_icon);
            nameView = itemView.findViewById(R.id.contract_tv_name);
            priceView = itemView.findViewById(R.id.contract_tv_price);
        }
    }



}
