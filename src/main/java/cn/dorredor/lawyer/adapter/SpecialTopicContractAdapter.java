/*
 * Lists contracts in a RecyclerView. Every position except the last binds a contract's "name" and
 * "price" and, when tapped, opens ContractDetailActivity with the item's JSON. The last position
 * is a "more" row that opens ContractListActivity. getItemViewType picks type 1 or 2 from the
 * position, onCreateViewHolder inflates the matching layout, and onBindViewHolder dispatches on
 * the holder's class.
 */
package cn.dorredor.lawyer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.ui.contract.ContractDetailActivity;
import cn.dorredor.lawyer.ui.contract.ContractListActivity;
import cn.dorredor.lawyer.util2.AmountFormatter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecialTopicContractAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<JSONObject> items;
    private List<JSONObject> backupItems;
    private LayoutInflater inflater;
    private Context context;

    public SpecialTopicContractAdapter(Context context, List<JSONObject> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
    }

    /**
     * A JSONException from name or price aborts before the click listener is set, so that row is
     * not tappable.
     */
    private void bindContract(ViewHolderContract holder, final JSONObject item) {
        try {
            holder.nameText.setText(item.getString("name"));
            holder.priceText.setText("¥" + AmountFormatter.formatCentsString(item.getString("price")));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ContractDetailActivity.class);
                    // The detail screen receives the item's full JSON text under the "result"
                    // extra, not an id.
                    intent.putExtra("result", item.toString());
                    context.startActivity(intent);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the full contract list with no extras.
     */
    private void bindMore(ViewHolderMore holder, final JSONObject item) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,  ContractListActivity.class);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count includes the trailing "more" row.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the "more" row, so its JSON element is never shown as a
        // contract. With five items, positions 0 to 3 are contracts and 4 is "more"; a one-item
        // list shows only "more".
        if (position == items.size()-1){
            return 2;
        }else {
            return 1;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        JSONObject item = items.get(position);
        // Dispatching on the holder's class keeps binding matched to the layout chosen in
        // onCreateViewHolder.
        if (holder instanceof ViewHolderContract) {
            bindContract((ViewHolderContract) holder, item);
        } else if (holder instanceof ViewHolderMore) {
            bindMore((ViewHolderMore) holder, item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType yields only 1 or 2, which map to the contract and "more" layouts.
        switch (viewType) {
            case 1:
                return new ViewHolderContract(inflater.inflate(R.layout.lb_u_it_special_contract_item, parent, false));
            case 2:
                return new ViewHolderMore(inflater.inflate(R.layout.lb_u_it_special_contract_more, parent, false));

        }
        return null;
    }

    public static class ViewHolderContract extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView priceText;

        public ViewHolderContract(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.specail_tv_name);
            priceText = itemView.findViewById(R.id.specail_tv_price);
        }
    }

    public static class ViewHolderMore extends RecyclerView.ViewHolder {
        TextView moreText;

        public ViewHolderMore(View itemView) {
            super(itemView);
            moreText = itemView.findViewById(R.id.specail_tv_more);
        }
    }
}
